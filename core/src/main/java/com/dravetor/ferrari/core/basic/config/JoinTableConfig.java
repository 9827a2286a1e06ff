package com.dravetor.ferrari.core.basic.config;

import com.dravetor.ferrari.core.compiler.model.Pair;
import com.dravetor.ferrari.core.table.TableDef;

import java.util.List;

/**
 * A left join of a script: the major and secondary tables and the equal columns.
 */
public class JoinTableConfig {
    private final String name;
    private final TableDef majorTable;
    private final TableDef secondaryTable;
    /**
     * Held as given, not copied.
     */
    private final List<Pair<String, String>> eqConditions;
    private TableDef table;

    public JoinTableConfig(String name, TableDef majorTable, TableDef secondaryTable,
                           List<Pair<String, String>> eqConditions) {
        this.name = name;
        this.majorTable = majorTable;
        this.secondaryTable = secondaryTable;
        this.eqConditions = eqConditions;
    }

    public TableDef getMajorTable() {
        return majorTable;
    }

    public TableDef getSecondaryTable() {
        return secondaryTable;
    }

    public List<Pair<String, String>> getEqConditions() {
        return eqConditions;
    }

    /**
     * Builds the joined table, named after the join: the major's columns, then the secondary's.
     */
    public void joinSchema() {
        // Built only on the first call. getTable stays null until this has run.
        if (table == null) {
            table = TableDef.join(name, majorTable, secondaryTable);
        }
    }

    public TableDef getTable() {
        return table;
    }
}
