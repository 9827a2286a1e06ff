// Stand-in for the feature extractor's types (outside code that cannot be had here): a plain class.
package com.dravetor.atom.featureextractor.processor;

import com.dravetor.atom.featureextractor.feature.FeatureNode;

import java.util.List;

/**
 * The features of one sample.
 */
public class Instance {
    private List<FeatureNode> features;

    public List<FeatureNode> getFeatures() {
        return features;
    }

    public void setFeatures(List<FeatureNode> features) {
        this.features = features;
    }

    @Override
    public String toString() {
        return "Instance" + features + "\n";
    }
}
