// Stand-in for the serving host's types (outside code that cannot be had here): a plain class.
package com.dravetor.predictor.carrier;

import com.dravetor.predictor.PredictItem;

import java.util.List;
import java.util.Map;

public class RequestContext {
    private String requestId;
    private List<PredictItem> items;
    private boolean debug;
    private boolean needFeatureWideTable;
    private Map<String, Object> commonFeatures;

    public String getRequestId() {
        return requestId;
    }

    public List<PredictItem> getItems() {
        return items;
    }

    public void setItems(List<PredictItem> items) {
        this.items = items;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isNeedFeatureWideTable() {
        return needFeatureWideTable;
    }

    public void setNeedFeatureWideTable(boolean needFeatureWideTable) {
        this.needFeatureWideTable = needFeatureWideTable;
    }

    public Map<String, Object> getCommonFeatures() {
        return commonFeatures;
    }
}
