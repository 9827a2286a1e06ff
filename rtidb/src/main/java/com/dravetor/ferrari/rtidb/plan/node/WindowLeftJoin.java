/*
 * A MemoryLeftJoin that also carries an ordered list of key strings. The no-argument constructor
 * leaves every join field at its default for the setters to fill. Its equals needs the exact same
 * class, equal parent join fields and equal key lists in the same order.
 */
package com.dravetor.ferrari.rtidb.plan.node;

import com.dravetor.ferrari.core.plan.node.JoinTableNode;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Objects;

public class WindowLeftJoin extends MemoryLeftJoin {

    /**
     * Duplicates are kept, and list order affects equals.
     */
    private List<String> keys = Lists.newArrayList();

    public WindowLeftJoin() {
        // Passing null makes the parent skip the table and key-index setup.
        super(null);
    }

    public WindowLeftJoin(JoinTableNode joinTableNode) {
        super(joinTableNode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        WindowLeftJoin that = (WindowLeftJoin) o;
        return Objects.equals(keys, that.keys);
    }

    @Override
    public int hashCode() {
        // Only four fields are hashed. It stays consistent with equals because equal objects share
        // those fields.
        return Objects.hash(leftLength, rightLenght, rightTable, leftKeyIndex);
    }

    @Override
    public String toString() {
        return "WindowLeftJoin{" +
                "leftLength=" + leftLength +
                ", rightLenght=" + rightLenght +
                ", leftTable='" + leftTable + '\'' +
                ", rightTable='" + rightTable + '\'' +
                ", leftKeyIndex=" + leftKeyIndex +
                '\'' +
                ", rightKeyIndex=" + rightKeyIndex +
                '}';
    }

    public List<String> getKeys() {
        return keys;
    }

    /**
     * Appends to the list that getKeys returns, since that is this node's own list and not a copy.
     */
    public void addKey(String key) {
        this.keys.add(key);
    }
}
