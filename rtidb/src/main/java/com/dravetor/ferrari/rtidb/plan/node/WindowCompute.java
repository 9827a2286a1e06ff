/*
 * Wraps one ComputeNode for the window flow. Construction records the input table's column count
 * as the window column size, then builds and initialises a ComputeNodeRunner, so the runner is
 * ready before compute is called. Each compute call wraps the given ring buffer in a DefaultWindow
 * built from the node's window config and passes it, with the main-table row, to the runner; stop
 * shuts the runner down.
 */
package com.dravetor.ferrari.rtidb.plan.node;

import com.dravetor.ferrari.core.basic.window.impl.DefaultWindow;
import com.dravetor.ferrari.core.basic.window.impl.FeRingBufferQueue;
import com.dravetor.ferrari.core.launcher.result.FeResult;
import com.dravetor.ferrari.core.plan.node.ComputeNode;
import com.dravetor.ferrari.core.plan.runner.ComputeNodeRunner;
import com.dravetor.ferrari.rtidb.flow.WindowFlow;
import com.dravetor.ferrari.rtidb.plan.FlowNode;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 窗口计算节点
 *
 */
public class WindowCompute extends FlowNode {
    private static final Logger logger = LoggerFactory.getLogger(WindowCompute.class);

    private ComputeNode cn;
    private ComputeNodeRunner runner;

    public WindowCompute(ComputeNode cn) throws Exception {
        setType(WindowFlow.NodeType.kCompute);
        this.cn = cn;
        setWindowColumnSize(cn.getWindowConfig().getInputTable().getColumns().size());
        runner = new ComputeNodeRunner(cn);
        runner.init();
        this.dependencies = new ArrayList<>(1);
    }

    public void stop() {
        if (null != runner) {
            runner.stop();
        }
    }

    /**
     * 特征处理
     *
     * @param window 窗口数据
     * @param input  主表数据
     * @return 计算结果
     */
    public FeResult compute(FeRingBufferQueue<Object[]> window, Object[] input) {
        // A new DefaultWindow is made on each call over the queue passed in, so no window view is
        // kept between calls.
        DefaultWindow stw = new DefaultWindow(window, cn.getWindowConfig());
        return runner.process(stw, input);
    }

    public ComputeNode getCn() {
        return cn;
    }

}
