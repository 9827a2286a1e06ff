// Stand-in for the serving host's types (outside code that cannot be had here): a plain class.
package com.dravetor.predictor;

import java.util.List;
import java.util.Map;

/**
 * One item of a request: its raw features by column name, or as a list in column order.
 */
public class PredictItem {
    private String id;
    private Map<String, Object> rawFeatures;
    private List<Object> rawFeaturesList;

    public String getId() {
        return id;
    }

    public Map<String, Object> getRawFeatures() {
        return rawFeatures;
    }

    public void setRawFeatures(Map<String, Object> rawFeatures) {
        this.rawFeatures = rawFeatures;
    }

    public List<Object> getRawFeaturesList() {
        return rawFeaturesList;
    }

    public void setRawFeaturesList(List<Object> rawFeaturesList) {
        this.rawFeaturesList = rawFeaturesList;
    }
}
