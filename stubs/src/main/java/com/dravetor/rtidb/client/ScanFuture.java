// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The result of a scan; the in-memory store answers at once, so it is always done.
 */
public class ScanFuture implements Future<KvIterator> {
    private final KvIterator iterator;

    public ScanFuture(KvIterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public KvIterator get() throws InterruptedException, ExecutionException {
        return iterator;
    }

    @Override
    public KvIterator get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
        return iterator;
    }
}
