/*
 * Turns a multi-config JSON text into the FeConfig list of one group. parseMultiConfig checks that
 * the root and the chosen group are arrays, then passes each element to parseConfig. parseConfig
 * builds the tables through parseTable, and parseTable converts each column default with value
 * according to the column's declared type. The helper string maps a missing or JSON-null member to
 * null. Wrong JSON shapes elsewhere surface as Gson's own exceptions, for example
 * IllegalStateException from getAsJsonObject on a non-object.
 */
package com.dravetor.ferrari.core.basic.config;

import com.dravetor.ferrari.core.table.ColumnDef;
import com.dravetor.ferrari.core.table.TableDef;
import com.dravetor.ferrari.i18n.MessageFormatter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Reads a multi-config text: a JSON array of groups, each an array of configs that run as a chain.
 */
public class FeConfigParser {

    public static List<FeConfig> parseMultiConfig(String content) {
        // Reads group 0, so a text with several groups yields only its first chain here.
        return parseMultiConfig(content, 0);
    }

    /**
     * The configs of group {@code index}, counting from 0.
     */
    public static List<FeConfig> parseMultiConfig(String content, int index) {
        // Gson throws JsonSyntaxException on malformed text, before any shape check runs.
        JsonElement root = JsonParser.parseString(content);
        if (!root.isJsonArray()) {
            throw new IllegalArgumentException("a multi-config must be a JSON array of groups");
        }
        JsonArray groups = root.getAsJsonArray();
        // For a text with two groups the valid indexes are 0 and 1. Index 2 fails with "no config
        // group 2: the multi-config has 2".
        if (index < 0 || index >= groups.size()) {
            throw new IllegalArgumentException(MessageFormatter.format(
                    "no config group %d: the multi-config has %d", index, groups.size()));
        }
        if (!groups.get(index).isJsonArray()) {
            throw new IllegalArgumentException(MessageFormatter.format("config group %d is not an array", index));
        }
        List<FeConfig> configs = new ArrayList<FeConfig>();
        for (JsonElement element : groups.get(index).getAsJsonArray()) {
            // Each element must be a JSON object. The list keeps the array's order, which is the
            // order of the chain.
            configs.add(parseConfig(element.getAsJsonObject()));
        }
        return configs;
    }

    private static FeConfig parseConfig(JsonObject json) {
        FeConfig config = new FeConfig();
        Map<String, TableDef> tables = new LinkedHashMap<String, TableDef>();
        // The tables member is required, because a missing one leaves nothing to iterate. The
        // LinkedHashMap keeps the JSON order, so the first table written stays first.
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("tables").entrySet()) {
            tables.put(entry.getKey(), parseTable(entry.getKey(), entry.getValue().getAsJsonObject()));
        }
        config.setTables(tables);
        config.setScript(string(json, "script"));
        config.setOutputTableName(string(json, "outputTableName"));
        config.setOutputTableUuid(string(json, "outputTableUuid"));
        return config;
    }

    private static TableDef parseTable(String name, JsonObject json) {
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        for (JsonElement element : json.getAsJsonArray("columns")) {
            JsonObject column = element.getAsJsonObject();
            ColumnDef columnDef = ColumnDef.extractColumnDef(string(column, "name"), string(column, "type"));
            // An absent or JSON-null default leaves the column without a default. Any other
            // default must be a primitive for getAsJsonPrimitive to accept it.
            if (column.has("default") && !column.get("default").isJsonNull()) {
                columnDef.setDefaultValue(value(columnDef.getType(), column.getAsJsonPrimitive("default")));
            }
            columns.add(columnDef);
        }
        TableDef table = new TableDef(name, columns);
        table.setUuid(string(json, "uuid"));
        table.setPrn(string(json, "prn"));
        // A missing output flag means false.
        table.setOutputTable(json.has("output") && json.get("output").getAsBoolean());
        return table;
    }

    /**
     * Timestamp and date defaults are read as epoch milliseconds. For example, 0 as kTimestamp
     * becomes the epoch instant in the configured zone, and as kDate a java.sql.Date at the epoch.
     * Any type not listed falls back to the string form.
     */
    private static Object value(ColumnDef.ColumnType type, JsonPrimitive value) {
        switch (type) {
            case kBoolean:
                return value.getAsBoolean();
            case kShort:
                return value.getAsShort();
            case kInt:
                return value.getAsInt();
            case kLong:
                return value.getAsLong();
            case kFloat:
                return value.getAsFloat();
            case kDouble:
                return value.getAsDouble();
            case kTimestamp:
                return new DateTime(value.getAsLong(), DateTimeZone.forID(FeConfig.getTimeZone()));
            case kDate:
                return new java.sql.Date(value.getAsLong());
            default:
                return value.getAsString();
        }
    }

    private static String string(JsonObject json, String member) {
        // A number member comes back as its text, so 42 gives "42".
        return json.has(member) && !json.get(member).isJsonNull() ? json.get(member).getAsString() : null;
    }
}
