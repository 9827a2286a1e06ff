// Stand-in for the feature extractor's types (outside code that cannot be had here): a plain class.
package com.dravetor.atom.featureextractor.feature;

/**
 * One feature of an instance: its name, slot, sign and the value it came from.
 */
public class FeatureNode {
    private final String name;
    private final int slot;
    private final long sign;
    private String origin;

    protected FeatureNode(String name, int slot, long sign) {
        this.name = name;
        this.slot = slot;
        this.sign = sign;
    }

    public String getName() {
        return name;
    }

    public int getSlot() {
        return slot;
    }

    public long getSign() {
        return sign;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", slot=" + slot + ", sign=" + sign + ", origin=" + origin + "}";
    }
}
