/*
 * Wraps a FerrariComponent so that single rows can be pushed through it. Each constructor parses a
 * multi-config text, takes the sample table definition from the first config only, and builds the
 * component against either a cluster client or a deprecated async client. process turns a
 * positional Object[] row into a one-item request through that table's column-name-to-index map,
 * runs the component, and returns the new payload. stop releases the component.
 */
package com.dravetor.ferrari.predictor;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.basic.config.FeConfigParser;
import com.dravetor.ferrari.core.table.TableDef;
import com.dravetor.ferrari.predictor.component.FerrariComponent;
import com.dravetor.predictor.PredictItem;
import com.dravetor.predictor.carrier.RequestContext;
import com.dravetor.predictor.carrier.ResponsePayload;
import com.dravetor.predictor.component.exception.ComponentProcessException;
import com.dravetor.rtidb.client.TableAsyncClient;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class PredictorTestExecutor {

    private FerrariComponent ferrariComponent;
    private TableDef sampleTableDef;

    /**
     * Reads the whole file into a string with commons-io and delegates to the string constructor.
     */
    public PredictorTestExecutor(File file, RTIDBClusterClient cluster,
            String sampleTable) throws Exception {
        this(FileUtils.readFileToString(file), cluster, sampleTable);
    }

    public PredictorTestExecutor(String content, RTIDBClusterClient cluster,
            String sampleTable) throws Exception {
        List<FeConfig> feConfigList = FeConfigParser.parseMultiConfig(content);
        // If the first config has no table with this name, sampleTableDef is null and every later
        // process call fails inside extractRequest.
        sampleTableDef = feConfigList.get(0).getTables().get(sampleTable);
        ferrariComponent = new FerrariComponent(feConfigList, cluster, sampleTable);
    }

    @Deprecated
    public PredictorTestExecutor(File file, TableAsyncClient client,
            String sampleTable) throws Exception {
        this(FileUtils.readFileToString(file), client, sampleTable);
    }

    @Deprecated
    public PredictorTestExecutor(String content, TableAsyncClient client,
            String sampleTable) throws Exception {
        List<FeConfig> feConfigList = FeConfigParser.parseMultiConfig(content);
        sampleTableDef = feConfigList.get(0).getTables().get(sampleTable);
        ferrariComponent = new FerrariComponent(feConfigList, client, sampleTable);
    }

    @SuppressWarnings("unused")
    private List<RequestContext> loadRequests(Object[] row) throws IOException {
        List<RequestContext> requests = Lists.newArrayList();
        requests.add(extractRequest(row));
        return requests;
    }

    /**
     * Maps positional data to named raw features through the sample table's index map; for
     * example, {card:0, amt:2} with ["c1", 1000L, 3.5] gives {card:"c1", amt:3.5}. Positions that
     * are not in the map are ignored, and an index past the array's end throws.
     */
    public RequestContext extractRequest(Object[] data) {
        RequestContext request = new RequestContext();
        PredictItem item = new PredictItem();

        Map<String, Object> row = new HashMap<String, Object>();
        for (Map.Entry<String, Integer> entry : sampleTableDef.getName2Index().entrySet()) {
            String col = entry.getKey();
            int index = entry.getValue();
            row.put(col, data[index]);
        }
        item.setRawFeatures(row);

        // Each request carries exactly one item.
        request.setItems(Arrays.asList(item));
        return request;
    }

    /**
     * Delegates to the component's stop and does nothing when no component is set.
     */
    public void stop() {
        if (null != ferrariComponent) {
            ferrariComponent.stop();
        }
    }

    /**
     * A fresh payload is created for each call, so results never carry over between rows.
     */
    public ResponsePayload process(Object[] row) throws ComponentProcessException {
        ResponsePayload rpl = new ResponsePayload();
        ferrariComponent.process(extractRequest(row), rpl);
        return rpl;
    }

}
