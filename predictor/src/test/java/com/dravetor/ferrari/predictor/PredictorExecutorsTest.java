/*
 * Checks that the two executors, built from fe_config.json and given CASE as an array in sample
 * column order, each produce one instance with the same features as the component test.
 * FeQLPredictorExecutor and PredictorTestExecutor are run both over the cluster client directly
 * and over a TableAsyncClientImpl wrapping it.
 */
package com.dravetor.ferrari.predictor;

import com.dravetor.atom.featureextractor.processor.Instance;
import com.dravetor.ferrari.predictor.common.ConfigReader;
import com.dravetor.ferrari.predictor.component.FeQLPredictorExecutor;
import com.dravetor.predictor.carrier.ResponsePayload;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.dravetor.rtidb.client.impl.TableAsyncClientImpl;

import org.junit.Test;

import static com.dravetor.ferrari.predictor.FerrariComponentTest.CASE;
import static com.dravetor.ferrari.predictor.FerrariComponentTest.cases;
import static com.dravetor.ferrari.predictor.FerrariComponentTest.describe;
import static org.junit.Assert.assertEquals;

public class PredictorExecutorsTest {
    /**
     * The expected rendering of CASE's features, also used by FactoriesTest.
     */
    static final String FEATURES = "[amt_bin@2=2000, cnt_bucket@3=2_1, cnt_bucket@3=5_2, cnt@4=3, total@5=1806.0,"
            + " avg_amt@6=602.0, since_last@7=79199]";

    /**
     * Fails the test unless exactly one instance is returned, then renders its features.
     */
    static String instance(ResponsePayload response) {
        assertEquals(1, response.getInstances().size());
        Instance instance = response.getInstances().get(0);
        return describe(instance.getFeatures());
    }

    @Test
    public void aRowInSampleColumnOrderGivesOneInstance() throws Exception {
        RTIDBClusterClient cluster = cases("/executors");
        String config = ConfigReader.readConf("fe_config.json");
        FeQLPredictorExecutor executor = new FeQLPredictorExecutor(config, cluster, "trx", 0);
        assertEquals(FEATURES, instance(executor.process(CASE)));
        // The first executor is stopped before the second is built on the same cluster, and the
        // second must still give the same features.
        executor.stop();
        assertEquals(FEATURES, instance(new PredictorTestExecutor(config, cluster, "trx").process(CASE)));
    }

    @Test
    public void theAsyncClientsConstructorsReachItsClusterClient() throws Exception {
        RTIDBClusterClient cluster = cases("/async");
        String config = ConfigReader.readConf("fe_config.json");
        TableAsyncClientImpl client = new TableAsyncClientImpl(cluster);
        // The constructors that take the async client must reach the cluster client it wraps,
        // because the features match those built directly over the cluster.
        assertEquals(FEATURES, instance(new FeQLPredictorExecutor(config, client, "trx").process(CASE)));
        assertEquals(FEATURES, instance(new PredictorTestExecutor(config, client, "trx").process(CASE)));
    }
}
