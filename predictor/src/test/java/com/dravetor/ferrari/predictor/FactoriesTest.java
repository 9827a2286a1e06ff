/*
 * Builds Ferrari components through the factories and checks the store-client factory. A component
 * is made either from a multi-config text read through ConfigReader, or from an FE script plus the
 * model's input samples. Each runs against a store filled by FerrariComponentTest.cases, and its
 * features for the shared CASE are compared in the form that describe renders. The cluster factory
 * is required to return null until the ZooKeeper endpoints, root path and node root path are all
 * set.
 */
package com.dravetor.ferrari.predictor;

import com.dravetor.ferrari.predictor.common.ConfigReader;
import com.dravetor.ferrari.predictor.component.FerrariComponent;
import com.dravetor.ferrari.predictor.factory.FerrariComponentFactory;
import com.dravetor.ferrari.predictor.factory.RTIDBClusterFactory;
import com.dravetor.predictor.workflow.ModelInputSample;
import com.dravetor.predictor.workflow.WorkflowContext;
import com.dravetor.prophet.core.element.Table;
import com.dravetor.rtidb.client.ha.RTIDBClientConfig;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;

import java.util.Arrays;

import org.junit.Test;

import static com.dravetor.ferrari.predictor.FerrariComponentTest.CASE;
import static com.dravetor.ferrari.predictor.FerrariComponentTest.cases;
import static com.dravetor.ferrari.predictor.FerrariComponentTest.describe;
import static com.dravetor.ferrari.predictor.FerrariComponentTest.features;
import static com.dravetor.ferrari.predictor.FerrariComponentTest.request;
import static com.dravetor.ferrari.predictor.PredictorExecutorsTest.FEATURES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FactoriesTest {
    /**
     * Sample schema for trx: card string, ts timestamp and amt double, in the order that request
     * rows carry them.
     */
    static final ModelInputSample TRX = new ModelInputSample("trx", Arrays.asList(new Table.SchemaTerm("card", "string"),
            new Table.SchemaTerm("ts", "timestamp"), new Table.SchemaTerm("amt", "double")));

    @Test
    public void componentsFromAMultiConfigOrFromAScriptAndTheModelsSamples() throws Exception {
        RTIDBClusterClient cluster = cases("/factory");
        WorkflowContext multi = new WorkflowContext();
        multi.setMultiFeConfig(ConfigReader.readConf("fe_config.json"));
        multi.setTargetModuleInputSample(TRX);
        // A component built from the multi-config must give the same features that
        // PredictorExecutorsTest expects from the executors.
        assertEquals(FEATURES, describe(features(FerrariComponentFactory.createComponent(multi, cluster), request(CASE))));

        WorkflowContext script = new WorkflowContext();
        // The window keeps at most two rows within 604800000 ms (7 × 24 × 3600 × 1000, i.e. seven
        // days). The only feature is lead(w.amt, 1), the amount one row after the window's head,
        // which is 230.0 for CASE.
        script.setFeScript("w = window(table=trx, keys=card, order=ts, max_size=2, offset=604800000)\n"
                + "card = key(card)\nlast = continuous(lead(w.amt, 1))");
        script.setModelInputSamples(Arrays.asList(TRX));
        script.setTargetModuleInputSample(TRX);
        FerrariComponent fromScript = FerrariComponentFactory.createComponent(script, cluster);
        assertEquals("[last@2=230.0]", describe(features(fromScript, request(CASE))));
        // The component's description must carry the script text under feScript.
        assertTrue(fromScript.describe().contains("\"feScript\":[\"w = window(table=trx, keys=card"));
    }

    @Test
    public void aClusterOnlyForAFullConfig() throws Exception {
        RTIDBClientConfig config = new RTIDBClientConfig();
        // A null config, an empty config and a config lacking only the node root path all give
        // null rather than a client.
        assertNull(RTIDBClusterFactory.createCluster(null));
        assertNull(RTIDBClusterFactory.createCluster(config));
        config.setZkEndpoints("localhost:2181");
        config.setZkRootPath("/cluster");
        assertNull(RTIDBClusterFactory.createCluster(config));
        config.setZkNodeRootPath("/cluster/nodes");
        // Fills a store under root /cluster, the same root this config points at, so the client
        // built next can find table trx.
        cases("/cluster");
        RTIDBClusterClient cluster = RTIDBClusterFactory.createCluster(config);
        // ready: it sees the tables of its store
        assertNotNull(cluster.getHandler("trx"));
    }
}
