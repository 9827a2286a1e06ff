/*
 * Loads config.properties from the classpath and connects to an RTIDB cluster through ZooKeeper.
 * It then recreates a three-column table, fills it from a tab-separated case file, and replays
 * case.tsv rows through a FerrariComponent. Each resulting feature list is written to an output
 * file. buildClusterClient is the one place that turns the properties into an initialised cluster
 * client, and every other path starts from it. main imports the case data before it builds the
 * component and replays rows, and any failure in main is logged rather than rethrown, with
 * readers, writer and cluster closed in finally.
 */
package com.dravetor.ferrari.predictor;

import com.dravetor.atom.featureextractor.feature.FeatureNode;
import com.dravetor.atom.featureextractor.processor.Instance;
import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.basic.config.FeConfigParser;
import com.dravetor.ferrari.predictor.common.ConfigReader;
import com.dravetor.ferrari.predictor.component.FerrariComponent;
import com.dravetor.predictor.PredictItem;
import com.dravetor.predictor.carrier.RequestContext;
import com.dravetor.predictor.carrier.ResponsePayload;
import com.dravetor.rtidb.client.TableAsyncClient;
import com.dravetor.rtidb.client.TableSyncClient;
import com.dravetor.rtidb.client.TabletException;
import com.dravetor.rtidb.client.ha.RTIDBClientConfig;
import com.dravetor.rtidb.client.ha.impl.NameServerClientImpl;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.dravetor.rtidb.client.impl.TableAsyncClientImpl;
import com.dravetor.rtidb.client.impl.TableSyncClientImpl;
import com.dravetor.rtidb.ns.NS;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class App {

    private static final Logger logger = LoggerFactory.getLogger(App.class);

    /**
     * The three ZooKeeper paths all derive from rtidb.zkRootPath; for example, a root of "/rtidb"
     * gives "/rtidb/nodes", "/rtidb/table/table_data" and "/rtidb/table/notify".
     */
    public static RTIDBClusterClient buildClusterClient(Properties env) 
            throws TabletException, IOException {
        RTIDBClientConfig config = new RTIDBClientConfig();
        config.setZkEndpoints(env.getProperty("rtidb.zkEndpoints"));
        config.setZkRootPath(env.getProperty("rtidb.zkRootPath"));
        config.setZkNodeRootPath(env.getProperty("rtidb.zkRootPath") + "/nodes");
        config.setZkTableRootPath(env.getProperty("rtidb.zkRootPath") + "/table/table_data");
        config.setZkTableNotifyPath(env.getProperty("rtidb.zkRootPath") + "/table/notify");
        // Both timeouts are fixed here rather than read from the properties; the unit is whatever
        // the RTIDB client config defines.
        config.setWriteTimeout(100000);
        config.setReadTimeout(100000);
        String handleNull = env.getProperty("rtidb.handleNull", "false");
        // Only the exact lowercase string "true" turns null handling on, so "TRUE", "yes" or a
        // missing key all leave it off.
        config.setHandleNull(handleNull.equals("true"));
        RTIDBClusterClient clusterClient = new RTIDBClusterClient(config);
        // init runs before returning, so callers always receive an already initialised client.
        clusterClient.init();
        return clusterClient;
    }

    /**
     * Each call creates and initialises a new cluster client of its own, which the returned async
     * client wraps.
     */
    public static TableAsyncClient buildClient(Properties env) 
            throws TabletException, IOException {
        RTIDBClusterClient cluster = buildClusterClient(env);
        return new TableAsyncClientImpl(cluster);
    }

    /**
     * This is destructive: it drops the table named by rtidb.tname, recreates it as card, ts and
     * amt, and then puts one row per line of the file at ferrari.casePath.
     */
    static void importCaseData(RTIDBClusterClient cluster, 
            Properties env) throws Exception {
        String tsv = ConfigReader.readConf(env.getProperty("ferrari.casePath"));
        String schema = env.getProperty("ferrari.caseSchema");
        NameServerClientImpl nsc = new NameServerClientImpl(cluster.getConfig());
        nsc.init();
        nsc.dropTable(env.getProperty("rtidb.tname"));
        String[] schemaArray = schema.split(",");
        String[] nodes = env.getProperty("rtidb.tablets").split(",");
        // Only the first entry of rtidb.tablets is used, so the table gets a single leader
        // partition with pid 0 on that tablet.
        NS.PartitionMeta pm0_0 = 
            NS.PartitionMeta.newBuilder().setEndpoint(nodes[0]).setIsLeader(true).build();
        // card is the only column that gets a timestamp index.
        NS.ColumnDesc col0 = 
            NS.ColumnDesc.newBuilder().setName("card").setAddTsIdx(true).setType("string").build();
        NS.ColumnDesc col1 = 
            NS.ColumnDesc.newBuilder().setName("ts").setAddTsIdx(false).setType("int64").build();
        NS.ColumnDesc col2 = 
            NS.ColumnDesc.newBuilder().setName("amt").setAddTsIdx(false).setType("double").build();
        NS.TablePartition tp0 = 
            NS.TablePartition.newBuilder().addPartitionMeta(pm0_0)
            .setPid(0).build();
        NS.TableInfo table = NS.TableInfo.newBuilder().addTablePartition(tp0)
            .setSegCnt(8).setName(env.getProperty("rtidb.tname"))
            .setTtl(0)
            .addColumnDesc(col0)
            .addColumnDesc(col1)
            .addColumnDesc(col2)
            .build();
        nsc.createTable(table);
        nsc.close();
        // The route table is refreshed after createTable so that the sync client created next can
        // route puts to the newly created table.
        cluster.refreshRouteTable();
        TableSyncClient impl = new TableSyncClientImpl(cluster);
        // Lines are split on the platform line separator, so the case file's line endings must
        // match the machine running this.
        String[] lines = tsv.split(System.lineSeparator());
        for (String line : lines) {
            String[] cols = line.split("\t");
            // Each line needs at least three tab-separated columns, or the indexing below throws;
            // any columns beyond three stay null in the row.
            Object[] row = new Object[cols.length];
            row[0] = cols[0];
            // The stored timestamp is shifted by one, so a line whose second column is "1000" is
            // stored with ts 1001, and that value is also the put time.
            row[1] = Long.parseLong(cols[1]) + 1;
            row[2] = Double.parseDouble(cols[2]);
            impl.put(env.getProperty("rtidb.tname"), (Long)row[1], row);
        }
    }

    /**
     * Follows the same drop, create, refresh and put sequence as importCaseData, but for a fixed
     * table named "user" whose id, ts2 and name columns each get a timestamp index.
     */
    static void importUserCaseData(RTIDBClusterClient cluster, 
            Properties env) throws Exception {
        String tsv = ConfigReader.readConf(env.getProperty("ferrari.casePath"));
        NameServerClientImpl nsc = new NameServerClientImpl(cluster.getConfig());
        nsc.init();
        nsc.dropTable("user");
        String[] nodes = env.getProperty("rtidb.tablets").split(",");
        NS.PartitionMeta pm0_0 = 
            NS.PartitionMeta.newBuilder().setEndpoint(nodes[0]).setIsLeader(true).build();
        NS.ColumnDesc col0 = 
            NS.ColumnDesc.newBuilder().setName("id").setAddTsIdx(true).setType("string").build();
        NS.ColumnDesc col1 = 
            NS.ColumnDesc.newBuilder().setName("ts2").setAddTsIdx(true).setType("int64").build();
        NS.ColumnDesc col2 = 
            NS.ColumnDesc.newBuilder().setName("name").setAddTsIdx(true).setType("double").build();
        NS.TablePartition tp0 = 
            NS.TablePartition.newBuilder().addPartitionMeta(pm0_0)
            .setPid(0).build();
        NS.TableInfo table = NS.TableInfo.newBuilder().addTablePartition(tp0)
            .setSegCnt(8).setName("user")
            .setTtl(0)
            .addColumnDesc(col0)
            .addColumnDesc(col1)
            .addColumnDesc(col2)
            .build();
        nsc.createTable(table);
        nsc.close();
        cluster.refreshRouteTable();
        TableSyncClient impl = new TableSyncClientImpl(cluster);
        String[] lines = tsv.split(System.lineSeparator());
        for (String line : lines) {
            String[] cols = line.split("\t");
            Object[] row = new Object[cols.length];
            row[0] = cols[0];
            row[1] = Long.parseLong(cols[1]) + 1;
            row[2] = Double.parseDouble(cols[2]);
            impl.put("user", (Long)row[1], row);
        }
    }

    /**
     * Order matters here: the properties are loaded first, the cluster is built and seeded with
     * case data, the feature configs are parsed into a component for sample table "trx", and then
     * each case.tsv row is processed and written out.
     */
    public static void main(String[] args) {
        InputStreamReader fr = null;
        OutputStreamWriter osw = null;
        RTIDBClusterClient cluster = null;
        NameServerClientImpl nsc = null;
        try {
            FeConfig.setDebug(true);
            // If config.properties is not on the classpath, the stream is null, and the resulting
            // exception is caught and logged below.
            InputStream is = App.class.getResourceAsStream("/config.properties");
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            Properties env = new Properties();
            env.load(isr);
            isr.close();
            cluster = buildClusterClient(env);
            importCaseData(cluster, env);
            OutputStream os = new FileOutputStream(env.getProperty("ferrari.outputPath"));
            osw = new OutputStreamWriter(os);
            String content = ConfigReader.readConf(env.getProperty("ferrari.configPath"));
            List<FeConfig> feConfigs = FeConfigParser.parseMultiConfig(content);
            FerrariComponent component = new FerrariComponent(feConfigs, cluster, "trx");
            // The rows replayed here come from the classpath resource case.tsv, which is separate
            // from the ferrari.casePath file used for the import.
            fr = new InputStreamReader(App.class.getResourceAsStream("/case.tsv"));
            BufferedReader br = new BufferedReader(fr);
            String line = null;
            while ((line = br.readLine()) != null) {
                String[] parts = line.split("\t");
                RequestContext request = new RequestContext();
                PredictItem item = new PredictItem();

                Map<String, Object> row = new HashMap<String, Object>();
                row.put("card", parts[0]);
                // Unlike the import, the timestamp is passed as the raw epoch millis value without
                // the +1 shift, wrapped in a joda DateTime.
                row.put("ts", new DateTime(Long.parseLong(parts[1])));
                row.put("amt", Double.parseDouble(parts[2]));
                item.setRawFeatures(row);

                request.setItems(Arrays.asList(item));
                ResponsePayload rpl = new ResponsePayload();
                component.process(request, rpl);
                StringBuilder builder = new StringBuilder();
                // Only the first instance of the response is used, since exactly one item was
                // sent.
                Instance ins = rpl.getInstances().get(0);
                int index = 0;
                for (FeatureNode fn : ins.getFeatures()) {
                    if (index > 0) {
                        builder.append("\t");
                    }
                    // Each feature is written as slot:sign:origin and features are joined by tabs;
                    // for example, two features give "1:123:a\t2:456:b".
                    builder.append(fn.getSlot()).append(":").append(fn.getSign()).append(":").append(fn.getOrigin());
                    index ++;
                }
                builder.append("\n");
                // The instance's own toString is also printed to stdout, without a trailing
                // newline.
                System.out.print(ins);
                osw.write(builder.toString());
            }
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    logger.error("fail to close file handle ", e);
                }
            }
            // The writer is flushed before it is closed so that buffered feature lines reach the
            // output file.
            if (osw != null) {
                try {
                    osw.flush();
                    osw.close();
                } catch (IOException e) {
                    logger.error("fail to close file handle ", e);
                }
            }
            if (cluster != null) {
                cluster.close();
            }
            if (nsc != null) {
                nsc.close();
            }
        }

    }
}
