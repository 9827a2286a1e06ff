/*
 * Acts as a lookup result that reports itself done and not cancelled, accepts cancellation, and
 * leaves the target array untouched in its in-place getRow. WindowLeftJoinExecutor builds one with
 * null arguments and hands it to LeftJoinFuture whenever the join key is null, so the left-joined
 * columns stay as they were. The other read methods pass through to GetFuture.
 */
package com.dravetor.ferrari.rtidb.flow.impl;

import com.dravetor.rtidb.client.GetFuture;
import com.dravetor.rtidb.client.TabletException;
import com.dravetor.rtidb.client.ha.RTIDBClientConfig;
import com.dravetor.rtidb.client.ha.TableHandler;
import com.dravetor.rtidb.tablet.Tablet;
import com.google.protobuf.ByteString;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MockGetFuture extends GetFuture {
    public MockGetFuture(Future<Tablet.GetResponse> f, TableHandler t, long startTime, RTIDBClientConfig config) {
        super(f, t, startTime, config);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return true;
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
    public Object[] getRow(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TabletException, TimeoutException {
        return super.getRow(timeout, unit);
    }

    @Override
    public Object[] getRow() throws InterruptedException, ExecutionException, TabletException {
        return super.getRow();
    }

    /**
     * Ignoring row, start and length here is what lets a null join key complete as a successful
     * join with no right-side values.
     */
    @Override
    public void getRow(Object[] row, int start, int length) throws TabletException, InterruptedException, ExecutionException {
        // do nothing
    }

    @Override
    public ByteString get() throws InterruptedException, ExecutionException {
        return super.get();
    }

    @Override
    public ByteString get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return super.get(timeout, unit);
    }
}
