/*
 * Lets a jgrapht graph create a FlowEdge between two FlowNode vertices.
 */
package com.dravetor.ferrari.rtidb.plan;

import org.jgrapht.EdgeFactory;

public class FlowEdgeFactory implements EdgeFactory<FlowNode, FlowEdge>
{

    @Override
    public FlowEdge createEdge(FlowNode sourceVertex, FlowNode targetVertex)
    {
        return new FlowEdge(sourceVertex,  targetVertex);
    }

}
