// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client.ha;

import com.dravetor.rtidb.client.schema.ColumnDesc;

import java.util.List;
import java.util.Map;

/**
 * A table's schema and its indexes (index name to column position).
 */
public class TableHandler {
    private final List<ColumnDesc> schema;
    private final Map<String, Integer> indexes;

    public TableHandler(List<ColumnDesc> schema, Map<String, Integer> indexes) {
        this.schema = schema;
        this.indexes = indexes;
    }

    public List<ColumnDesc> getSchema() {
        return schema;
    }

    public Map<String, Integer> getIndexes() {
        return indexes;
    }
}
