/*
 * Turns prediction requests into feature instances by running each request row through a chain of
 * window flows built from parsed FeQL configs. The constructors put FeConfig into Predict mode,
 * attach an RTIDB loader to the configs where a cluster client is available, and call
 * initWindowFlows. initWindowFlows builds one WindowFlow per config from its generated execution
 * DAG and resolves the sample table schema from the first flow. process lays each request item out
 * as a sample-table row and feeds it through the flows in order. It keeps each flow's output row
 * under its output table uuid so later flows can read it, then converts the last row into feature
 * nodes by the output schema's slot types. stop shuts every flow down.
 */
package com.dravetor.ferrari.predictor.component;

import com.dravetor.atom.featureextractor.feature.ContinuousFeatureNode;
import com.dravetor.atom.featureextractor.feature.DiscreteFeatureNode;
import com.dravetor.atom.featureextractor.feature.FeatureNode;
import com.dravetor.atom.featureextractor.processor.Instance;
import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.basic.config.FeConfigParser;
import com.dravetor.ferrari.core.feature.FeatureSlot;
import com.dravetor.ferrari.core.launcher.result.FeResult;
import com.dravetor.ferrari.core.plan.DirectedAcyclicGraph;
import com.dravetor.ferrari.core.plan.ExecutePlanGenerator;
import com.dravetor.ferrari.core.plan.Node;
import com.dravetor.ferrari.core.plan.NodeEdge;
import com.dravetor.ferrari.core.table.ColumnDef;
import com.dravetor.ferrari.core.table.TableDef;
import com.dravetor.ferrari.i18n.MessageFormatter;
import com.dravetor.ferrari.rtidb.exception.WindowFlowException;
import com.dravetor.ferrari.rtidb.flow.WindowFlow;
import com.dravetor.ferrari.rtidb.loader.RTIDBLoader;
import com.dravetor.predictor.PredictItem;
import com.dravetor.predictor.carrier.RequestContext;
import com.dravetor.predictor.carrier.ResponsePayload;
import com.dravetor.predictor.component.Component;
import com.dravetor.predictor.component.exception.ComponentProcessException;
import com.dravetor.rtidb.client.TableAsyncClient;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.dravetor.rtidb.client.impl.TableAsyncClientImpl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FerrariComponent implements Component {
    private static final Logger logger = LoggerFactory.getLogger(FerrariComponent.class);
    /**
     * Constant result code that getCode reports.
     */
    private static final int OK = 0;
    /**
     * Upper bound on the number of configs initWindowFlows accepts; one flow is built per config.
     */
    private static final int MAX_FE_NODE = 99999;
    /**
     * One flow per config, kept in config order; process runs them in this order and getStartFlow
     * takes the first.
     */
    private List<WindowFlow> flows = Lists.newArrayList();
    /**
     * Output schema of the last flow built; buildFeInstance pairs its columns by position with the
     * final row.
     */
    private TableDef outputTableDef = null;
    /**
     * First entry of the last flow's schema map, or null when that map is empty; also returned by
     * getFeatureWideTableSchema.
     */
    private TableDef featureWideTableSchema = null;
    /**
     * Uuid of featureWideTableSchema; process uses it to pick which intermediate row is returned
     * as the feature-wide row.
     */
    private String rawFeatureUuid = null;
    /**
     * Kept only for describe, which prints each config's script.
     */
    private List<FeConfig> feconfigs;
    /**
     * Sample table schema resolved from the first flow; it fixes the column count and
     * name-to-index map that extractSampleTable uses.
     */
    private TableDef sampleTableSchema = null;

    /**
     * Parses the script into configs and delegates to the list constructor for an async client.
     */
    @Deprecated
    public FerrariComponent(String feqlScript, TableAsyncClient client, String sampleTableName) throws Exception {
        this(FeConfigParser.parseMultiConfig(feqlScript), client, sampleTableName);
    }

    /**
     * Parses the script into configs and delegates to the list constructor for a cluster client.
     */
    public FerrariComponent(String feqlScript, RTIDBClusterClient client, String sampleTableName) throws Exception {
        this(FeConfigParser.parseMultiConfig(feqlScript), client, sampleTableName);
    }

    /**
     * Recovers the cluster client behind the async client by reading a field named client from
     * TableAsyncClientImpl or its superclasses. When the field is found, every config gets an
     * RTIDB loader and the flows are built on the cluster client. When it is not found, the flows
     * are built on the async client and no loader is attached.
     */
    @Deprecated
    public FerrariComponent(List<FeConfig> feconfigs, TableAsyncClient client, String sampleTableName) throws Exception {
        this.feconfigs = feconfigs;
        // The mode is set through a static call, so it is process-wide state shared by every
        // config and component, not per instance.
        FeConfig.setModel(FeConfig.Model.Predict);
        // Message text is initialised from the config locale here; the other constructors do not
        // make this call.
        MessageFormatter.init(FeConfig.getLocale());
        Field[] fields = FieldUtils.getAllFields(TableAsyncClientImpl.class);
        RTIDBClusterClient clusterClient = null;
        for (Field f : fields) {
            if (f.getName().equals("client")) {
                f.setAccessible(true);
                clusterClient = (RTIDBClusterClient) f.get(client);
                for (FeConfig feConfig : feconfigs) {
                    feConfig.setLoader(new RTIDBLoader(clusterClient));
                }
                break;
            }
        }
        if (null == clusterClient) {
            initWindowFlows(feconfigs, client, sampleTableName);
        } else {
            initWindowFlows(feconfigs, clusterClient, sampleTableName);
        }
    }

    /**
     * Attaches an RTIDB loader on the given client to each config, then builds the flows on that
     * client.
     */
    public FerrariComponent(List<FeConfig> feconfigs, RTIDBClusterClient client, String sampleTableName) throws Exception {
        this.feconfigs = feconfigs;
        FeConfig.setModel(FeConfig.Model.Predict);
        for (FeConfig feConfig : feconfigs) {
            feConfig.setLoader(new RTIDBLoader(client));
        }
        initWindowFlows(feconfigs, client, sampleTableName);
    }

    /**
     * Builds a single config from the raw script and a caller-supplied table map instead of
     * parsing table definitions. The client is unwrapped by reflection as in the list constructor,
     * with the same fallback.
     */
    @Deprecated
    public FerrariComponent(String feqlScript, TableAsyncClient client, String sampleTableName, Map<String, TableDef> tables) throws Exception {
        FeConfig feConfig = new FeConfig();
        feConfig.setScript(feqlScript);
        feConfig.setTables(tables);
        this.feconfigs = Lists.newArrayList(feConfig);
        FeConfig.setModel(FeConfig.Model.Predict);

        Field[] fields = FieldUtils.getAllFields(TableAsyncClientImpl.class);
        RTIDBClusterClient clusterClient = null;
        for (Field f : fields) {
            if (f.getName().equals("client")) {
                f.setAccessible(true);
                clusterClient = (RTIDBClusterClient) f.get(client);
                feConfig.setLoader(new RTIDBLoader(clusterClient));
                break;
            }
        }
        if (null == clusterClient) {
            initWindowFlows(Lists.newArrayList(feConfig), client, sampleTableName);
        } else {
            initWindowFlows(Lists.newArrayList(feConfig), clusterClient, sampleTableName);
        }
    }

    /**
     * Single-config variant for a cluster client, using the caller's table map.
     */
    public FerrariComponent(String feqlScript, RTIDBClusterClient client, String sampleTableName, Map<String, TableDef> tables) throws Exception {
        FeConfig feConfig = new FeConfig();
        feConfig.setScript(feqlScript);
        feConfig.setTables(tables);
        this.feconfigs = Lists.newArrayList(feConfig);
        FeConfig.setModel(FeConfig.Model.Predict);

        feConfig.setLoader(new RTIDBLoader(client));
        initWindowFlows(Lists.newArrayList(feConfig), client, sampleTableName);
    }

    /**
     * Builds a flow per config from the DAG that its execution plan generator produces and records
     * the schemas. Fails with code 1 on an empty list or on more than MAX_FE_NODE configs, and
     * with code 2 when the sample table cannot be resolved.
     */
    @Deprecated
    private void initWindowFlows(List<FeConfig> feconfigs, TableAsyncClient client, String sampleTableName) throws Exception {
        if (CollectionUtils.isEmpty(feconfigs)) {
            throw new ComponentProcessException(1, "fail to init ferrari component processor for fe configs is empty ");
        } else {
            int feNodeCount = feconfigs.size();
            if (feNodeCount > MAX_FE_NODE) {
                throw new ComponentProcessException(1, String.format("fail to init ferrari component processor for fe node size: %d > max size: %d", feNodeCount, MAX_FE_NODE));
            }
            for (FeConfig feConfig : feconfigs) {
                ExecutePlanGenerator epg = new ExecutePlanGenerator(feConfig);
                DirectedAcyclicGraph<Node, NodeEdge> dag = epg.generate();
                WindowFlow flow = new WindowFlow(dag, epg.getOutputTableDef(), feConfig, client);

                flows.add(flow);
                // These three fields are overwritten on each pass, so after the loop they describe
                // the last config's flow.
                outputTableDef = flow.getWindowFlowOutSchema();
                featureWideTableSchema = MapUtils.isNotEmpty(flow.getFlowSchemas()) ?
                        flow.getFlowSchemas().entrySet().iterator().next().getValue() : null;
                rawFeatureUuid = null == featureWideTableSchema ? null : featureWideTableSchema.getUuid();
            }
            // Looked up only after all flows exist, and always from the first flow's schemas.
            sampleTableSchema = getSampleTableDef(sampleTableName);
            if (null == sampleTableSchema) {
                throw new ComponentProcessException(2, "cannot find schema for sample table " + sampleTableName);
            }
        }
    }

    /**
     * Same steps as the async-client variant, with the flows bound to the cluster client.
     */
    private void initWindowFlows(List<FeConfig> feconfigs, RTIDBClusterClient client, String sampleTableName) throws Exception {
        if (CollectionUtils.isEmpty(feconfigs)) {
            throw new ComponentProcessException(1, "fail to init ferrari component processor for fe configs is empty ");
        } else {
            int feNodeCount = feconfigs.size();
            if (feNodeCount > MAX_FE_NODE) {
                throw new ComponentProcessException(1, String.format("fail to init ferrari component processor for fe node size: %d > max size: %d", feNodeCount, MAX_FE_NODE));
            }
            for (FeConfig feConfig : feconfigs) {
                ExecutePlanGenerator epg = new ExecutePlanGenerator(feConfig);
                DirectedAcyclicGraph<Node, NodeEdge> dag = epg.generate();
                WindowFlow flow = new WindowFlow(dag, epg.getOutputTableDef(), feConfig, client);

                flows.add(flow);
                featureWideTableSchema = MapUtils.isNotEmpty(flow.getFlowSchemas()) ?
                        flow.getFlowSchemas().entrySet().iterator().next().getValue() : null;
                rawFeatureUuid = null == featureWideTableSchema ? null : featureWideTableSchema.getUuid();
                outputTableDef = flow.getWindowFlowOutSchema();
            }
            sampleTableSchema = getSampleTableDef(sampleTableName);
            if (null == sampleTableSchema) {
                throw new ComponentProcessException(2, "cannot find schema for sample table " + sampleTableName);
            }
        }
    }

    /**
     * Reports OK regardless of the request; failures surface as ComponentProcessException instead.
     */
    @Override
    public int getCode() {
        return OK;
    }

    @Override
    public void process(RequestContext rqt, ResponsePayload rpl) throws ComponentProcessException {
        // is debug model
        if (rqt.isDebug()) {
            // Debug is a static flag on FeConfig that is reset on every request, so concurrent
            // requests share one setting.
            FeConfig.setDebug(true);
        } else {
            FeConfig.setDebug(false);
        }
        // Runs before the try block, so its empty-request and column-count errors reach the caller
        // with their own codes rather than being rewrapped.
        Object[][] input = extractSampleTable(rqt);
        try {
            List<Instance> instances = new ArrayList<Instance>();
            List<Object[]> featureWideTable = new ArrayList<Object[]>(input.length);
            // Each sample row is pushed through every flow in turn; the map of intermediate rows
            // is rebuilt for each sample row and is not shared across rows.
            for (Object[] row : input) {
                Map<String, Object[]> middleRowMap = Maps.newHashMap();
                // intermediate rows of each flow, keyed by table uuid; seeded with the sample row
                String uuid = sampleTableSchema.getUuid();
                Object[] featureWideRow = null;
                // Seeding the map under the sample table uuid lets the first flow find its input.
                // E.g. with sample uuid S and flow 1 output uuid A, the map holds S and A after
                // flow 1, and a later flow whose row definition uuid is A reads flow 1's result.
                middleRowMap.put(uuid, row);
                for (WindowFlow flow : flows) {
                    // A single-FeQL flow takes one input row, the one stored under its row
                    // definition's uuid; if nothing is stored there it gets null.
                    if (flow.isSingleFeqlFlow()) {
                        row = runFeCompute(flow, middleRowMap.get(flow.getFlowRowDef().getUuid()));
                    } else {
                        // Other flows receive, keyed by table name, the stored rows of those
                        // schemas marked as output tables; a schema with nothing stored maps to
                        // null.
                        Map<String, Object[]> rows = Maps.newHashMap();
                        for (TableDef inputTable : flow.getFlowSchemas().values()) {
                            if (!inputTable.isOutputTable()) {
                                continue;
                            }
                            uuid = inputTable.getUuid();
                            rows.put(inputTable.getName(), middleRowMap.get(uuid));
                        }
                        row = runFeCompute(flow, rows);
                    }
                    // A flow whose output table has no uuid is not recorded for later flows. Its
                    // result still becomes row, so it feeds buildFeInstance when it is the last
                    // flow.
                    uuid = flow.getOutputTableDef().getUuid();
                    if (uuid == null) {
                        continue;
                    }
                    middleRowMap.put(uuid, row);
                }
                // row now holds the last flow's result; initWindowFlows ensures there is at least
                // one flow.
                Instance ins = buildFeInstance(row);
                instances.add(ins);
                // When requested, appends the intermediate row stored under rawFeatureUuid, or
                // null, keeping one entry per sample row.
                if (rqt.isNeedFeatureWideTable()) {
                    featureWideRow = null == rawFeatureUuid ? null : middleRowMap.get(rawFeatureUuid);
                    featureWideTable.add(featureWideRow);
                }
            }
            // The list is set even when the feature-wide table was not requested, in which case it
            // is empty.
            rpl.setFeatureWideTable(featureWideTable);
            rpl.setInstances(instances);
        } catch (Exception e) {
            ComponentProcessException cpe = new ComponentProcessException(1, e.getMessage());
            cpe.setStackTrace(e.getStackTrace());
            throw cpe;
        }
    }

    /**
     * Column i of the output schema reads row[i], which must be a FeatureSlot or null. A null slot
     * is skipped, and columns whose slot type is neither DISCRETE nor CONTINUOUS add nothing.
     */
    private Instance buildFeInstance(Object[] row) {

        List<FeatureNode> features = Lists.newArrayList();
        for (int i = 0; i < outputTableDef.getColumns().size(); i++) {
            ColumnDef columnDef = outputTableDef.getColumns().get(i);
            switch (columnDef.getSlotType()) {
                case DISCRETE:
                    List<FeatureNode> fns = buildFeatureNodes((FeatureSlot) row[i],
                            columnDef.getName(), columnDef.getSlot(), false);
                    if (null != fns) {
                        features.addAll(fns);
                    }
                    break;
                case CONTINUOUS:
                    fns = buildFeatureNodes((FeatureSlot) row[i],
                            columnDef.getName(), columnDef.getSlot(), true);
                    if (null != fns) {
                        features.addAll(fns);
                    }
                default:
                    break;
            }
        }
        Instance instance = new Instance();
        instance.setFeatures(features);
        return instance;
    }

    /**
     * Produces one node per entry up to getSize, reading signs and values in parallel, so both
     * arrays must hold at least that many entries. Returns null for a missing slot, which the
     * callers skip.
     */
    private List<FeatureNode> buildFeatureNodes(FeatureSlot fs, String featureName, int slot, boolean isContinuous) {
        if (null == fs) {
            logger.debug("feature is null, skipping");
            return null;
        }
        List<FeatureNode> fns = Lists.newArrayList();
        Object[] values = fs.getValues();
        long[] signs = fs.getSigns();
        FeatureNode node;
        if (isContinuous) {
            // E.g. an Integer value 3 with sign 42 yields a continuous node with sign 42, value
            // 3.0 and origin "3".
            for (int i = 0; i < fs.getSize(); i++) {
                // Continuous values must be Numbers; a null value is taken as 0 with an empty origin.
                node = new ContinuousFeatureNode(featureName, slot, signs[i],
                        values[i] == null ? 0.0 : ((Number) values[i]).doubleValue());
                node.setOrigin(values[i] == null ? "" : values[i].toString());
                logger.debug("feature {} slot {} sign {} origin value {}",
                        featureName, fs.getSlot(), signs[i], values[i]);
                fns.add(node);
            }
        } else {
            for (int i = 0; i < fs.getSize(); i++) {
                // Discrete nodes carry only the sign; the raw value is kept only as the origin
                // string.
                node = new DiscreteFeatureNode(featureName, slot, signs[i]);
                node.setOrigin(values[i] == null ? "" : values[i].toString());
                logger.debug("feature {} slot {} sign {} origin value {}",
                        featureName, slot, signs[i], values[i]);
                fns.add(node);
            }
        }
        return fns;
    }

    /**
     * Stops each flow in list order; does nothing when no flows were built.
     */
    @Override
    public void stop() {
        if (CollectionUtils.isNotEmpty(flows)) {
            for (WindowFlow flow : flows) {
                flow.stop();
            }
        }
    }

    /**
     * A null flow passes the row through unchanged; a result with no row is a failure with code 1.
     */
    private Object[] runFeCompute(WindowFlow flow, Object[] row) throws WindowFlowException, ComponentProcessException {
        if (null == flow) {
            return row;
        } else {
            FeResult result = flow.process(row);
            if (null == result.getRow()) {
                throw new ComponentProcessException(1,
                        "fail to run fe compute window flow, for result row is null");
            }
            return result.getRow();
        }
    }

    /**
     * Map-input counterpart of the method above; a null flow yields null rather than any input
     * row.
     */
    private Object[] runFeCompute(WindowFlow flow, Map<String, Object[]> rows) throws WindowFlowException, ComponentProcessException {
        if (null == flow) {
            return null;
        } else {
            FeResult result = flow.process(rows);
            if (null == result.getRow()) {
                throw new ComponentProcessException(1,
                        "fail to run fe compute window flow, for result row is null");
            }
            return result.getRow();
        }
    }

    /**
     * The sample table is looked up among the first flow's schemas; with no flows this fails with
     * code 1.
     */
    private WindowFlow getStartFlow() throws ComponentProcessException {
        if (CollectionUtils.isEmpty(flows)) {
            throw new ComponentProcessException(1,
                    "fail to run component for flows is null");
        }
        return flows.get(0);
    }

    /**
     * Builds one row per request item, with one column per sample-schema column; columns that no
     * input sets stay null. Fails with code 1 when the request has no items.
     */
    private Object[][] extractSampleTable(RequestContext rqt) throws ComponentProcessException {
        if (rqt.getItems() == null || rqt.getItems().isEmpty()) {
            throw new ComponentProcessException(1, "request " + rqt.getRequestId() + " is empty");
        }
        int rowNum = rqt.getItems().size();
        int colNum = sampleTableSchema.getColumns().size();
        Object[][] table = new Object[rowNum][colNum];
        for (int i = 0; i < rowNum; i++) {
            PredictItem item = rqt.getItems().get(i);
            if (CollectionUtils.isNotEmpty(item.getRawFeaturesList())) {
                // A positional list must match the schema's column count exactly and is copied in
                // order; common features are not applied to such an item.
                if (item.getRawFeaturesList().size() != sampleTableSchema.getColumns().size()) {
                    throw new ComponentProcessException(2,
                            "invalid item " + item.getId() + " features for request " + rqt.getRequestId());
                }
                for (int j = 0; j < colNum; j++) {
                    table[i][j] = item.getRawFeaturesList().get(j);
                }
            } else {
                // Name-based layout: common features are written first and item features after, so
                // an item value overrides a common one for the same column. E.g. columns {id:0,
                // city:1, amt:2}, common {city=x} and item {amt=5, foo=1} give [null, x, 5] and a
                // warning for foo.
                if (MapUtils.isNotEmpty(rqt.getCommonFeatures())) {
                    for (Map.Entry<String, Object> commonFeature : rqt.getCommonFeatures().entrySet()) {
                        Integer index = sampleTableSchema.getName2Index().get(commonFeature.getKey());
                        if (null == index) {
                            logger.warn("fail to get index of col {}", commonFeature.getKey());
                            continue;
                        }
                        table[i][index] = commonFeature.getValue();
                    }
                }
                if (MapUtils.isNotEmpty(item.getRawFeatures())) {
                    for (Map.Entry<String, Object> feature : item.getRawFeatures().entrySet()) {
                        Integer index = sampleTableSchema.getName2Index().get(feature.getKey());
                        if (index == null) {
                            logger.warn("fail to get index of col {}", feature.getKey());
                            continue;
                        }
                        table[i][index] = feature.getValue();
                    }
                }
            }
        }
        return table;
    }

    /**
     * Checks each schema of the first flow, in map iteration order, for a prn equal to the given
     * name and then for a uuid equal to it; returns the first match or null.
     */
    private TableDef getSampleTableDefByUuid(String sampleTableName) throws ComponentProcessException {
        for (Map.Entry<String, TableDef> schema : getStartFlow().getFlowSchemas().entrySet()) {
            TableDef table = schema.getValue();
            if (table.getPrn() != null && sampleTableName.equals(table.getPrn())) {
                return table;
            }
            if (sampleTableName.equals(table.getUuid())) {
                return schema.getValue();
            }
        }
        return null;
    }

    /**
     * Tries the name as a key of the first flow's schema map before falling back to matching on
     * prn and uuid.
     */
    private TableDef getSampleTableDef(String sampleTableName) throws ComponentProcessException {
        TableDef schema = getStartFlow().getFlowSchemas().get(sampleTableName);
        if (null != schema) {
            return schema;
        }
        return getSampleTableDefByUuid(sampleTableName);
    }

    /**
     * Builds a JSON-shaped description from the component name, the main table name or the text
     * null, and each script wrapped in quotes with runs of newlines collapsed into one space. It
     * ends with fixed branch, version, commit and commit-time values.
     */
    @Override
    public String describe() {
        List<String> scriptStrList = Lists.newArrayList();
        for (FeConfig feConfig : feconfigs) {
            scriptStrList.add(String.format("\"%s\"", feConfig.getScript().replaceAll("\\n+", " ")));
        }
        StringBuilder builder = new StringBuilder();
        builder.append("{").append("\"name\":\"ferrari\",").append("\"mainTable\":").append("\"").append(null == sampleTableSchema ? "null" : sampleTableSchema.getName()).append("\",");
        builder.append("\"feScript\":[").append(StringUtils.join(scriptStrList, ","));
        builder.append("],\"version\":{\"branch\":\"").append("feature/feql_core_aio").append("\",\"version\":\"")
                .append("1.7.4.1-core001-RELEASE").append("\",\"commitId\":\"").append("23145ad6261922fcd5f373210fe7c2e82799dc7c").append("\",\"commitTime\":\"").append("2019-06-04T14:51:25+0800");
        builder.append("\"}}");
        return builder.toString();
    }

    /**
     * Null when the last flow built has no schemas.
     */
    public TableDef getFeatureWideTableSchema() {
        return featureWideTableSchema;
    }

}
