// Stand-in for the serving host's types (outside code that cannot be had here): a plain class.
package com.dravetor.predictor.carrier;

import com.dravetor.atom.featureextractor.processor.Instance;

import java.util.List;

public class ResponsePayload {
    private List<Instance> instances;
    private List<Object[]> featureWideTable;

    public List<Instance> getInstances() {
        return instances;
    }

    public void setInstances(List<Instance> instances) {
        this.instances = instances;
    }

    public List<Object[]> getFeatureWideTable() {
        return featureWideTable;
    }

    public void setFeatureWideTable(List<Object[]> featureWideTable) {
        this.featureWideTable = featureWideTable;
    }
}
