// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client.impl;

import com.dravetor.rtidb.client.GetFuture;
import com.dravetor.rtidb.client.ScanFuture;
import com.dravetor.rtidb.client.TableAsyncClient;
import com.dravetor.rtidb.client.TabletException;
import com.dravetor.rtidb.client.ha.impl.MemoryStore;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.dravetor.rtidb.tablet.Tablet;
import com.google.protobuf.ByteString;

import java.util.concurrent.CompletableFuture;

/**
 * Gets and scans; the store answers at once, so every future is already done.
 */
public class TableAsyncClientImpl implements TableAsyncClient {
    private RTIDBClusterClient client;

    public TableAsyncClientImpl(RTIDBClusterClient client) {
        this.client = client;
    }

    @Override
    public GetFuture get(String tname, String key) throws TabletException {
        byte[] value = client.getStore().getTable(tname).newest(key);
        Tablet.GetResponse response = new Tablet.GetResponse(value == null ? null : ByteString.copyFrom(value));
        // The future here is completed at once from the in-memory store; in the real client a get
        // is sent to a tablet server and completes when it answers.
        return new GetFuture(CompletableFuture.completedFuture(response), client.getHandler(tname),
                System.currentTimeMillis(), client.getConfig());
    }

    @Override
    public ScanFuture scan(String tname, String key, String idxName, long st, long et, int limit) throws TabletException {
        MemoryStore.Table table = client.getStore().getTable(tname);
        return new ScanFuture(new MemoryStore.RecordIterator(table.scan(idxName, key, st, et, limit)));
    }

    @Override
    public ScanFuture scan(String tname, String key, String idxName, long st, long et) throws TabletException {
        return scan(tname, key, idxName, st, et, 0);
    }

    @Override
    public ScanFuture scan(String tname, String key, long st, long et, int limit) throws TabletException {
        return scan(tname, key, null, st, et, limit);
    }

    @Override
    public ScanFuture scan(String tname, String key, long st, long et) throws TabletException {
        return scan(tname, key, null, st, et, 0);
    }
}
