/*
 * Builds a chain of window flows from FeQL config text and pushes each input row through them in
 * list order. The file constructors read the file as UTF-8 text and delegate to the string
 * constructors. The string constructors parse the configs picked by fileIdx. They run plan
 * generation on the first config, then create one WindowFlow per config through initWindowFlows
 * and createWindowFlow. process copies the input row and hands each flow's output row to the next
 * flow. stop stops every flow that was created.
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
import com.dravetor.predictor.component.exception.ComponentProcessException;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;

public class FeQLRtidbMultiExecutor  {
	
	/**
	 * Order matters: each flow consumes the row produced by the one before it, so the list order
	 * is the processing order.
	 */
	private List<WindowFlow> flows = Lists.newLinkedList();
	
	/**
	 * 根据配置文件创建executor
	 * @param configLocation 配置文件地址
	 * @param client
	 * @throws Exception
	 */
	public FeQLRtidbMultiExecutor(File configLocation, RTIDBClusterClient client) throws Exception {
		// 配置文件解析
		this(FileUtils.readFileToString(configLocation, "utf-8"), client);
	}
	
	/**
	 * 根据配置内容创建executor
	 * @param configContent 配置内容
	 * @param client
	 * @throws Exception
	 */
	@Deprecated // 序号默认为0
	public FeQLRtidbMultiExecutor(String configContent, RTIDBClusterClient client) throws Exception {
		// 配置文件解析
		this(configContent, client, 0);
	}
	
	/**
	 * 根据配置文件创建executor
	 * @param configLocation 配置文件地址
	 * @param client
	 * @param fileIdx 指定使用文件中的哪个配置，参数值需要从0开始
	 * @throws Exception
	 */
	public FeQLRtidbMultiExecutor(File configLocation, RTIDBClusterClient client, int fileIdx) throws Exception {
		// 配置文件解析
		this(FileUtils.readFileToString(configLocation, "utf-8"), client, fileIdx);
	}
	
	/**
	 * 根据配置内容创建executor
	 * @param configContent 配置内容
	 * @param client
	 * @param fileIdx 指定使用文件中的哪个配置，参数值需要从0开始
	 * @throws Exception
	 */
	public FeQLRtidbMultiExecutor(String configContent, RTIDBClusterClient client, int fileIdx) throws Exception {
		// 配置文件解析
		List<FeConfig> feConfigList = FeConfigParser.parseMultiConfig(configContent, fileIdx);
		
		// 验收配置
		FeConfig feConfig = feConfigList.get(0);
		ExecutePlanGenerator generator = new ExecutePlanGenerator(feConfig);
		generator.generate();
		
		// 创建窗口流程
		initWindowFlows(feConfigList, client);
	}
	
	private void initWindowFlows(List<FeConfig> feconfigs, RTIDBClusterClient  client) throws Exception{
        // An empty config list fails construction with code 1, so a constructed executor always
        // holds at least one flow.
        if(CollectionUtils.isEmpty(feconfigs)) {
            throw new ComponentProcessException(1, "fail to init ferrari component processor for fe configs is empty ");
        }
        // One flow per parsed config, appended in the parser's order; all flows share the same
        // client.
        for(FeConfig feConfig : feconfigs) {
        		flows.add(createWindowFlow(feConfig, client));
        }
    }
	
	private WindowFlow createWindowFlow(FeConfig feConfig,  RTIDBClusterClient  client) throws Exception{
		ExecutePlanGenerator epg = new ExecutePlanGenerator(feConfig);
	   	// The WindowFlow receives this DAG and the output table definition from the same
	   	// generator, so both describe one plan.
	   	DirectedAcyclicGraph<Node,NodeEdge> dag = epg.generate();
	   	return new WindowFlow(dag, epg.getOutputTableDef(), feConfig,  client);
    }

	
	/**
	 * 处理一条数据，依次经过所有窗口流程
	 * @param inputRow
	 * @return 最后一个窗口流程输出的行
	 * @throws WindowFlowException
	 */
	public FeResult process(Object[] inputRow) throws WindowFlowException {
		FeResult result = new FeResult();
		// Only the copy is passed on, so the caller's array is not the one handed to the first
		// flow.
		Object[] localRow = new Object[inputRow.length];
		System.arraycopy(inputRow, 0, localRow, 0, inputRow.length);
		
		for(WindowFlow flow : flows) {
			FeResult feResult = flow.process(localRow);
			// Only the row of each FeResult is kept. For flows A, B and C, the input goes to A,
			// A's row goes to B, B's row goes to C, and C's row is returned.
			localRow = feResult.getRow();
		}
		// The returned FeResult is new and carries only the final row; other fields of the
		// intermediate results are not carried over.
		result.setRow(localRow);
		return result;
	}
	
	public void stop() {
		// Each flow is stopped in list order.
		if(CollectionUtils.isNotEmpty(flows)) {
			for(WindowFlow flow : flows) {
				flow.stop();
			}
		}
	}

}
