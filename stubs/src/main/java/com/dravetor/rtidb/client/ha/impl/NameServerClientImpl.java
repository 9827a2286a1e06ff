// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client.ha.impl;

import com.dravetor.rtidb.client.NameServerClient;
import com.dravetor.rtidb.client.ha.RTIDBClientConfig;
import com.dravetor.rtidb.ns.NS;

/**
 * Creates and drops the tables of the store that the config names.
 */
public class NameServerClientImpl implements NameServerClient {
    private final RTIDBClientConfig config;
    private MemoryStore store;

    public NameServerClientImpl(RTIDBClientConfig config) {
        this.config = config;
    }

    public void init() throws Exception {
        store = MemoryStore.of(config);
    }

    @Override
    public boolean createTable(NS.TableInfo tableInfo) {
        return store.createTable(tableInfo);
    }

    public boolean dropTable(String tname) {
        return store.dropTable(tname);
    }

    public void close() {
    }
}
