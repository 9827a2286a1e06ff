// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client.ha.impl;

import com.dravetor.rtidb.client.TabletException;
import com.dravetor.rtidb.client.ha.RTIDBClientConfig;
import com.dravetor.rtidb.client.ha.TableHandler;

import java.io.IOException;

/**
 * The client of a cluster; init() joins the store that the config names.
 */
public class RTIDBClusterClient {
    private final RTIDBClientConfig config;
    private MemoryStore store;

    public RTIDBClusterClient(RTIDBClientConfig config) {
        this.config = config;
    }

    public void init() throws TabletException, IOException {
        store = MemoryStore.of(config);
    }

    public RTIDBClientConfig getConfig() {
        return config;
    }

    /**
     * Tables are looked up in the store at each call, so there is no route table to refresh.
     */
    public void refreshRouteTable() {
    }

    public void close() {
    }

    /**
     * The table's schema and indexes; null for a missing table.
     */
    public TableHandler getHandler(String name) {
        return store.getHandler(name);
    }

    public MemoryStore getStore() {
        return store;
    }
}
