package com.dravetor.ferrari.core.launcher.result;

import com.dravetor.ferrari.core.feature.FeSlot;
import com.dravetor.ferrari.core.table.ColumnDef;
import com.dravetor.ferrari.core.table.TableDef;

import java.util.ArrayList;
import java.util.List;

/**
 * An output row and the exceptions raised while computing its cells.
 */
public class FeResult {
    private Object[] row;
    private final List<Exception> exceptionList = new ArrayList<Exception>();

    public Object[] getRow() {
        return row;
    }

    public void setRow(Object[] row) {
        this.row = row;
    }

    public List<Exception> getExceptionList() {
        return exceptionList;
    }

    /**
     * Drops the cells of the table's KEY columns from the result's row.
     */
    public static void filterOutput(FeResult result, TableDef tableDef) {
        // A result with no row is left untouched.
        if (result.getRow() == null) {
            return;
        }
        List<Object> kept = new ArrayList<Object>();
        List<ColumnDef> columns = tableDef.getColumns();
        // Walks the table's columns, so the row needs at least that many cells and any cells past
        // them are dropped. For example, columns id (KEY), a, b with the row 1, x, y give x, y.
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getSlotType() != FeSlot.SlotType.KEY) {
                kept.add(result.getRow()[i]);
            }
        }
        // The new row is an Object[] of the kept cells only.
        result.setRow(kept.toArray());
    }
}
