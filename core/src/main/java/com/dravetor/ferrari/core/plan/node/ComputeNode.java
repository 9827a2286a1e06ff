package com.dravetor.ferrari.core.plan.node;

import com.dravetor.ferrari.core.basic.config.WindowConfig;
import com.dravetor.ferrari.core.compiler.Expression;
import com.dravetor.ferrari.core.compiler.model.Pair;
import com.dravetor.ferrari.core.plan.Node;
import com.dravetor.ferrari.core.table.ColumnDef;

import java.util.List;

/**
 * The output columns of the script, computed over its window and the current row.
 */
public class ComputeNode extends Node {
    private final WindowConfig windowConfig;
    private final List<Pair<ColumnDef, Expression>> outputs;

    /**
     * Outputs is kept by reference, not copied. The window config carries both the input table and
     * the output table.
     */
    public ComputeNode(String name, WindowConfig windowConfig, List<Pair<ColumnDef, Expression>> outputs) {
        super(name);
        this.windowConfig = windowConfig;
        this.outputs = outputs;
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.ComputeNode;
    }

    public WindowConfig getWindowConfig() {
        return windowConfig;
    }

    /**
     * Each output column with the expression that computes it, in script order.
     */
    public List<Pair<ColumnDef, Expression>> getOutputs() {
        return outputs;
    }
}
