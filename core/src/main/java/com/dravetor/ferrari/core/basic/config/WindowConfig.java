/*
 * A mutable bean holding one window's settings. Until the setters change it, a new window has no
 * row limit, no time bound and ascending order. The table definitions are held next to the table
 * name.
 */
package com.dravetor.ferrari.core.basic.config;

import com.dravetor.ferrari.core.table.TableDef;

/**
 * The window of a script: its table, partition and time columns, size and time bound.
 */
public class WindowConfig {

    public enum Order {
        kAsc,
        kDesc
    }

    private String windowName;
    private String tableName;
    private TableDef inputTable;
    private TableDef outputTable;
    private String partitionDimension;
    private String slideDimension;
    /**
     * Stays -1 unless set. A size of 10 keeps the current row and at most 9 others.
     */
    private int windowMaxSize = -1;
    /**
     * With an offset of 60000, rows up to one minute older than the current row stay in the
     * window.
     */
    private long slideOffset = 0;
    /**
     * Ascending unless set to kDesc.
     */
    private Order order = Order.kAsc;

    public String getWindowName() {
        return windowName;
    }

    public void setWindowName(String windowName) {
        this.windowName = windowName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public TableDef getInputTable() {
        return inputTable;
    }

    public void setInputTable(TableDef inputTable) {
        this.inputTable = inputTable;
    }

    public TableDef getOutputTable() {
        return outputTable;
    }

    public void setOutputTable(TableDef outputTable) {
        this.outputTable = outputTable;
    }

    public String getPartitionDimension() {
        return partitionDimension;
    }

    public void setPartitionDimension(String partitionDimension) {
        this.partitionDimension = partitionDimension;
    }

    public String getSlideDimension() {
        return slideDimension;
    }

    public void setSlideDimension(String slideDimension) {
        this.slideDimension = slideDimension;
    }

    /**
     * Rows in the window, the current row included; -1 for no limit.
     */
    public int getWindowMaxSize() {
        return windowMaxSize;
    }

    public void setWindowMaxSize(int windowMaxSize) {
        this.windowMaxSize = windowMaxSize;
    }

    /**
     * Milliseconds back from the current row's time; 0 for no bound.
     */
    public long getSlideOffset() {
        return slideOffset;
    }

    public void setSlideOffset(long slideOffset) {
        this.slideOffset = slideOffset;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
