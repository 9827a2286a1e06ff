// Stand-in for the feature extractor's types (outside code that cannot be had here): a plain class.
package com.dravetor.atom.featureextractor.feature;

public class DiscreteFeatureNode extends FeatureNode {

    public DiscreteFeatureNode(String name, int slot, long sign) {
        super(name, slot, sign);
    }
}
