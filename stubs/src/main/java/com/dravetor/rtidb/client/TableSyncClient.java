// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client;

public interface TableSyncClient {

    boolean put(String tname, long time, Object[] row) throws TabletException;

    KvIterator traverse(String tname) throws TabletException;
}
