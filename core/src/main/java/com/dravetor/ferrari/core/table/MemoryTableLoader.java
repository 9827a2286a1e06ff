package com.dravetor.ferrari.core.table;

import com.dravetor.ferrari.core.basic.config.LoadTableConfig;

/**
 * Loads a whole table into memory.
 */
public interface MemoryTableLoader {

    /**
     * Loads all of the table's rows at once.
     */
    MemoryTable load(LoadTableConfig config);

    String getName();
}
