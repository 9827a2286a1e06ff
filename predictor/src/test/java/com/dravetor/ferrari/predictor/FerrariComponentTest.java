/*
 * Exercises FerrariComponent, which turns request items into feature instances using FE configs
 * and a table store. The static helpers, shared with the other predictor tests, do four jobs: load
 * the program's case data into a store under a chosen ZooKeeper root, wrap a row as a one-item
 * request, run a component and return its single instance's features, and render features as
 * name@slot=origin. The tests cover a single config, a chain in which a later config reads an
 * earlier config's output table, a third config that joins two outputs, and the codes and messages
 * of failures.
 */
package com.dravetor.ferrari.predictor;

import com.dravetor.atom.featureextractor.feature.ContinuousFeatureNode;
import com.dravetor.atom.featureextractor.feature.DiscreteFeatureNode;
import com.dravetor.atom.featureextractor.feature.FeatureNode;
import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.predictor.common.ConfigReader;
import com.dravetor.ferrari.predictor.component.FerrariComponent;
import com.dravetor.predictor.PredictItem;
import com.dravetor.predictor.carrier.RequestContext;
import com.dravetor.predictor.carrier.ResponsePayload;
import com.dravetor.predictor.component.exception.ComponentProcessException;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.joda.time.DateTime;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FerrariComponentTest {
    // the fifth case: card c001 on its second day, after two cases of the day before
    static final Object[] CASE = {"c001", new DateTime(1559717485000L), 1520.0};
    /**
     * JSON schema of the trx table, spliced into the configs below.
     */
    static final String TRX = "\"trx\": {\"columns\": [{\"name\": \"card\", \"type\": \"string\"},"
            + " {\"name\": \"ts\", \"type\": \"timestamp\"}, {\"name\": \"amt\", \"type\": \"double\"}]}";
    /**
     * The window line with max_size left as %d for String.format. The offset of 604800000 ms is
     * seven days. The escaped \\n becomes \n inside the JSON string, so once parsed the script has
     * one statement per line.
     */
    static final String WINDOW = "w = window(table=trx, keys=card, order=ts, max_size=%d, offset=604800000)\\n";
    /**
     * One group of two configs. The first writes cnt and total to output uuid out-1. The second
     * declares table o1 with that uuid and output true, which is how it reads the first config's
     * result.
     */
    static final String CHAIN = "[[{\"tables\": {" + TRX + "}, \"outputTableUuid\": \"out-1\", \"script\": \""
            + String.format(WINDOW, 10) + "cnt = count(w.amt)\\ntotal = sum(w.amt)\"},"
            + " {\"tables\": {\"o1\": {\"columns\": [{\"name\": \"cnt\", \"type\": \"bigint\"}, {\"name\": \"total\","
            + " \"type\": \"double\"}], \"uuid\": \"out-1\", \"output\": true}}, \"script\": \""
            + "w = window(table=o1, keys=cnt, order=total, max_size=1)\\ncnt_text = discrete(string(cnt))\\n"
            + "total = continuous(total)\"}]]";
    /**
     * Two configs over trx write to out-1 and out-2, with windows of 10 and 2 rows. A third config
     * declares both outputs and left-joins o1 to o2 on card_id = uid.
     */
    static final String JOINED = "[[{\"tables\": {" + TRX + "}, \"outputTableUuid\": \"out-1\", \"script\": \""
            + String.format(WINDOW, 10) + "card_id = card\\ncnt = count(w.amt)\"},"
            + " {\"tables\": {" + TRX + "}, \"outputTableUuid\": \"out-2\", \"script\": \""
            + String.format(WINDOW, 2) + "uid = card\\ntotal = sum(w.amt)\"},"
            + " {\"tables\": {\"o1\": {\"columns\": [{\"name\": \"card_id\", \"type\": \"string\"}, {\"name\": \"cnt\","
            + " \"type\": \"bigint\"}], \"uuid\": \"out-1\", \"output\": true}, \"o2\": {\"columns\": [{\"name\": \"uid\","
            + " \"type\": \"string\"}, {\"name\": \"total\", \"type\": \"double\"}], \"uuid\": \"out-2\", \"output\": true}},"
            + " \"script\": \"j = left_join(o1, o2, card_id=uid)\\nw = window(table=j, keys=card_id, order=cnt, max_size=1)\\n"
            + "card = discrete(card_id)\\ncnt = continuous(cnt)\\ntotal = continuous(total)\"}]]";

    /**
     * A store of its own, holding the program's cases, imported as the program does.
     */
    static RTIDBClusterClient cases(String rootPath) throws Exception {
        // Only the ZooKeeper root path is overridden, so each test gets a store of its own. The
        // import reads the same properties.
        Properties env = new Properties();
        env.load(App.class.getResourceAsStream("/config.properties"));
        env.setProperty("rtidb.zkRootPath", rootPath);
        RTIDBClusterClient cluster = App.buildClusterClient(env);
        App.importCaseData(cluster, env);
        return cluster;
    }

    /**
     * Maps the row by position to the names card, ts and amt, so the row must have at least three
     * elements.
     */
    static RequestContext request(Object[] row) {
        Map<String, Object> features = new HashMap<String, Object>();
        features.put("card", row[0]);
        features.put("ts", row[1]);
        features.put("amt", row[2]);
        PredictItem item = new PredictItem();
        item.setRawFeatures(features);
        RequestContext request = new RequestContext();
        request.setItems(Arrays.asList(item));
        return request;
    }

    /**
     * Fails the test unless the component returns exactly one instance.
     */
    static List<FeatureNode> features(FerrariComponent component, RequestContext request) throws Exception {
        ResponsePayload response = new ResponsePayload();
        component.process(request, response);
        assertEquals(1, response.getInstances().size());
        return response.getInstances().get(0).getFeatures();
    }

    /**
     * Renders each feature as name@slot=origin, giving for example [amt_bin@2=2000, cnt@4=3].
     */
    static String describe(List<FeatureNode> features) {
        List<String> described = new ArrayList<String>();
        for (FeatureNode feature : features) {
            described.add(feature.getName() + "@" + feature.getSlot() + "=" + feature.getOrigin());
        }
        return described.toString();
    }

    /**
     * Takes the first eight bytes of the murmur3_128 hash of the UTF-8 text as a long. A discrete
     * feature is expected to carry the sign of "slot:value", such as "2:2000", and a continuous
     * one the sign of its slot alone, such as "4".
     */
    static long sign(String text) {
        return Hashing.murmur3_128().hashString(text, StandardCharsets.UTF_8).asLong();
    }

    @Test
    public void oneConfigGivesTheCasesFeatures() throws Exception {
        FerrariComponent component = new FerrariComponent(ConfigReader.readConf("fe_config.json"), cases("/one"), "trx");
        RequestContext request = request(CASE);
        // Asks the response to carry the feature wide table as well as the instances.
        request.setNeedFeatureWideTable(true);
        ResponsePayload response = new ResponsePayload();
        component.process(request, response);
        List<FeatureNode> features = response.getInstances().get(0).getFeatures();
        // cnt_bucket appears twice in slot 3, so one feature can place several values in the same
        // slot.
        assertEquals("[amt_bin@2=2000, cnt_bucket@3=2_1, cnt_bucket@3=5_2, cnt@4=3, total@5=1806.0, avg_amt@6=602.0,"
                + " since_last@7=79199]", describe(features));
        assertTrue(features.get(0) instanceof DiscreteFeatureNode);
        assertEquals(sign("2:2000"), features.get(0).getSign());
        ContinuousFeatureNode cnt = (ContinuousFeatureNode) features.get(3);
        assertEquals(3.0, cnt.getValue(), 0);
        // The continuous cnt is signed by its slot alone, "4", not by slot and value.
        assertEquals(sign("4"), cnt.getSign());
        // the wide table holds the sample row of each item
        assertArrayEquals(CASE, response.getFeatureWideTable().get(0));

        String description = component.describe();
        // The description is JSON starting with name, then mainTable, then the feScript lines.
        assertTrue(description, description.startsWith("{\"name\":\"ferrari\",\"mainTable\":\"trx\",\"feScript\":[\"w = window("));
        component.stop();
    }

    @Test
    public void chainedConfigsReadTheEarlierOutput() throws Exception {
        FerrariComponent component = new FerrariComponent(CHAIN, cases("/chain"), "trx");
        // Only the second config's features reach the instance: cnt_text in slot 1 is the string
        // of the first config's count, and total in slot 2.
        assertEquals("[cnt_text@1=3, total@2=1806.0]", describe(features(component, request(CASE))));
    }

    @Test
    public void aThirdConfigJoinsTheFirstTwoOutputsInMemory() throws Exception {
        FerrariComponent component = new FerrariComponent(JOINED, cases("/joined"), "trx");
        // the second config's window holds two rows: this case and c001's newest before it
        assertEquals("[card@1=c001, cnt@2=3, total@3=1750.0]", describe(features(component, request(CASE))));
    }

    @Test
    public void failuresCarryTheirCodes() throws Exception {
        RTIDBClusterClient cluster = cases("/codes");
        String config = ConfigReader.readConf("fe_config.json");
        FerrariComponent component = new FerrariComponent(config, cluster, "trx");
        RequestContext empty = new RequestContext();
        empty.setItems(Collections.<PredictItem>emptyList());
        // Both the code and the full message text are asserted exactly, so any change to the
        // message wording breaks this test.
        assertCode(1, "request null is empty", () -> component.process(empty, new ResponsePayload()));
        assertCode(1, "fail to init ferrari component processor for fe configs is empty ",
                () -> new FerrariComponent(new ArrayList<FeConfig>(), cluster, "trx"));
        // A main-table name with no sample schema is rejected with code 2.
        assertCode(2, "cannot find schema for sample table card", () -> new FerrariComponent(config, cluster, "card"));

        // a positional item must have one value a column
        RequestContext positional = request(CASE);
        positional.getItems().get(0).setRawFeaturesList(Arrays.asList(CASE));
        // A positional list given in schema column order must yield the same features as the named
        // map.
        assertEquals(describe(features(component, request(CASE))), describe(features(component, positional)));
        // Two values for three columns is an invalid item, rejected with code 2.
        positional.getItems().get(0).setRawFeaturesList(Arrays.asList((Object) "c001", 1520.0));
        assertCode(2, "invalid item null features for request null",
                () -> component.process(positional, new ResponsePayload()));
    }

    /**
     * Unlike Runnable, this lets a lambda throw checked exceptions, so both constructors and
     * process calls can be passed to assertCode.
     */
    interface Call {
        void run() throws Exception;
    }

    /**
     * Passes only when the call throws ComponentProcessException with the exact code and message.
     * The AssertionError from fail is not caught, so a call that returns normally fails the test.
     */
    static void assertCode(int code, String message, Call call) throws Exception {
        try {
            call.run();
            fail(message);
        } catch (ComponentProcessException expected) {
            assertEquals(code, expected.getCode());
            assertEquals(message, expected.getMessage());
        }
    }
}
