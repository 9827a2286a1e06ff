/*
 * Pairs a table's definition with its rows, held as object arrays; both are plain settable fields
 * that stay null until set.
 */
package com.dravetor.ferrari.core.table;

import java.util.List;

/**
 * A whole table held in memory.
 */
public class MemoryTable {
    private TableDef tableDef;
    /**
     * Rows are held by reference, not copied.
     */
    private List<Object[]> table;

    public TableDef getTableDef() {
        return tableDef;
    }

    public void setTableDef(TableDef tableDef) {
        this.tableDef = tableDef;
    }

    public List<Object[]> getTable() {
        return table;
    }

    public void setTable(List<Object[]> table) {
        this.table = table;
    }
}
