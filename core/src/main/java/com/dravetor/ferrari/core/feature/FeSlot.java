package com.dravetor.ferrari.core.feature;

/**
 * A feature slot of the output table.
 */
public abstract class FeSlot {

    /**
     * What an output column is: a key, a discrete or continuous feature, or a plain value.
     */
    public enum SlotType {
        /**
         * A plain value, not a feature.
         */
        NONE,
        /**
         * KEY cells are dropped by FeResult.filterOutput.
         */
        KEY,
        DISCRETE,
        CONTINUOUS
    }

    public abstract int getSlot();
}
