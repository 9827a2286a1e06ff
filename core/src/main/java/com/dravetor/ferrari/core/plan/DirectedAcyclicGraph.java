package com.dravetor.ferrari.core.plan;

import org.jgrapht.EdgeFactory;

/**
 * The graph of a plan: nodes, and edges from each dependency to its dependent.
 */
public class DirectedAcyclicGraph<V, E> extends org.jgrapht.graph.DirectedAcyclicGraph<V, E> {

    /**
     * The factory makes the edge object for each addEdge call.
     */
    public DirectedAcyclicGraph(EdgeFactory<V, E> edgeFactory) {
        super(edgeFactory);
    }
}
