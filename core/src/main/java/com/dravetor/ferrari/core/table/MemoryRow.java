package com.dravetor.ferrari.core.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A row made of segments. The arrays are kept by reference, so a segment filled later (by a join)
 * shows in the row.
 */
public class MemoryRow {
    private TableDef schema;
    /**
     * Parallel lists, where one index describes one segment. Offsets are cumulative: lengths 3 and
     * 2 give offsets 0 and 3 and a size of 5.
     */
    private final List<Object[]> segments = new ArrayList<Object[]>();
    private final List<Integer> offsets = new ArrayList<Integer>();
    private final List<Integer> lengths = new ArrayList<Integer>();
    private int size = 0;

    public MemoryRow() {
    }

    public MemoryRow(TableDef schema, Object[] row) {
        this.schema = schema;
        // A null row becomes an empty segment of length 0.
        appendSegment(row, row == null ? 0 : row.length);
    }

    /**
     * Appends the first {@code length} cells of the array; a null array is {@code length} null cells.
     */
    public void appendSegment(Object[] segment, int length) {
        // The length must not exceed the array's length. Cells past it stay in the array but are
        // hidden.
        segments.add(segment == null ? new Object[length] : segment);
        offsets.add(size);
        lengths.add(length);
        size += length;
    }

    /**
     * Shares the other row's arrays without copying them. The schema is not taken over.
     */
    public void appendRow(MemoryRow row) {
        for (int i = 0; i < row.segments.size(); i++) {
            appendSegment(row.segments.get(i), row.lengths.get(i));
        }
    }

    public TableDef getSchema() {
        return schema;
    }

    public void setSchema(TableDef schema) {
        this.schema = schema;
    }

    public int getSize() {
        return size;
    }

    public Object get(int index) {
        for (int i = 0; i < segments.size(); i++) {
            if (index >= offsets.get(i) && index < offsets.get(i) + lengths.get(i)) {
                return segments.get(i)[index - offsets.get(i)];
            }
        }
        throw new IndexOutOfBoundsException("cell " + index + " of " + size);
    }

    /**
     * A fresh array of all cells.
     */
    public Object[] getRow() {
        Object[] row = new Object[size];
        for (int i = 0; i < segments.size(); i++) {
            // Copies references only; the cell objects themselves are shared.
            System.arraycopy(segments.get(i), 0, row, offsets.get(i), lengths.get(i));
        }
        return row;
    }

    /**
     * The array of the segment that starts at cell {@code offset}; null when none starts there.
     */
    public Object[] getSegment(int offset) {
        for (int i = 0; i < segments.size(); i++) {
            // Empty segments are skipped so that one at the same offset cannot hide the segment
            // that actually holds the cells.
            if (offsets.get(i) == offset && lengths.get(i) > 0) {
                return segments.get(i);
            }
        }
        return null;
    }
}
