/*
 * Tests RTIDBLoader reading an entire store table into a MemoryTable, using the trx definition
 * parsed from the single-executor config.
 */
package com.dravetor.ferrari.rtidb;

import com.dravetor.ferrari.core.basic.config.FeConfigParser;
import com.dravetor.ferrari.core.basic.config.LoadTableConfig;
import com.dravetor.ferrari.core.table.MemoryTable;
import com.dravetor.ferrari.core.table.TableDef;
import com.dravetor.ferrari.rtidb.loader.RTIDBLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static com.dravetor.ferrari.rtidb.FeQLRtidbSingleExecutorTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class RTIDBLoaderTest {

    @Test
    public void loadsEveryRowOfAStoreTable() throws Exception {
        TestStore store = store("/loader");
        // Takes the trx table definition from the first parsed config.
        TableDef trx = FeConfigParser.parseMultiConfig(FeQLRtidbSingleExecutorTest.CONFIG).get(0).getTables().get("trx");
        RTIDBLoader loader = new RTIDBLoader(store.client);
        MemoryTable table = loader.load(new LoadTableConfig(trx));
        // The loaded table must keep the very TableDef it was given.
        assertSame(trx, table.getTableDef());
        List<String> rows = new ArrayList<String>();
        for (Object[] row : table.getTable()) {
            // Records card and amount, row[0] and row[2], for each loaded row.
            rows.add(row[0] + ":" + row[2]);
        }
        // Loading applies no window, so all six rows come back: A's five, including the one 48
        // hours back, and B's one.
        assertEquals(6, rows.size());
        assertEquals(true, rows.containsAll(java.util.Arrays.asList("A:1000.0", "A:40.0", "B:7.0")));

        // a prn names the table in the store; a missing table loads as null
        trx.setPrn("trx_v2");
        assertNull(loader.load(new LoadTableConfig(trx)));
    }
}
