package com.dravetor.ferrari.rtidb.plan;

/**
 * An edge of the flow DAG, from a flow node to the node that runs after it.
 */
public class FlowEdge {
    /**
     * Both ends are fixed at construction, and neither is checked for null.
     */
    private final FlowNode source;
    private final FlowNode target;

    public FlowEdge(FlowNode source, FlowNode target) {
        this.source = source;
        this.target = target;
    }
}
