package com.dravetor.ferrari.core.table;

import com.dravetor.ferrari.core.compiler.model.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * A table: a config's input table, a joined table or an output table.
 */
public class TableDef {
    private String name;
    private String uuid;
    private String prn;
    private boolean outputTable;
    private final List<ColumnDef> columns;
    /**
     * For a duplicate name the first column wins. Later duplicates stay in columns but cannot be
     * found by name, so in a join a secondary column that shares a major column's name resolves to
     * the major's.
     */
    private final Map<String, Integer> name2Index = new LinkedHashMap<String, Integer>();
    // the two sides of a joined table; null for a plain table
    private TableDef major;
    private TableDef secondary;

    public TableDef(String name, List<ColumnDef> columns) {
        this.name = name;
        // A read-only view of the caller's list, so later changes to that list still show here.
        // The name index is built once, here, and does not follow them.
        this.columns = Collections.unmodifiableList(columns);
        for (int i = 0; i < columns.size(); i++) {
            if (!name2Index.containsKey(columns.get(i).getName())) {
                name2Index.put(columns.get(i).getName(), i);
            }
        }
    }

    /**
     * A joined table: the major's columns, then the secondary's.
     */
    public static TableDef join(String name, TableDef major, TableDef secondary) {
        // Secondary indexes start after the major's. With a three-column major, the secondary's
        // first column is index 3.
        List<ColumnDef> columns = new ArrayList<ColumnDef>(major.getColumns());
        columns.addAll(secondary.getColumns());
        TableDef joined = new TableDef(name, columns);
        joined.major = major;
        joined.secondary = secondary;
        return joined;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPrn() {
        return prn;
    }

    public void setPrn(String prn) {
        this.prn = prn;
    }

    /**
     * The table's name in the table store: its prn when it has one.
     */
    public String getRtidbName() {
        // A null or blank prn falls back to the name.
        return StringUtils.isNotBlank(prn) ? prn : name;
    }

    public boolean isOutputTable() {
        return outputTable;
    }

    public void setOutputTable(boolean outputTable) {
        this.outputTable = outputTable;
    }

    public List<ColumnDef> getColumns() {
        return columns;
    }

    public Map<String, Integer> getName2Index() {
        return name2Index;
    }

    /**
     * A fresh array on each call. A cell is null unless its column's default was set.
     */
    public Object[] getDefaultRow() {
        Object[] row = new Object[columns.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = columns.get(i).getDefaultValue();
        }
        return row;
    }

    /**
     * The table and column a column comes from: a plain table answers itself, a joined table
     * answers for the side the column came from; null when neither has it.
     */
    public Pair<String, String> findSourceOfColumn(String column) {
        if (major == null) {
            return name2Index.containsKey(column) ? new Pair<String, String>(name, column) : null;
        }
        // Checks the major side first, as the name index does. Nested joins recurse down to a
        // plain table.
        if (major.getName2Index().containsKey(column)) {
            return major.findSourceOfColumn(column);
        }
        return secondary.findSourceOfColumn(column);
    }

    /**
     * The join whose secondary side filled the column, else what the major side answers, else null.
     */
    public String findSyncTableOfColumn(String column) {
        if (major == null) {
            return null;
        }
        // Checks the secondary side first, unlike findSourceOfColumn. If both sides have "id",
        // findSourceOfColumn names the major's table, while this method names this join.
        if (secondary.getName2Index().containsKey(column)) {
            return name;
        }
        return major.findSyncTableOfColumn(column);
    }
}
