/*
 * Completes a window union by reading a pending scan into a shared FeRingBufferQueue window. get()
 * picks the fill by the node's order: descending appends freshly decoded rows, while ascending
 * first grows the window and then decodes into existing row arrays after the node's rowStart
 * position. Both paths first pad the window with empty rows up to rowStart, write only the node's
 * column slice, and apply the node's per-column transforms. A decode failure ends the fill with
 * false and leaves rows already written in the window.
 */
package com.dravetor.ferrari.rtidb.flow.impl;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.basic.config.WindowConfig;
import com.dravetor.ferrari.core.basic.window.impl.FeRingBufferQueue;
import com.dravetor.ferrari.rtidb.plan.node.WindowUnion;
import com.dravetor.rtidb.client.KvIterator;
import com.dravetor.rtidb.client.ScanFuture;
import com.dravetor.rtidb.client.TabletException;
import com.google.common.base.Function;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnionFuture implements Future<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(UnionFuture.class);
    private static DateTimeZone timeZone = DateTimeZone.forID(FeConfig.getTimeZone());
    private FeRingBufferQueue<Object[]> window;
    private WindowUnion wu;
    private ScanFuture sf;
    public UnionFuture(FeRingBufferQueue<Object[]> window, WindowUnion wu, ScanFuture sf) {
        this.window = window;
        this.wu = wu;
        this.sf = sf;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return sf.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return sf.isCancelled();
    }

    @Override
    public boolean isDone() {
        return sf.isDone();
    }

    private Boolean internalDescGet() throws InterruptedException, ExecutionException {
        int columnSize = wu.getWindowColumnSize();
        int wuStart = wu.getStart();
        int wuLenght = wu.getLength();
        // Padding makes positions below rowStart exist: rowStart 3 and size 1 adds 2 empty rows,
        // and a size above rowStart adds none.
        if (wu.getRowStart() >= window.size()) {
            int rowCnt = wu.getRowStart() - window.size();
            for (int i = 0; i < rowCnt; i++) {
                window.add(new Object[columnSize]);
            }
        }

        KvIterator it = sf.get();
        // This is the number of scan rows still to append. With the size at rowStart it equals the
        // count; with rowStart 2, size 5 and count 4 it is 1.
        int expectedSize = wu.getRowStart() + it.getCount() - window.size();
        int i = 0;
        while (i < expectedSize && it.valid()) {
            Object[] row = new Object[columnSize];
            try {
                it.getDecodedValue(row, wuStart, wuLenght);
                if (wu.getTransforms().size() > 0) {
                    Iterator<Map.Entry<Integer, Function>> iit = wu.getTransforms().entrySet().iterator();
                    while (iit.hasNext()) {
                        Map.Entry<Integer, Function> entry = iit.next();
                        // Each transform replaces the decoded value at its column index in place.
                        row[entry.getKey()] = entry.getValue().apply(row[entry.getKey()]);
                    }
                }
                window.add(row);
                it.next();
                i++;
            } catch (TabletException e) {
                logger.warn("fail to get decoded value with wu", wu);
                return false;
            }
        }
        return true;
    }

    private Boolean internalAscGet() throws InterruptedException, ExecutionException {
        if (wu.getRowStart() >= window.size()) {
            int rowCnt = wu.getRowStart() - window.size();
            for (int i = 0; i < rowCnt; i++) {
                window.addLast(new Object[wu.getWindowColumnSize()]);
            }
        }
        KvIterator it = sf.get();
        // Sizes the window to rowStart plus count rows so every scan row has an array to decode
        // into. For example, rowStart 1, an empty window and count 3 pads 1 row and then adds 3,
        // giving 4. A negative result adds nothing.
        int expectedSize = wu.getRowStart() + it.getCount() - window.size();
        logger.debug("benchmark: union future with key index: {}, expected size: {}", wu.getKeyIndex(), expectedSize);
        for(int i = 0; i < expectedSize; i++) {
            window.addLast(new Object[wu.getWindowColumnSize()]);
        }

        Iterator<Object[]> wit = window.iterator();
        // Moves the window iterator past the first rowStart rows so decoding starts at the node's
        // position.
        for (int i = 0; i < wu.getRowStart(); i++) {
            wit.next();
        }

        // Stops when either the scan results or the window rows run out. Rows already past
        // rowStart get this node's slice overwritten.
        while (it.valid() && wit.hasNext()) {
            Object[] row = wit.next();
            try {
                it.getDecodedValue(row, wu.getStart(), wu.getLength());
                if (wu.getTransforms().size() > 0) {
                    Iterator<Map.Entry<Integer, Function>> iit = wu.getTransforms().entrySet().iterator();
                    while (iit.hasNext()) {
                        Map.Entry<Integer, Function> entry = iit.next();
                        row[entry.getKey()] = entry.getValue().apply(row[entry.getKey()]);
                    }
                }
                it.next();
            } catch (TabletException e) {
                logger.warn("fail to get decoded value with wu", wu);
                return false;
            }
        }
        return true;
    } 

    @Override
    public Boolean get() throws InterruptedException, ExecutionException {
        // Any order other than kAsc takes the descending path.
        if (wu.getOrder() == WindowConfig.Order.kAsc) {
            return internalAscGet();
        } else {
            return internalDescGet();
        }
    }

    @Override
    public Boolean get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return false;
    }
}
