/*
 * Describes a left-join node of the window flow: the constructor reads the major (left) and
 * secondary (right) tables from a JoinTableNode's table config and records each table's name, its
 * column count and the column positions of one equality key pair. With a null JoinTableNode, only
 * the node type and an empty dependency list are set, and the table fields stay at their defaults
 * for the setters to fill. equals and hashCode compare these join parameters, while a separate set
 * collects sync-table keys that callers add.
 */
package com.dravetor.ferrari.rtidb.plan.node;

import com.dravetor.ferrari.core.compiler.model.Pair;
import com.dravetor.ferrari.core.plan.node.JoinTableNode;
import com.dravetor.ferrari.rtidb.flow.WindowFlow;
import com.dravetor.ferrari.rtidb.plan.FlowNode;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * 内存join节点
 *
 */
public class MemoryLeftJoin extends FlowNode{

    protected String leftTable;
    protected int leftLength;
    protected Integer leftKeyIndex;
    protected String rightTable;
    protected int rightLenght;
    protected Integer rightKeyIndex;
    /**
     * A hash set, so adding the same key twice keeps one entry; it takes no part in equals or
     * hashCode.
     */
    private Set<String> syncTableKeys = Sets.newHashSet();

    public MemoryLeftJoin(JoinTableNode joinTableNode) {
        setType(WindowFlow.NodeType.kLeftJoin);
        // Created before the null check, so even a node built without a JoinTableNode has a
        // non-null dependency list.
        this.dependencies = new ArrayList<>(2);
        if (null == joinTableNode) {
            return;
        }
        this.leftLength = joinTableNode.getTableConfig().getMajorTable().getColumns().size();
        this.rightLenght = joinTableNode.getTableConfig().getSecondaryTable().getColumns().size();
        this.rightTable = joinTableNode.getTableConfig().getSecondaryTable().getName();
        this.leftTable = joinTableNode.getTableConfig().getMajorTable().getName();
        initKeyIndexs(joinTableNode);
    }

    /**
     * Looks up each equality pair's left name in the major table's name-to-index map and its right
     * name in the secondary table's map. If no pair resolves in both tables, the fields keep the
     * lookups of the last pair, which can be null; with no conditions they stay null. Example: for
     * pairs (a,x) and (b,y), where only b and y exist, the loop ends holding the indices of b and
     * y.
     */
    private void initKeyIndexs(JoinTableNode joinTableNode) {
        if (CollectionUtils.isNotEmpty(joinTableNode.getTableConfig().getEqConditions())) {
            for (Pair<String, String> eq : joinTableNode.getTableConfig().getEqConditions()) {
                String leftKey = eq.getKey();
                String rigthKey = eq.getValue();
                this.leftKeyIndex = joinTableNode.getTableConfig().getMajorTable().getName2Index().get(leftKey);
                this.rightKeyIndex =
                        joinTableNode.getTableConfig().getSecondaryTable().getName2Index().get(rigthKey);
                // only the first key pair found in both tables is used
                if (null != leftKeyIndex && null != rightKeyIndex) {
                    break;
                }
            }
        }
    }

    public int getLeftLength() {
        return leftLength;
    }

    public void setLeftLength(int leftLength) {
        this.leftLength = leftLength;
    }

    public int getRightLenght() {
        return rightLenght;
    }

    public void setRightLenght(int rightLenght) {
        this.rightLenght = rightLenght;
    }

    public String getRightTable() {
        return rightTable;
    }

    public void setRightTable(String rightTable) {
        this.rightTable = rightTable;
    }

    public int getLeftKeyIndex() {
        // Unboxes the Integer field, so the index must have been resolved or set first, or this
        // throws NullPointerException.
        return leftKeyIndex;
    }

    public void setLeftKeyIndex(int leftKeyIndex) {
        this.leftKeyIndex = leftKeyIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || (!(o instanceof MemoryLeftJoin))) {
            return false;
        }
        MemoryLeftJoin that = (MemoryLeftJoin) o;
        // The Integer key indices go through Objects.equals, so two unresolved (null) indices
        // count as equal.
        return leftLength == that.leftLength &&
                rightLenght == that.rightLenght &&
                Objects.equals(leftKeyIndex, that.leftKeyIndex) &&
                Objects.equals(rightKeyIndex, that.rightKeyIndex) &&
                Objects.equals(leftTable, that.leftTable) &&
                Objects.equals(rightTable, that.rightTable);
    }

    /**
     * Leaves out type, as equals does, so equal nodes hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(leftLength, rightLenght, leftTable, rightTable, leftKeyIndex, rightKeyIndex);
    }

    /**
     * getSyncTableKeys returns this same set, so keys added here or through that set are shared.
     */
    public void addSyncTable(String key) {
        syncTableKeys.add(key);
    }

    public Set<String> getSyncTableKeys() {
        return syncTableKeys;
    }

    public Integer getRightKeyIndex() {
        return rightKeyIndex;
    }

    public void setRightKeyIndex(Integer rightKeyIndex) {
        this.rightKeyIndex = rightKeyIndex;
    }

    public String getLeftTable() {
        return leftTable;
    }

    public void setLeftTable(String leftTable) {
        this.leftTable = leftTable;
    }

}
