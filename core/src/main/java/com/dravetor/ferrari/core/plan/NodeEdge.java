package com.dravetor.ferrari.core.plan;

/**
 * An edge of a plan, from a node to the node that depends on it.
 */
public class NodeEdge {
}
