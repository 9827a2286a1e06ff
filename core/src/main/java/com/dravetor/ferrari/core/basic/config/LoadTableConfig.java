/*
 * Wraps the one table definition a memory table loader reads. It is fixed at construction and has
 * no setter.
 */
package com.dravetor.ferrari.core.basic.config;

import com.dravetor.ferrari.core.table.TableDef;

/**
 * Which table a {@link com.dravetor.ferrari.core.table.MemoryTableLoader} loads.
 */
public class LoadTableConfig {
    private final TableDef inputTable;

    public LoadTableConfig(TableDef inputTable) {
        this.inputTable = inputTable;
    }

    public TableDef getInputTable() {
        return inputTable;
    }
}
