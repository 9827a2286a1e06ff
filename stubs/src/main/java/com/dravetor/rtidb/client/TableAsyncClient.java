// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client;

public interface TableAsyncClient {

    GetFuture get(String tname, String key) throws TabletException;

    ScanFuture scan(String tname, String key, String idxName, long st, long et, int limit) throws TabletException;

    ScanFuture scan(String tname, String key, String idxName, long st, long et) throws TabletException;

    ScanFuture scan(String tname, String key, long st, long et, int limit) throws TabletException;

    ScanFuture scan(String tname, String key, long st, long et) throws TabletException;
}
