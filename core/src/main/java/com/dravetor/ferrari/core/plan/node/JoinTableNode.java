/*
 * One left join of the plan; its name is how later statements refer to the joined table, and its
 * dependencies are the earlier joins it reads.
 */
package com.dravetor.ferrari.core.plan.node;

import com.dravetor.ferrari.core.basic.config.JoinTableConfig;
import com.dravetor.ferrari.core.plan.Node;

/**
 * A left join of the script.
 */
public class JoinTableNode extends Node {
    private final JoinTableConfig tableConfig;

    public JoinTableNode(String name, JoinTableConfig tableConfig) {
        super(name);
        this.tableConfig = tableConfig;
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.JoinTableNode;
    }

    public JoinTableConfig getTableConfig() {
        return tableConfig;
    }
}
