/*
 * Runs a window computation node synchronously: execute casts the flow node to WindowCompute and
 * returns its result for the given window and current row. stop forwards to the node's own stop
 * and ignores null.
 */
package com.dravetor.ferrari.rtidb.flow.impl;

import com.dravetor.ferrari.core.basic.window.impl.FeRingBufferQueue;
import com.dravetor.ferrari.core.launcher.result.FeResult;
import com.dravetor.ferrari.core.table.MemoryRow;
import com.dravetor.ferrari.rtidb.exception.WindowFlowException;
import com.dravetor.ferrari.rtidb.flow.FlowNodeExecutor;
import com.dravetor.ferrari.rtidb.plan.FlowNode;
import com.dravetor.ferrari.rtidb.plan.node.WindowCompute;

import java.util.concurrent.Future;

public class WindowComputeExecutor implements FlowNodeExecutor<FeResult> {
    @Override
    public Future<FeResult> asyncExecute(Object[] row, FeRingBufferQueue<Object[]> window, FlowNode fn) throws WindowFlowException {
        return null;
    }

    public void stop(WindowCompute wc){
        if (null != wc){
            wc.stop();
        }

    }

    @Override
    public Future<FeResult> asyncExecute(MemoryRow row, FeRingBufferQueue<Object[]> window, FlowNode fn) throws WindowFlowException {
        return null;
    }

    @Override
    public FeResult execute(Object[] row, FeRingBufferQueue<Object[]> window, FlowNode fn) throws WindowFlowException {
        // Any node that is not a WindowCompute raises ClassCastException here rather than
        // WindowFlowException.
        WindowCompute wc = (WindowCompute)fn;
        return wc.compute(window, row);
    }
}
