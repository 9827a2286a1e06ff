/*
 * Holds the settings of a union node in the window flow as plain mutable fields: table and
 * instance name, dimension, key and time column positions, start and end offsets, window limits,
 * ordering, timeline and per-index transforms. The constructor sets only the node type and an
 * empty dependency list, and every other value is filled in through the setters. equals and
 * hashCode use only a subset of these fields.
 */
package com.dravetor.ferrari.rtidb.plan.node;

import com.dravetor.ferrari.core.basic.config.WindowConfig;
import com.dravetor.ferrari.rtidb.flow.WindowFlow;
import com.dravetor.ferrari.rtidb.plan.FlowNode;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 窗口union节点
 *
 */
public class WindowUnion extends FlowNode{

    private int start;
    private int length;
    private int keyIndex;
    private int timeIndex;
    /**
     * Starts as an empty list, so callers can read it without a null check until
     * setOtherTimestampCols replaces it.
     */
    private List<Integer> otherTimestampCols = new ArrayList<>(0);
    private String tableName;
    private String instanceName;
    private String dimension;

    /**
     * These offsets are longs and, with start, length, keyIndex and timeIndex, take part in equals
     * and hashCode.
     */
    private long startOffset;
    private long endOffset;

    /**
     * The overridden getWindowColumnSize and setWindowColumnSize use this field instead of the
     * inherited accessors.
     */
    private int windowColumnSize;
    private int windowSizeLimit;

    /**
     * Left out of equals, hashCode and toString.
     */
    @Deprecated
    private int rowStart;

    private String windowName;
    private String timeline;
    private WindowConfig.Order order;
    /**
     * Holds raw Guava Function values keyed by Integer. It starts empty, and setTransforms stores
     * the caller's map itself, not a copy.
     */
    private Map<Integer, Function> transforms = new HashMap<>();

    public String getWindowName() {
        return windowName;
    }

    public void setWindowName(String windowName) {
        this.windowName = windowName;
    }

    public WindowConfig.Order getOrder() {
        return order;
    }

    public void setOrder(WindowConfig.Order order) {
        this.order = order;
    }

    /**
     * Returns the live map, so entries put through it change this node's transforms.
     */
    public Map<Integer, Function> getTransforms() {
        return transforms;
    }

    public void setTransforms(Map<Integer, Function> transforms) {
        this.transforms = transforms;
    }

    public String getTimeline() {
        return timeline;
    }

    public void setTimeline(String timeline) {
        this.timeline = timeline;
    }

    @Override
    public int getWindowColumnSize() {
        return windowColumnSize;
    }

    @Override
    public void setWindowColumnSize(int windowColumnSize) {
        this.windowColumnSize = windowColumnSize;
    }

    public WindowUnion() {
        setType(WindowFlow.NodeType.kUnion);
        this.dependencies = new ArrayList<>(1);
    }

    public int getTimeIndex() {
        return timeIndex;
    }

    public void setTimeIndex(int timeIndex) {
        this.timeIndex = timeIndex;
    }

    public int getWindowSizeLimit() {
        return windowSizeLimit;
    }

    public void setWindowSizeLimit(int windowSizeLimit) {
        this.windowSizeLimit = windowSizeLimit;
    }

    public int getStart() {
        return start;
    }

    /**
     * Only the setter is deprecated; start is still read by getStart and compared in equals and
     * hashCode.
     */
    @Deprecated
    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    /**
     * Exact-class comparison. windowName, order, windowSizeLimit, timeline, transforms and
     * windowColumnSize are not compared, and hashCode leaves them out too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WindowUnion that = (WindowUnion) o;
        // Primitive fields are compared with == and the String fields with Objects.equals, so two
        // null names match.
        return start == that.start && length == that.length && keyIndex == that.keyIndex
                && timeIndex == that.timeIndex && startOffset == that.startOffset && endOffset == that.endOffset
                && Objects.equals(tableName, that.tableName) && Objects.equals(instanceName, that.instanceName)
                && Objects.equals(dimension, that.dimension);
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, length, keyIndex, timeIndex, tableName,
                instanceName, dimension, startOffset, endOffset);
    }

    public int getRowStart() {
        return rowStart;
    }

    public void setRowStart(int rowStart) {
        this.rowStart = rowStart;
    }

    @Override
    public String toString() {
        // Prints windowSizeLimit although equals ignores it; instanceName, windowName and timeline
        // are not printed.
        return "WindowUnion{" +
                "start=" + start +
                ", rightLenght=" + length +
                ", keyIndex=" + keyIndex +
                ", timeIndex=" + timeIndex +
                ", tableName='" + tableName + '\'' +
                ", partitionDimension='" + dimension + '\'' +
                ", startOffset=" + startOffset +
                ", endOffset=" + endOffset +
                ", windowSizeLimit=" + windowSizeLimit +
                '}';
    }

    public List<Integer> getOtherTimestampCols() {
        return otherTimestampCols;
    }

    /**
     * Stores the given list reference, so passing null replaces the empty default with null.
     */
    public void setOtherTimestampCols(List<Integer> otherTimestampCols) {
        this.otherTimestampCols = otherTimestampCols;
    }

    public String getInstanceName() {
        return instanceName;
    }

    /**
     * instanceName is part of equals and hashCode, so changing it after the node is placed in a
     * hash-based collection leaves the node under its old hash bucket.
     */
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

}
