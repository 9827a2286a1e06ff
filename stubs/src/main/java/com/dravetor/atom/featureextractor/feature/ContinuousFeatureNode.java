// Stand-in for the feature extractor's types (outside code that cannot be had here): a plain class.
package com.dravetor.atom.featureextractor.feature;

public class ContinuousFeatureNode extends FeatureNode {
    private final double value;

    public ContinuousFeatureNode(String name, int slot, long sign, double value) {
        super(name, slot, sign);
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
