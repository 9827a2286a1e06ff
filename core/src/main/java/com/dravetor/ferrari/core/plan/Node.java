/*
 * Base of plan steps: each has a name, a type reported by its subclass and a mutable list of
 * dependencies, which ExecutePlanGenerator turns into graph edges.
 */
package com.dravetor.ferrari.core.plan;

import java.util.ArrayList;
import java.util.List;

/**
 * A step of an execution plan; its dependencies run before it.
 */
public abstract class Node {

    public enum NodeType {
        ComputeNode,
        JoinTableNode
    }

    private final String name;
    private final List<Node> dependencies = new ArrayList<Node>();

    protected Node(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract NodeType getNodeType();

    /**
     * The live list, not a copy; nothing here checks for duplicates or cycles.
     */
    public List<Node> getDependencies() {
        return dependencies;
    }

    public void addDependency(Node node) {
        dependencies.add(node);
    }

    @Override
    public String toString() {
        return getNodeType() + "{" + name + "}";
    }
}
