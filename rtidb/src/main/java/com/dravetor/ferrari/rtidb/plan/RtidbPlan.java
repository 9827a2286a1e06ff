/*
 * Turns a core execution DAG of compute and join nodes into an ordered list of flow nodes for
 * rtidb window processing. Starting from the DAG's last node, createFlowNode walks dependencies
 * depth first and memoizes each converted node, so a parent shared by several children becomes one
 * FlowNode. simpleSchedule then flattens that graph so each node comes after its dependencies. A
 * compute node that needs window data gets a WindowUnion between it and its parents, and a join
 * becomes a WindowLeftJoin when its secondary table is a non-output flow schema, or a
 * MemoryLeftJoin otherwise.
 */
package com.dravetor.ferrari.rtidb.plan;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.basic.config.JoinTableConfig;
import com.dravetor.ferrari.core.basic.config.WindowConfig;
import com.dravetor.ferrari.core.compiler.model.Pair;
import com.dravetor.ferrari.core.plan.DirectedAcyclicGraph;
import com.dravetor.ferrari.core.plan.ExecutePlanGenerator;
import com.dravetor.ferrari.core.plan.Node;
import com.dravetor.ferrari.core.plan.NodeEdge;
import com.dravetor.ferrari.core.plan.node.ComputeNode;
import com.dravetor.ferrari.core.plan.node.JoinTableNode;
import com.dravetor.ferrari.core.table.TableDef;
import com.dravetor.ferrari.rtidb.exception.WindowFlowException;
import com.dravetor.ferrari.rtidb.plan.node.MemoryLeftJoin;
import com.dravetor.ferrari.rtidb.plan.node.WindowCompute;
import com.dravetor.ferrari.rtidb.plan.node.WindowLeftJoin;
import com.dravetor.ferrari.rtidb.plan.node.WindowUnion;
import com.dravetor.ferrari.rtidb.util.RtidbUtil;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtidbPlan {
    private static final Logger logger = LoggerFactory.getLogger(RtidbPlan.class);
    /**
     * Shared by all instances and used only to build edges of the dag field.
     */
    private static final FlowEdgeFactory edgeFactory = new FlowEdgeFactory();
    @Deprecated
    private DirectedAcyclicGraph<FlowNode, FlowEdge> dag = new DirectedAcyclicGraph<FlowNode, FlowEdge>(edgeFactory);
    /**
     * Set once by the constructor; each node appears after every node it depends on.
     */
    private List<FlowNode> taskList = null;
    /**
     * Raised while compute and join nodes are created, so it holds its final value only once the
     * constructor returns.
     */
    private int windowColumnMaxSize = 0;
    /**
     * Keyed by table name; these lookups decide which joins read rtidb and which table a union
     * reads.
     */
    private Map<String, TableDef> schemas;
    private TableDef outputSchema;
    /**
     * Replaced in the constructor by the key set of flowSchemas, or by null when flowSchemas is
     * null.
     */
    private Set<String> inputTables = Sets.newHashSet();
    // for rtidb internal api
    private RTIDBClusterClient clusterClient = null;
    /**
     * Resolved from FeConfig at construction and passed to the timestamp transforms of each union
     * node.
     */
    private DateTimeZone timeZone;

    /**
     * Fields are assigned before generateV2 because union and join building read schemas,
     * clusterClient and timeZone. Generation runs eagerly, so validation failures surface as
     * exceptions from this constructor.
     */
    public RtidbPlan(Map<String, TableDef> flowSchemas,
                     RTIDBClusterClient clusterClient,
                     DirectedAcyclicGraph<Node, NodeEdge> plan,
                     TableDef outputSchema) throws Exception {
        this.clusterClient = clusterClient;
        this.timeZone = DateTimeZone.forID(FeConfig.getTimeZone());
        this.schemas = flowSchemas;
        this.outputSchema = outputSchema;
        this.inputTables = null == flowSchemas ? null : flowSchemas.keySet();
        generateV2(plan);

    }

    /**
     * Throws on a plan with no vertices; otherwise converts from the last node back through its
     * dependencies, so only nodes reachable that way end up in the task list.
     */
    private void generateV2(DirectedAcyclicGraph<Node, NodeEdge> plan) throws Exception {
        if (plan.vertexSet().size() == 0) {
            throw new WindowFlowException("cannot generate rtidb plan with empty node");
        }
        Node lastNode = ExecutePlanGenerator.getLastNode(plan);
        // One memo for the whole recursion, mapping each core node to the flow node built for it.
        Map<Node, FlowNode> generatedNodes = Maps.newHashMap();
        FlowNode outputNode = createFlowNode(lastNode, generatedNodes);
        this.taskList = simpleSchedule(outputNode);
    }

    /**
     * Post-order walk: each dependency's schedule is merged in, skipping nodes already present,
     * and root goes last. Example: C depends on A and B, and B depends on A. A gives [A] and B
     * gives [A, B], which merge to [A, B]; appending C gives [A, B, C].
     */
    private List<FlowNode> simpleSchedule(FlowNode root) {
        LinkedList<FlowNode> taskList = Lists.newLinkedList();
        if (null == root) {
            return taskList;
        }
        // CollectionUtils.isEmpty covers both null and empty lists, so either makes root a leaf
        // that schedules alone.
        if (CollectionUtils.isEmpty(root.getDependencies())) {
            taskList.add(root);
            return taskList;
        }
        for (FlowNode flowNode : root.getDependencies()) {
            List<FlowNode> nodes = simpleSchedule(flowNode);
            for (FlowNode node : nodes) {
                if (false == taskList.contains(node)) {
                    taskList.add(node);
                }
            }
        }
        if (false == taskList.contains(root)){
            taskList.add(root);
        }
        return taskList;
    }

    private List<FlowNode> schedule(DirectedAcyclicGraph<FlowNode, FlowEdge> dag) {
        return simpleSchedule(dag);
    }

    /**
     * Lists vertices in the order the dag's iterator yields them; a null dag or one with no
     * vertices gives an empty list.
     */
    private List<FlowNode> simpleSchedule(DirectedAcyclicGraph<FlowNode, FlowEdge> dag) {
        LinkedList<FlowNode> taskList = Lists.newLinkedList();
        if (null == dag || 0 == dag.vertexSet().size()) {
            return taskList;
        }
        Iterator<FlowNode> iter = dag.iterator();
        while (iter.hasNext()) {
            taskList.add(iter.next());
        }
        return taskList;
    }

    /**
     * Each parent goes through createFlowNode, so a parent converted earlier is reused from
     * generatedNodes; parents are attached in the order node lists them.
     */
    private void addDependencies(Node node, FlowNode flowNode, Map<Node, FlowNode> generatedNodes) throws Exception {
        for (Node parent : node.getDependencies()) {
            flowNode.addDependencies(createFlowNode(parent, generatedNodes));
        }
    }

    /**
     * A node is put in generatedNodes only after its whole upstream has been converted, and a
     * later visit returns that same instance.
     */
    private FlowNode createFlowNode(Node node, Map<Node, FlowNode> generatedNodes) throws Exception {
        if (generatedNodes.containsKey(node)) {
            logger.info("node {} exist", node.toString());
            return generatedNodes.get(node);
        }
        FlowNode currentNode = null;
        switch (node.getNodeType()) {
            // With a union the chain becomes parents, then union, then compute: the union is the
            // compute node's only dependency and the core parents hang off the union. Without one,
            // the parents attach directly to the compute node.
            case ComputeNode:
                currentNode = createComputeFlowNode(node);
                FlowNode unionNode = createUnionFlowNode(node);
                if (null == unionNode) {
                    addDependencies(node, currentNode, generatedNodes);
                    logger.info("put node {}", node.toString());
                    generatedNodes.put(node, currentNode);
                } else {
                    currentNode.addDependencies(unionNode);
                    addDependencies(node, unionNode, generatedNodes);
                    logger.info("put node {}", node.toString());
                    generatedNodes.put(node, currentNode);
                }
                break;
            case JoinTableNode:
                currentNode = createLeftJoinFlowNode(node);
                addDependencies(node, currentNode, generatedNodes);
                logger.info("put node {}", node.toString());
                generatedNodes.put(node, currentNode);
                break;
            // Any node type other than compute or join stops plan generation with
            // WindowFlowException.
            default:
                throw new WindowFlowException(String.format("window flow not support node type %s", node.getNodeType()));
        }
        return currentNode;
    }

    /**
     * Picks the join kind by where the secondary table lives, then raises the plan-wide maximum if
     * this join is wider. Example: with the maximum at 5, a join of width 8 sets it to 8, and a
     * later width of 6 leaves it at 8.
     */
    private FlowNode createLeftJoinFlowNode(Node node) throws WindowFlowException {
        FlowNode leftJoin = null;
        JoinTableNode joinTableNode = (JoinTableNode)node;
        if (isTableFromRtidb(joinTableNode.getTableConfig().getSecondaryTable().getName())) {
            leftJoin = buildRtidbLeftJoin(joinTableNode);
        }else {
            leftJoin = buildMemoryLeftJoin(joinTableNode);
        }
        if (leftJoin.getWindowColumnSize() > getWindowColumnMaxSize()) {
            setWindowColumnMaxSize(leftJoin.getWindowColumnSize());
        }
        return leftJoin;
    }

    /**
     * Applies the same maximum-width rule as joins, using the WindowCompute's column size.
     */
    private FlowNode createComputeFlowNode(Node node) throws Exception {
        ComputeNode cn = (ComputeNode)node;
        WindowCompute wc = new WindowCompute(cn);
        if (wc.getWindowColumnSize() > getWindowColumnMaxSize()) {
            setWindowColumnMaxSize(wc.getWindowColumnSize());
        }
        return wc;

    }

    /**
     * Sets up a WindowUnion reading window rows from the rtidb table behind originalTable. The
     * partition and time columns, the end offset, size limit and order come from the compute
     * node's window config. Through the cluster client it checks that the rtidb table matches the
     * schema and indexes both columns, and throws otherwise. The row slice starts at 0 and spans
     * every source column, while the window column size is the width of the window's own input
     * table.
     */
    private WindowUnion buildUnionNode(ComputeNode cn, String pkDimension, String slideDimension, String originalTable) throws WindowFlowException {
        if (false == schemas.containsKey(originalTable)) {
            throw new WindowFlowException("partitionDimension need to be original table");
        }
        TableDef inputTable = schemas.get(originalTable);
        WindowUnion union = new WindowUnion();
        union.setEndOffset(cn.getWindowConfig().getSlideOffset());
        union.setWindowSizeLimit(cn.getWindowConfig().getWindowMaxSize());
        union.setOrder(cn.getWindowConfig().getOrder());
        union.setDimension(pkDimension);
        union.setTimeline(slideDimension);
        union.setInstanceName(inputTable.getName());
        union.setTableName(inputTable.getRtidbName());
        // getColumnIndex throws when a dimension is absent from the source schema, so that failure
        // comes before any rtidb validation call.
        union.setKeyIndex(getColumnIndex(inputTable, pkDimension));
        union.setTimeIndex(getColumnIndex(inputTable, slideDimension));
        RtidbUtil.validateRtidbSchemmaConsistance(clusterClient, union.getTableName(), inputTable);
        RtidbUtil.validateRtidbKeyExist(clusterClient, union.getTableName(),
                union.getDimension(), union.getKeyIndex());
        RtidbUtil.validateRtidbOrderExist(clusterClient, union.getTableName(),
                union.getTimeline(), union.getTimeIndex());
        // Only kAsc gets a start offset of 2; every other order gets -2.
        if (cn.getWindowConfig().getOrder() == WindowConfig.Order.kAsc) {
            union.setStartOffset(2L);
        }else {
            union.setStartOffset(-2L);
        }
        union.setStart(0);
        union.setLength(inputTable.getColumns().size());
        union.setWindowName(cn.getWindowConfig().getWindowName());
        union.setWindowColumnSize(cn.getWindowConfig().getInputTable().getColumns().size());
        union.setTransforms(
                RtidbUtil.buildTransformsForTimestamp(clusterClient, inputTable, timeZone));
        return union;
    }

    /**
     * Returns null when the window needs no data, which createFlowNode treats as the signal to
     * link parents directly. Otherwise it traces the partition and slide columns back to their
     * source table and source column names. Both must come from the same table, because one union
     * reads one rtidb table.
     */
    private WindowUnion createUnionFlowNode(Node node) throws WindowFlowException {
        ComputeNode cn = (ComputeNode)node;
        // 非窗口计算不需要数据，union
        if (!needWindowData(cn.getWindowConfig()))  {
            return null;
        }
        String pk = cn.getWindowConfig().getPartitionDimension();
        String slide = cn.getWindowConfig().getSlideDimension();
        TableDef table = cn.getWindowConfig().getInputTable();
        Pair<String, String> pkDimension = table.findSourceOfColumn(pk);
        Pair<String, String> slideDimension = table.findSourceOfColumn(slide);
        String originalTable = pkDimension.getKey();
        if (false == slideDimension.getKey().equals(originalTable)) {
            throw new WindowFlowException("partitionDimension and time come from different table " + originalTable + " " +
                    slideDimension.getKey());
        }
        return buildUnionNode(cn, pkDimension.getValue(), slideDimension.getValue(), originalTable);
    }

    /**
     * Builds a left join against a table held in memory; only the first equality condition is used.
     */
    private FlowNode buildMemoryLeftJoin(JoinTableNode node) {

        JoinTableConfig config = node.getTableConfig();
        // joinSchema runs before getTable is read for the join's schema, the same order
        // buildRtidbLeftJoin uses.
        config.joinSchema();
        MemoryLeftJoin memoryLeftJoin = new MemoryLeftJoin(node);
        memoryLeftJoin.setSchema(config.getTable());
        TableDef majorTable = node.getTableConfig().getMajorTable();
        // At least one equality condition is required here, since next() on an empty collection
        // throws.
        Pair<String, String> entry = node.getTableConfig().getEqConditions().iterator().next();
        Pair<String, String> sourceTable = majorTable.findSourceOfColumn(entry.getKey());
        // The first condition's left column is traced to its source, and only a source other than
        // the major table itself is registered as a sync table.
        if (!Objects.equals(sourceTable.getKey(), majorTable.getName())) {
            memoryLeftJoin.addSyncTable(sourceTable.getKey());
        }
        return memoryLeftJoin;
    }

    /**
     * Looks up the right side in rtidb by the first equality condition. Its left column must exist
     * in the major table and gives the left key index, and its right column becomes the lookup key
     * that rtidb must index. The secondary table's schema is checked against rtidb before any key
     * work, and the window column size is the joined table's width.
     */
    private WindowLeftJoin buildRtidbLeftJoin(JoinTableNode node) throws WindowFlowException {

        if (node.getTableConfig().getEqConditions().isEmpty()) {
            throw new WindowFlowException("join condition is empty");
        }
        WindowLeftJoin winLeftJoin = new WindowLeftJoin(node);
        node.getTableConfig().joinSchema();
        winLeftJoin.setSchema(node.getTableConfig().getTable());
        String rtidbTableName = node.getTableConfig().getSecondaryTable().getRtidbName();
        RtidbUtil.validateRtidbSchemmaConsistance(clusterClient, rtidbTableName, node.getTableConfig().getSecondaryTable());
        winLeftJoin.setRightTable(rtidbTableName);
        winLeftJoin.setWindowColumnSize(node.getTableConfig().getTable().getColumns().size());
        // 暂时只支持一个join_condition
        Pair<String, String> entry = node.getTableConfig().getEqConditions().iterator().next();
        TableDef majorTable = node.getTableConfig().getMajorTable();
        if (false == majorTable.getName2Index().containsKey(entry.getKey())) {
            throw new WindowFlowException(String.format("cannot hanlde left join node %s when join key is not exist in major table",
                    node.toString()));
        }
        winLeftJoin.addKey(entry.getValue());
        int joinKeyIndex = majorTable.getName2Index().get(entry.getKey());
        winLeftJoin.setLeftKeyIndex(joinKeyIndex);
        // validate join key is an index
        RtidbUtil.validateRtidbKeyExist(clusterClient, rtidbTableName, entry.getValue(), winLeftJoin.getRightKeyIndex());
        // A null sync table for the join column means none is added.
        String syncTable = majorTable.findSyncTableOfColumn(entry.getKey());
        if (null != syncTable) {
            winLeftJoin.addSyncTable(syncTable);
        }
        return winLeftJoin;
    }


    /**
     * A window needs data from rtidb unless its max size is limited to at most one row.
     */
    private boolean needWindowData(WindowConfig windowConfig) {
        // -1 is excluded from the limit test, so it needs data. For example, a max of 1 or 0
        // returns false and a max of 5 or -1 returns true, while another negative such as -3 also
        // returns false.
        if (windowConfig.getWindowMaxSize() != -1 && windowConfig.getWindowMaxSize() <= 1) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * True only for names in schemas whose definition is not an output table; a name absent from
     * schemas gives false, so that join is built as a memory join.
     */
    private boolean isTableFromRtidb(String tableName) {
        return this.schemas.containsKey(tableName) &&
                false == this.schemas.get(tableName).isOutputTable();

    }

    /**
     * Exact, case-sensitive match; returns the position of the first column with that name.
     */
    private int getColumnIndex(TableDef table, String column) throws WindowFlowException {
        for (int i = 0; i < table.getColumns().size(); i++) {
            if (column.equals(table.getColumns().get(i).getName())) {
                return i;
            }
        }
        throw new WindowFlowException("no column " + column + " is found");
    }

    public int getWindowColumnMaxSize() {
        return windowColumnMaxSize;
    }

    public void setWindowColumnMaxSize(int windowMaxSize) {
        this.windowColumnMaxSize = windowMaxSize;
    }

    public List<FlowNode> getTaskList() {
        return taskList;
    }

    public int getNodeSize() {
        // Returns 0 when taskList is null instead of failing.
        if (null == this.taskList) {
            return 0;
        }
        return this.taskList.size();
    }
}
