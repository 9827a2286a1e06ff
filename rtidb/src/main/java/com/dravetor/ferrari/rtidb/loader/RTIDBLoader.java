/*
 * Reads every row of an rtidb table into a MemoryTable, naming the table by the input table's prn,
 * or by its name when the prn is blank. Each load call wraps the cluster client given at
 * construction in a new TableSyncClientImpl and traverses the table. Rows are decoded one at a
 * time and kept in traversal order, with progress logged every 1000 rows. The config's input table
 * definition is then attached as the result's schema.
 */
package com.dravetor.ferrari.rtidb.loader;

import com.dravetor.ferrari.core.basic.config.LoadTableConfig;
import com.dravetor.ferrari.core.table.MemoryTable;
import com.dravetor.ferrari.core.table.MemoryTableLoader;
import com.dravetor.rtidb.client.KvIterator;
import com.dravetor.rtidb.client.TableSyncClient;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.dravetor.rtidb.client.impl.TableSyncClientImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RTIDBLoader implements MemoryTableLoader{
    private static final Logger logger = LoggerFactory.getLogger(RTIDBLoader.class);

    private RTIDBClusterClient client;

    public RTIDBLoader(RTIDBClusterClient client) {
        this.client = client;
    }

    @Override
    public MemoryTable load(LoadTableConfig config) {
        MemoryTable memoryTable = new MemoryTable();
        List<Object[]> data = new ArrayList<Object[]>();
        TableSyncClient tableSyncClient = new TableSyncClientImpl(client);
        // StringUtils.isBlank treats null, empty and whitespace-only prn values alike, so all
        // three fall back to the table name.
        String rtidbTable = StringUtils.isBlank(config.getInputTable().getPrn()) ?
                config.getInputTable().getName() : config.getInputTable().getPrn();
        try {
            logger.info("start to load table {}", rtidbTable);
            long now = System.currentTimeMillis();
            KvIterator iterator = tableSyncClient.traverse(rtidbTable);
            int cnt = 0;
            while (iterator.valid()) {
                Object[] row = iterator.getDecodedValue();
                data.add(row);
                cnt++;
                // The row is captured before next() moves on, and the loop stops once valid()
                // turns false after the last row.
                iterator.next();
                // cnt counts rows already added, so a 2500-row table logs progress at 1000 and
                // 2000 only.
                if (cnt % 1000 == 0) {
                    logger.info("load table {}, processed rows size: {}", rtidbTable, cnt);
                }
            }
            memoryTable.setTableDef(config.getInputTable());
            memoryTable.setTable(data);
            long consumed = System.currentTimeMillis() - now;
            logger.info("load {} records with consumed {} ms from table {}", data.size(),
                    consumed, rtidbTable);
            return memoryTable;
        }catch (Exception e) {
            logger.error("fail to load all data from table {} in rtidb ", rtidbTable, e);
        }
        return null;
    }

    @Override
    public String getName() {
        return null;
    }
}
