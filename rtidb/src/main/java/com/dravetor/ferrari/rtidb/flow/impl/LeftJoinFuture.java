/*
 * Adapts a pending single-key lookup into a Future<Boolean>. When read, it copies the looked-up
 * columns into a row array held by this object. Cancellation and completion queries go straight to
 * the wrapped GetFuture, while get() performs the copy and turns a TabletException into a logged
 * false result.
 */
package com.dravetor.ferrari.rtidb.flow.impl;

import com.dravetor.ferrari.core.table.MemoryRow;
import com.dravetor.ferrari.rtidb.plan.node.WindowLeftJoin;
import com.dravetor.rtidb.client.GetFuture;
import com.dravetor.rtidb.client.TabletException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeftJoinFuture implements Future<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(LeftJoinFuture.class);
    private Object[] row;
    private GetFuture getFuture;
    private WindowLeftJoin windowLeftJoin;
    public LeftJoinFuture(MemoryRow row, GetFuture getFuture, WindowLeftJoin windowLeftJoin) {
        this.getFuture = getFuture;
        this.windowLeftJoin = windowLeftJoin;
        // The array taken from the memory row using the left side's length is the one get() later
        // writes the right-side values into.
        this.row = row.getSegment(this.windowLeftJoin.getLeftLength());
    }

    public LeftJoinFuture(Object[] row, GetFuture getFuture, WindowLeftJoin windowLeftJoin) {
        this.row = row;
        this.getFuture = getFuture;
        this.windowLeftJoin = windowLeftJoin;
    }
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return getFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return getFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return getFuture.isDone();
    }

    @Override
    public Boolean get() throws InterruptedException, ExecutionException {
        try {
            // Writes the right side's values into row from index 0. With the shared no-op future
            // used for null join keys, nothing is written and true is still returned.
            getFuture.getRow(row, 0, windowLeftJoin.getRightLenght());
        } catch (TabletException e) {
            logger.error("fail to get row {} with left join", this.windowLeftJoin, e);
            return false;
        }
        return true;
    }

    @Override
    public Boolean get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return false;
    }
}
