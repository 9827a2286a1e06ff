package com.dravetor.ferrari.core.feature;

/**
 * The features of one output cell: their values and signs in one slot.
 */
public class FeatureSlot extends FeSlot {
    private final int slot;
    private final Object[] values;
    /**
     * Held as given. The lengths of signs and values are not checked against each other.
     */
    private final long[] signs;

    public FeatureSlot(int slot, Object[] values, long[] signs) {
        this.slot = slot;
        this.values = values;
        this.signs = signs;
    }

    @Override
    public int getSlot() {
        return slot;
    }

    public Object[] getValues() {
        return values;
    }

    public long[] getSigns() {
        return signs;
    }

    public int getSize() {
        // Counts values only.
        return values.length;
    }
}
