// Stand-in for the table store client (outside code that cannot be had here): a small in-memory store.
package com.dravetor.rtidb.client.schema;

public enum ColumnType {
    kBool,
    kInt16,
    kInt32,
    kInt64,
    kFloat,
    kDouble,
    kString,
    kTimestamp,
    kDate
}
