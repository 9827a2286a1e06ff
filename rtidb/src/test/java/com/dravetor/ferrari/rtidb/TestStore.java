/*
 * Gives each test its own table store, reached through ZooKeeper at localhost:2181 under a chosen
 * root path. The constructor builds and initialises the cluster client. table creates a table
 * through a fresh name-server client and returns this, so calls chain with put, which writes one
 * row at a given time.
 */
package com.dravetor.ferrari.rtidb;

import com.dravetor.rtidb.client.TabletException;
import com.dravetor.rtidb.client.ha.RTIDBClientConfig;
import com.dravetor.rtidb.client.ha.impl.NameServerClientImpl;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.dravetor.rtidb.client.impl.TableSyncClientImpl;
import com.dravetor.rtidb.ns.NS;

import static org.junit.Assert.assertTrue;

/**
 * A table store of its own for a test: tables created through the name server client, rows put
 * through the sync client.
 */
public final class TestStore {
    /**
     * The cluster client that executors and loaders in the tests are built on.
     */
    public final RTIDBClusterClient client;

    public TestStore(String rootPath) throws Exception {
        RTIDBClientConfig config = new RTIDBClientConfig();
        config.setZkEndpoints("localhost:2181");
        config.setZkRootPath(rootPath);
        client = new RTIDBClusterClient(config);
        // init runs here so that table and put can use the client straight away.
        client.init();
    }

    /**
     * Columns as name:type, with :index for an indexed column.
     */
    public TestStore table(String name, String... columns) throws Exception {
        // Each call opens its own name-server client from the cluster client's config.
        NameServerClientImpl ns = new NameServerClientImpl(client.getConfig());
        ns.init();
        NS.TableInfo.Builder table = NS.TableInfo.newBuilder().setName(name).setTtl(0);
        for (String column : columns) {
            String[] parts = column.split(":");
            // Any third part marks the column for a ts index, not only the word "index".
            table.addColumnDesc(NS.ColumnDesc.newBuilder().setName(parts[0]).setType(parts[1])
                    .setAddTsIdx(parts.length > 2).build());
        }
        // A failed create fails the test immediately, rather than leaving later puts to fail.
        assertTrue(ns.createTable(table.build()));
        return this;
    }

    public TestStore put(String table, long time, Object... row) throws TabletException {
        // Row values are positional in the table's column order, and time is the put time. Each
        // put uses a new sync client over the cluster client.
        new TableSyncClientImpl(client).put(table, time, row);
        return this;
    }
}
