/*
 * Holds one step of an rtidb execution plan: its node type, the flow nodes it depends on and its
 * schema. RtidbPlan links these nodes through addDependencies and orders them by walking
 * getDependencies.
 */
package com.dravetor.ferrari.rtidb.plan;

import com.dravetor.ferrari.core.table.TableDef;
import com.dravetor.ferrari.rtidb.flow.WindowFlow;

import java.util.List;

public class FlowNode {
    protected WindowFlow.NodeType type;
    protected List<FlowNode> dependencies;
    private TableDef schema;
    @Deprecated
    private int windowColumnSize;
    public FlowNode() {
    }

    public WindowFlow.NodeType getType() {
        return type;
    }

    public int getWindowColumnSize() {
        return windowColumnSize;
    }

    public void setWindowColumnSize(int windowColumnSize) {
        this.windowColumnSize = windowColumnSize;
    }

    public void setType(WindowFlow.NodeType type) {
        this.type = type;
    }

    public List<FlowNode> getDependencies() {
        return dependencies;
    }

    /**
     * Duplicates are not filtered here; RtidbPlan's scheduler skips nodes already in its task
     * list.
     */
    public void addDependencies(FlowNode node) {
        dependencies.add(node);
    }

    public TableDef getSchema() {
        return schema;
    }

    public void setSchema(TableDef schema) {
        this.schema = schema;
    }
}
