// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client.impl;

import com.dravetor.rtidb.client.KvIterator;
import com.dravetor.rtidb.client.TableSyncClient;
import com.dravetor.rtidb.client.TabletException;
import com.dravetor.rtidb.client.ha.impl.MemoryStore;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;

public class TableSyncClientImpl implements TableSyncClient {
    private final RTIDBClusterClient client;

    public TableSyncClientImpl(RTIDBClusterClient client) {
        this.client = client;
    }

    @Override
    public boolean put(String tname, long time, Object[] row) throws TabletException {
        client.getStore().getTable(tname).put(time, row);
        // Always true in this stub; the real put reports a failed write as false.
        return true;
    }

    @Override
    public KvIterator traverse(String tname) throws TabletException {
        return new MemoryStore.RecordIterator(client.getStore().getTable(tname).traverse());
    }
}
