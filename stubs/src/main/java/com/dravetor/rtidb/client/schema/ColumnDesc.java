// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client.schema;

/**
 * A column of a store table as the client sees it.
 */
public class ColumnDesc {
    private final String name;
    private final ColumnType type;
    private final boolean addTsIndex;

    public ColumnDesc(String name, ColumnType type, boolean addTsIndex) {
        this.name = name;
        this.type = type;
        this.addTsIndex = addTsIndex;
    }

    public String getName() {
        return name;
    }

    public ColumnType getType() {
        return type;
    }

    public boolean isAddTsIndex() {
        return addTsIndex;
    }
}
