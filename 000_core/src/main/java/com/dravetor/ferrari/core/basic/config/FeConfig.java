package com.dravetor.ferrari.core.basic.config;

/**
 * One config of a multi-config text, and the engine's static settings. The settings are read once
 * from JVM system properties.
 */
public class FeConfig {

    public enum SCRIPT_MODE {
        FEQL,
        SQL
    }

    private static final String TIME_ZONE = System.getProperty("ferrari.timezone", "Asia/Shanghai");
    private static final SCRIPT_MODE MODE = SCRIPT_MODE.FEQL;

    public static String getTimeZone() {
        return TIME_ZONE;
    }

    public static SCRIPT_MODE getScriptMode() {
        return MODE;
    }
}
