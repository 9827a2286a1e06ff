/*
 * Wraps a single WindowFlow built from the first config parsed out of FeQL text, read from a file
 * as UTF-8 or given directly. Construction generates the execution DAG and output table
 * definition, then builds the flow with the supplied client. process runs each row through that
 * flow on a copy of the input array and returns the flow's result unchanged.
 */
package com.dravetor.ferrari.rtidb;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.basic.config.FeConfigParser;
import com.dravetor.ferrari.core.launcher.result.FeResult;
import com.dravetor.ferrari.core.plan.DirectedAcyclicGraph;
import com.dravetor.ferrari.core.plan.ExecutePlanGenerator;
import com.dravetor.ferrari.core.plan.Node;
import com.dravetor.ferrari.core.plan.NodeEdge;
import com.dravetor.ferrari.rtidb.exception.WindowFlowException;
import com.dravetor.ferrari.rtidb.flow.WindowFlow;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class FeQLRtidbSingleExecutor {
	
	private WindowFlow flow;
	
	/**
	 * 根据配置文件创建executor
	 * @param configLocation 配置文件地址
	 * @param client
	 * @throws Exception
	 */
	public FeQLRtidbSingleExecutor(File configLocation, RTIDBClusterClient client) throws Exception {
		// 配置文件解析
		this(FileUtils.readFileToString(configLocation, "utf-8"), client);
	}
	
	/**
	 * 根据配置内容创建executor
	 * @param configContent 配置内容
	 * @param client
	 * @throws Exception
	 */
	public FeQLRtidbSingleExecutor(String configContent, RTIDBClusterClient client) throws Exception {
		// 配置文件解析
		List<FeConfig> feConfigList = FeConfigParser.parseMultiConfig(configContent);
		
		// 验收配置
		FeConfig feConfig = feConfigList.get(0);
		// Any configs after the first in the text are ignored; only index 0 becomes a flow.
		ExecutePlanGenerator generator = new ExecutePlanGenerator(feConfig);
		DirectedAcyclicGraph<Node,NodeEdge> fe_rtidb_dag = generator.generate();
		
		// 创建窗口流程
		flow = new WindowFlow(fe_rtidb_dag, generator.getOutputTableDef(), feConfig, client);
	}

	/**
	 * 处理一条数据
	 * @param inputRow
	 * @return 窗口流程的处理结果
	 * @throws WindowFlowException
	 */
	public FeResult process(Object[] inputRow) throws WindowFlowException {
		// Copying keeps the caller's array from being the one passed into the flow.
		Object[] localRow = new Object[inputRow.length];
		System.arraycopy(inputRow, 0, localRow, 0, inputRow.length);
		
		return flow.process(localRow);
	}

}
