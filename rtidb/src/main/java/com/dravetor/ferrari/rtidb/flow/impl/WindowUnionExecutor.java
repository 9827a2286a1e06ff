/*
 * Turns one input row into a time-range scan of the union node's table and wraps the pending scan
 * in a UnionFuture that later fills the caller's window. asyncExecute checks the node, reads the
 * key and time values from the row, converts the time to a long, and derives scan bounds from the
 * node's offsets and order. The scan uses the index named by the node's dimension when one is set.
 * execute wraps an array row and waits on the future. setAsyncClient must be called before use.
 */
package com.dravetor.ferrari.rtidb.flow.impl;

import com.dravetor.ferrari.core.basic.config.WindowConfig;
import com.dravetor.ferrari.core.basic.window.impl.FeRingBufferQueue;
import com.dravetor.ferrari.core.table.MemoryRow;
import com.dravetor.ferrari.rtidb.exception.WindowFlowException;
import com.dravetor.ferrari.rtidb.flow.FlowNodeExecutor;
import com.dravetor.ferrari.rtidb.flow.WindowFlow;
import com.dravetor.ferrari.rtidb.plan.FlowNode;
import com.dravetor.ferrari.rtidb.plan.node.WindowUnion;
import com.dravetor.rtidb.client.ScanFuture;
import com.dravetor.rtidb.client.TableAsyncClient;
import com.dravetor.rtidb.client.TabletException;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.concurrent.Future;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowUnionExecutor implements FlowNodeExecutor<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(WindowUnionExecutor.class);
    private static final boolean supportNullKey = true;
    private TableAsyncClient asyncClient;

    @Override
    public Future<Boolean> asyncExecute(MemoryRow row, FeRingBufferQueue<Object[]> window, FlowNode fn) throws WindowFlowException {
        // A null node passes the cast and is then rejected by checkFlowNode.
        WindowUnion wUnion = (WindowUnion) fn;
        checkFlowNode(wUnion);

        if (wUnion.getKeyIndex() >= row.getSize()) {
            throw new WindowFlowException("invalid pk index with " + wUnion.getKeyIndex());
        }
        Object time = row.get(wUnion.getTimeIndex());
        Object key = row.get(wUnion.getKeyIndex());
        if (null == time) {
            throw new WindowFlowException("invalid time index with " + wUnion.getTimeIndex());
        }
        long current = getCurrentTime(time, wUnion);
        // A null key is passed on as a null pk rather than rejected.
        String pk = null == key ? null : key.toString();
        // With current 10000, start offset 0 and end offset 3000, st is 10000 and et is 7000.
        long st = current - wUnion.getStartOffset();
        long et = current - wUnion.getEndOffset();

        {
            // Descending order swaps the bounds, so the example becomes st 7000 and et 10000. An
            // end offset of 0 sets st to 0 in descending order and et to 0 in ascending order.
            if (wUnion.getOrder() == WindowConfig.Order.kDesc) {
                long tmp = st;
                st = et;
                et = tmp;
                if (wUnion.getEndOffset() == 0) {
                    st = 0;
                }
            } else {
                if (wUnion.getEndOffset() == 0) {
                    et = 0;
                }
            }
        }


        logger.debug("scan table {} ,pk {} , idx {} , st {}, et {}, order {}",
                wUnion.getTableName(), pk, wUnion.getDimension(), st, et, wUnion.getOrder());

        ScanFuture sf = null;
        if (wUnion.getDimension() != null && !wUnion.getDimension().isEmpty()) {
            try {
                // The size limit is sent only for ascending windows with a positive limit.
                // Descending scans and a limit of 0 or less use the call without a limit.
                if (wUnion.getWindowSizeLimit() > 0 && wUnion.getOrder() == WindowConfig.Order.kAsc) {
                    sf = asyncClient.scan(wUnion.getTableName(), pk, wUnion.getDimension(), st, et,
                            wUnion.getWindowSizeLimit());
                } else {
                    sf = asyncClient.scan(wUnion.getTableName(), pk, wUnion.getDimension(), st, et);
                }
            } catch (TabletException e) {
                logger.warn("fail scan with window union {}", wUnion);
                // The tablet message is replaced by a fixed one, but the original stack trace is
                // kept.
                WindowFlowException wfe = new WindowFlowException("fail to scan with window union");
                wfe.setStackTrace(e.getStackTrace());
                throw wfe;
            }
        } else {
            try {
                if (wUnion.getWindowSizeLimit() > 0 && wUnion.getOrder() == WindowConfig.Order.kAsc) {
                    sf = asyncClient.scan(wUnion.getTableName(), pk, st, et, wUnion.getWindowSizeLimit());
                } else {
                    sf = asyncClient.scan(wUnion.getTableName(), pk, st, et);
                }
            } catch (TabletException e) {
                logger.warn("fail scan with window union {}", wUnion);
                WindowFlowException wfe = new WindowFlowException("fail to scan with window union");
                wfe.setStackTrace(e.getStackTrace());
                throw wfe;
            }
        }
        return new UnionFuture(window, wUnion, sf);
    }

    @Override
    public Future<Boolean> asyncExecute(Object[] row, FeRingBufferQueue<Object[]> window, FlowNode fn) throws WindowFlowException {
        MemoryRow memoryRow = new MemoryRow();
        memoryRow.appendSegment(row, null == row ? 0 : row.length);
        return asyncExecute(memoryRow, window, fn);
    }

    /**
     * Timestamp, java.sql.Date and DateTime give epoch milliseconds, any Number is taken as is
     * through longValue, and other types raise IllegalArgumentException.
     */
    private long getCurrentTime(Object slideDimensionValue, WindowUnion wUnion) {
        long current = -1L;
        if (slideDimensionValue instanceof Timestamp) {
            current = ((Timestamp) slideDimensionValue).getTime();
        } else if (slideDimensionValue instanceof Date) {
            current = ((Date) slideDimensionValue).getTime();
        } else if (slideDimensionValue instanceof Number) {
            current = ((Number) slideDimensionValue).longValue();
        } else if (slideDimensionValue instanceof DateTime) {
            current = ((DateTime) slideDimensionValue).getMillis();
        } else {
            throw new IllegalArgumentException("slide dimension type can not be : "
                    + slideDimensionValue.getClass().getSimpleName());
        }
        return current;
    }

    private void checkFlowNode(WindowUnion fn) throws WindowFlowException {
        if (null == fn) {
            throw new WindowFlowException("flow node is null");
        }
        if (fn.getType() != WindowFlow.NodeType.kUnion) {
            throw new WindowFlowException("only process union node but " + fn.getType().name());
        }
        if (fn.getTableName() == null || fn.getTableName().isEmpty()) {
            throw new WindowFlowException("union table name is empty");
        }
    }

    @Override
    public Boolean execute(Object[] row, FeRingBufferQueue<Object[]> window, FlowNode fn) throws WindowFlowException {
        MemoryRow memoryRow = new MemoryRow();
        // A null array becomes an empty row with size 0 for the key index check.
        memoryRow.appendSegment(row, null == row ? 0 : row.length);
        Future<Boolean> future = asyncExecute(memoryRow, window, fn);
        try {
            // Any exception from waiting on the window fill is rethrown as WindowFlowException
            // with the same message and stack trace.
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
