/*
 * Contract for running one FlowNode on a row together with a ring buffer of row arrays. The node
 * can run synchronously, returning T, or asynchronously, returning a Future of T. The asynchronous
 * input is either a plain row array or a MemoryRow.
 */
package com.dravetor.ferrari.rtidb.flow;

import com.dravetor.ferrari.core.basic.window.impl.FeRingBufferQueue;
import com.dravetor.ferrari.core.table.MemoryRow;
import com.dravetor.ferrari.rtidb.exception.WindowFlowException;
import com.dravetor.ferrari.rtidb.plan.FlowNode;

import java.util.concurrent.Future;

public interface FlowNodeExecutor<T> {
	
	public T execute(Object[] row, FeRingBufferQueue<Object[]> valueBuffer, FlowNode flowNode) throws WindowFlowException;
	
	/**
	 * The asynchronous variants return at once with a Future; the failure checked here is
	 * WindowFlowException.
	 */
	public Future<T> asyncExecute(Object[] lastRow, FeRingBufferQueue<Object[]> valueBuffer, FlowNode flowNode) throws WindowFlowException;
	
	public Future<T> asyncExecute(MemoryRow memoryRow, FeRingBufferQueue<Object[]> valueBuffer, FlowNode flowNode) throws WindowFlowException ;

}
