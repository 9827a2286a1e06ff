/*
 * Holds one config parsed from a multi-config text, together with engine-wide settings. The static
 * finals are read from JVM system properties once, when the class is initialized, so a property
 * set later has no effect on them. The model and debug statics are volatile and are set while
 * running. FeConfigParser fills the instance fields through the setters.
 */
package com.dravetor.ferrari.core.basic.config;

import com.dravetor.ferrari.core.table.MemoryTableLoader;
import com.dravetor.ferrari.core.table.TableDef;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One config of a multi-config text: its tables (the first is the flow's row table), its script and
 * its output table. Also the engine's static settings, read once from JVM system properties.
 */
public class FeConfig {

    public enum SCRIPT_MODE {
        FEQL,
        SQL
    }

    public enum Model {
        Predict
    }

    /**
     * Defaults to Asia/Shanghai. FeConfigParser passes this ID to DateTimeZone.forID for timestamp
     * defaults, so an unknown ID fails there and not here.
     */
    private static final String TIME_ZONE = System.getProperty("ferrari.timezone", "Asia/Shanghai");
    /**
     * The property uses the underscore form, such as zh_CN. The replace turns it into the
     * hyphenated tag zh-CN that forLanguageTag reads as a language and a region.
     */
    private static final Locale LOCALE = Locale.forLanguageTag(
            System.getProperty("ferrari.locale", "zh_CN").replace('_', '-'));
    /**
     * Boolean.parseBoolean gives true only for "true", in any case, so any other value turns
     * validation off.
     */
    private static final boolean ENABLE_VALIDATE = Boolean.parseBoolean(System.getProperty("ferrari.validate", "true"));
    private static final boolean ENABLE_DEFAULT_VALUE =
            Boolean.parseBoolean(System.getProperty("ferrari.defaultValue", "false"));
    private static volatile Model model;
    private static volatile boolean debug;

    /**
     * A LinkedHashMap keeps the tables in the order they were put in. This matters because the
     * first table is taken as the flow's row table.
     */
    private Map<String, TableDef> tables = new LinkedHashMap<String, TableDef>();
    private String script;
    private String outputTableName;
    private String outputTableUuid;
    private MemoryTableLoader loader;

    public static String getTimeZone() {
        return TIME_ZONE;
    }

    public static Locale getLocale() {
        return LOCALE;
    }

    public static boolean isEnableValidate() {
        return ENABLE_VALIDATE;
    }

    public static boolean isIsEnableDefaultValue() {
        return ENABLE_DEFAULT_VALUE;
    }

    public static SCRIPT_MODE getScriptMode() {
        return SCRIPT_MODE.FEQL;
    }

    public static void setModel(Model model) {
        FeConfig.model = model;
    }

    public static void setDebug(boolean debug) {
        FeConfig.debug = debug;
    }

    /**
     * Fills the null cells of the row from the default row.
     */
    public static void addDefaultValue(Object[] row, Object[] defaultRow) {
        // Works up to the shorter of the two arrays, and cells that are already non-null keep
        // their value. Example: row [null, 5] with default [1, 2, 3] becomes [1, 5].
        for (int i = 0; i < row.length && i < defaultRow.length; i++) {
            if (row[i] == null) {
                row[i] = defaultRow[i];
            }
        }
    }

    public Map<String, TableDef> getTables() {
        return tables;
    }

    public void setTables(Map<String, TableDef> tables) {
        this.tables = tables;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getOutputTableName() {
        return outputTableName;
    }

    public void setOutputTableName(String outputTableName) {
        this.outputTableName = outputTableName;
    }

    public String getOutputTableUuid() {
        return outputTableUuid;
    }

    public void setOutputTableUuid(String outputTableUuid) {
        this.outputTableUuid = outputTableUuid;
    }

    public void setLoader(MemoryTableLoader loader) {
        this.loader = loader;
    }
}
