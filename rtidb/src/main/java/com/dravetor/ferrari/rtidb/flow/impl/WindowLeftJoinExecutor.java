/*
 * Starts a left-join lookup for one input row and returns it as a LeftJoinFuture. asyncExecute
 * checks the node, reads the join key from the row, and asks the async client for the right
 * table's entry under the key's string form; execute takes the same path and waits on the result.
 * setAsyncClient must be called before any row with a non-null key arrives. Tablet errors are
 * rethrown as WindowFlowException carrying the original message and stack trace.
 */
package com.dravetor.ferrari.rtidb.flow.impl;

import com.dravetor.ferrari.core.basic.window.impl.FeRingBufferQueue;
import com.dravetor.ferrari.core.table.MemoryRow;
import com.dravetor.ferrari.rtidb.exception.WindowFlowException;
import com.dravetor.ferrari.rtidb.flow.FlowNodeExecutor;
import com.dravetor.ferrari.rtidb.flow.WindowFlow;
import com.dravetor.ferrari.rtidb.plan.FlowNode;
import com.dravetor.ferrari.rtidb.plan.node.WindowLeftJoin;
import com.dravetor.rtidb.client.GetFuture;
import com.dravetor.rtidb.client.TableAsyncClient;
import com.dravetor.rtidb.client.TabletException;

import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowLeftJoinExecutor implements FlowNodeExecutor<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(WindowLeftJoinExecutor.class);
    private TableAsyncClient asyncClient;
    /**
     * One no-op future is shared by all calls, and a null key is joined against it instead of
     * issuing a lookup.
     */
    private final MockGetFuture mockGetFuture = new MockGetFuture(null, null, 0, null);

    @Override
    public Future<Boolean> asyncExecute(MemoryRow row, FeRingBufferQueue<Object[]> window, FlowNode fn) throws WindowFlowException {

        if (null == fn) {
            throw new WindowFlowException("flow node is null");
        }
        if (fn.getType() != WindowFlow.NodeType.kLeftJoin) {
            throw new WindowFlowException("only process left join node but " + fn.getType().name());
        }
        WindowLeftJoin wleftJoin = (WindowLeftJoin) fn;
        // The key index must fall inside the row: a row of size 3 accepts key index 0 to 2 and
        // rejects 3.
        if (row.getSize() <= wleftJoin.getLeftKeyIndex()) {
            throw new WindowFlowException("join key index is out of row index , row rightLenght is " + row.getSize() + " but join key index " + wleftJoin.getLeftKeyIndex());
        }
        if (wleftJoin.getRightTable() == null || wleftJoin.getRightTable().isEmpty()) {
            throw new WindowFlowException("left join table name is empty");
        }
        try {
            Object key = row.get(wleftJoin.getLeftKeyIndex());
            if (null == key) {
                // A null key gives a future whose get() returns true without filling any
                // right-side columns.
                return new LeftJoinFuture(row, mockGetFuture, wleftJoin);
            }
            GetFuture gf = asyncClient.get(wleftJoin.getRightTable(), key.toString());
            return new LeftJoinFuture(row, gf, wleftJoin);
        } catch (TabletException e) {
            logger.warn("fail to get key from predictor with {} and key {}", wleftJoin, row.get(wleftJoin.getLeftKeyIndex()));
            WindowFlowException wfe = new WindowFlowException(e.getMessage());
            wfe.setStackTrace(e.getStackTrace());
            throw wfe;
        }
    }

    @Override
    public Future<Boolean> asyncExecute(Object[] row, FeRingBufferQueue<Object[]> window, FlowNode fn) throws WindowFlowException {
        MemoryRow memoryRow = new MemoryRow();
        // A null array becomes an empty memory row, so it fails the key index check for any
        // non-negative index.
        memoryRow.appendSegment(row, null == row ? 0 : row.length);
        return asyncExecute(memoryRow, window, fn);
    }

    @Override
    public Boolean execute(Object[] row, FeRingBufferQueue<Object[]> window, FlowNode fn) throws WindowFlowException {
        Future<Boolean> future = asyncExecute(row, window, fn);
        try {
            // Any failure while waiting, including interruption, is rewrapped as
            // WindowFlowException. A tablet error logged inside get() shows up as false instead.
            return future.get();
        } catch (Exception e) {
            WindowFlowException wfe = new WindowFlowException(e.getMessage());
            wfe.setStackTrace(e.getStackTrace());
            throw wfe;
        }
    }

    public void setAsyncClient(TableAsyncClient asyncClient) {
        this.asyncClient = asyncClient;
    }
}
