/*
 * Describes one column by name and type. An output column also holds the feature slot type and the
 * slot number that ComputeNodeRunner uses to build feature slots. The default value feeds
 * TableDef.getDefaultRow. ColumnType maps types to and from their type-name strings.
 */
package com.dravetor.ferrari.core.table;

import com.dravetor.ferrari.core.feature.FeSlot;
import com.dravetor.ferrari.i18n.MessageFormatter;

/**
 * A column of a table: its name and type; an output column also has its slot type and slot.
 */
public class ColumnDef {

    /**
     * Each constant carries its type name; of matches it exactly and case-sensitively.
     */
    public enum ColumnType {
        kBoolean("bool"),
        kShort("smallint"),
        kInt("int"),
        kLong("long"),
        kFloat("float"),
        kDouble("double"),
        kString("string"),
        kTimestamp("timestamp"),
        kDate("date");

        private final String typeName;

        ColumnType(String typeName) {
            this.typeName = typeName;
        }

        public static String fromType(ColumnType type) {
            return type.typeName;
        }

        /**
         * The type of a type name; {@code bigint} is {@code long}, as the functions name it.
         */
        public static ColumnType of(String typeName) {
            // of("bigint") and of("long") both give kLong, but fromType(kLong) gives "long", so
            // bigint does not survive a round trip.
            String name = "bigint".equals(typeName) ? "long" : typeName;
            for (ColumnType type : values()) {
                if (type.typeName.equals(name)) {
                    return type;
                }
            }
            // A null type name also ends here, since no constant's name equals null.
            throw new IllegalArgumentException(MessageFormatter.format("unknown column type %s", typeName));
        }
    }

    private final String name;
    private final ColumnType type;
    /**
     * Defaults to NONE with slot 0, so input columns are not feature slots; ExecutePlanGenerator
     * numbers output slots from 1.
     */
    private FeSlot.SlotType slotType = FeSlot.SlotType.NONE;
    private int slot;
    private Object defaultValue;

    public ColumnDef(String name, ColumnType type) {
        this.name = name;
        this.type = type;
    }

    public static ColumnDef extractColumnDef(String name, String type) {
        return new ColumnDef(name, ColumnType.of(type));
    }

    public String getName() {
        return name;
    }

    public ColumnType getType() {
        return type;
    }

    public FeSlot.SlotType getSlotType() {
        return slotType;
    }

    public void setSlotType(FeSlot.SlotType slotType) {
        this.slotType = slotType;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
