/*
 * Wraps a FerrariComponent so a caller can predict from one positional row of sample-table values.
 * The constructors parse FeQL text, either read from a file or given directly, into configs. They
 * take the sample table's definition from the first config and build the component with the same
 * configs. process turns the array into a one-item request through extractRequest and lets the
 * component fill a new ResponsePayload. stop passes the shutdown on to the component.
 */
package com.dravetor.ferrari.predictor.component;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.basic.config.FeConfigParser;
import com.dravetor.ferrari.core.table.TableDef;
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

public class FeQLPredictorExecutor {
    private FerrariComponent ferrariComponent;
    /**
     * Definition of the sample table as found in the first parsed config; extractRequest relies on
     * its name-to-index map, so the table must be declared in that config.
     */
    private TableDef sampleTableDef;

    public FeQLPredictorExecutor(File file, RTIDBClusterClient client, String sampleTable, int zkCluster) throws Exception {
        this(FileUtils.readFileToString(file), client, sampleTable, zkCluster);
    }

    public FeQLPredictorExecutor(String feqlInput, RTIDBClusterClient client, String sampleTable, int zkCluster) throws Exception {
        List<FeConfig> feconfigs = FeConfigParser.parseMultiConfig(feqlInput, zkCluster);
        this.sampleTableDef = feconfigs.get(0).getTables().get(sampleTable);
        this.ferrariComponent = new FerrariComponent(feconfigs, client, sampleTable);
    }

    @Deprecated
    public FeQLPredictorExecutor(File file, TableAsyncClient client, String sampleTable) throws Exception {
        this(FileUtils.readFileToString(file), client, sampleTable);
    }

    @Deprecated
    public FeQLPredictorExecutor(String feqlInput, TableAsyncClient client, String sampleTable) throws Exception {
        List<FeConfig> feconfigs = FeConfigParser.parseMultiConfig(feqlInput);
        this.sampleTableDef = feconfigs.get(0).getTables().get(sampleTable);
        this.ferrariComponent = new FerrariComponent(feconfigs, client, sampleTable);
    }

    private List<RequestContext> loadRequests(Object[] input) throws IOException {
        List<RequestContext> requests = Lists.newArrayList();
        requests.add(extractRequest(input));
        return requests;
    }

    /**
     * Each column name maps to the array element at its index, e.g. name2Index {id:0, amt:1} with
     * input {7, 2.5} gives raw features {id=7, amt=2.5}; input must be at least one longer than
     * the highest index.
     */
    public RequestContext extractRequest(Object[] input) {
        RequestContext request = new RequestContext();
        PredictItem item = new PredictItem();
        Map<String, Object> row = new HashMap<>();
        for (Map.Entry<String, Integer> entry : sampleTableDef.getName2Index().entrySet()) {
            String colName = entry.getKey();
            int i = entry.getValue();
            row.put(colName, input[i]);
        }
        item.setRawFeatures(row);
        request.setItems(Arrays.asList(item));
        return request;
    }

    public void stop() {
        if (null != ferrariComponent) {
            ferrariComponent.stop();
        }
    }

    /**
     * Builds a new request on each call and returns the payload the component filled with
     * instances and the feature-wide table.
     */
    public ResponsePayload process(Object[] input) throws ComponentProcessException {
        ResponsePayload rpl = new ResponsePayload();
        RequestContext rqt = extractRequest(input);
        ferrariComponent.process(rqt, rpl);
        return rpl;
    }
}
