/*
 * Runs one row at a time through a windowed feature pipeline described by an RtidbPlan task list.
 * The constructors read the table schemas from the config, build the plan and give the union and
 * left-join executors an async table client. initTableSchema creates storage tables through a name
 * server: time-indexed tables for window unions and key-indexed tables for left-join right tables.
 * process wraps the input rows as MemoryRow objects and walks the task list in order, starting
 * unions and remote left joins asynchronously and waiting on their futures before dependent joins
 * and before each compute step. It then filters the output table's row into the FeResult. Window
 * buffers and pending futures exist only for one process call, while the executors and timeColMap
 * persist on the instance.
 */
package com.dravetor.ferrari.rtidb.flow;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.basic.window.impl.FeRingBufferQueue;
import com.dravetor.ferrari.core.feature.FeSlot;
import com.dravetor.ferrari.core.launcher.result.FeResult;
import com.dravetor.ferrari.core.plan.DirectedAcyclicGraph;
import com.dravetor.ferrari.core.plan.Node;
import com.dravetor.ferrari.core.plan.NodeEdge;
import com.dravetor.ferrari.core.table.ColumnDef;
import com.dravetor.ferrari.core.table.MemoryRow;
import com.dravetor.ferrari.core.table.TableDef;
import com.dravetor.ferrari.rtidb.exception.WindowFlowException;
import com.dravetor.ferrari.rtidb.flow.impl.WindowComputeExecutor;
import com.dravetor.ferrari.rtidb.flow.impl.WindowLeftJoinExecutor;
import com.dravetor.ferrari.rtidb.flow.impl.WindowUnionExecutor;
import com.dravetor.ferrari.rtidb.loader.RTIDBLoader;
import com.dravetor.ferrari.rtidb.plan.FlowEdgeFactory;
import com.dravetor.ferrari.rtidb.plan.FlowNode;
import com.dravetor.ferrari.rtidb.plan.RtidbPlan;
import com.dravetor.ferrari.rtidb.plan.node.MemoryLeftJoin;
import com.dravetor.ferrari.rtidb.plan.node.WindowCompute;
import com.dravetor.ferrari.rtidb.plan.node.WindowLeftJoin;
import com.dravetor.ferrari.rtidb.plan.node.WindowUnion;
import com.dravetor.rtidb.client.NameServerClient;
import com.dravetor.rtidb.client.TableAsyncClient;
import com.dravetor.rtidb.client.ha.impl.RTIDBClusterClient;
import com.dravetor.rtidb.client.impl.TableAsyncClientImpl;
import com.dravetor.rtidb.ns.NS;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowFlow {
    private static final Logger logger = LoggerFactory.getLogger(WindowFlow.class);
    public boolean isSingleFeqlFlow() {
        return isSingleFeqlFlow;
    }
    public TableDef getFlowRowDef() {
        return flowRowDef;
    }
    /**
     * The switches in initTableSchema and process act only on the kLeftJoin, kUnion and kCompute
     * cases, and they skip a node of any other type.
     */
    public enum NodeType {
        kLeftJoin,
        kUnion,
        kCompute,
        kAppend
    }

    private static final FlowEdgeFactory edgeFactory = new FlowEdgeFactory();
    private RtidbPlan rtidbPlan = null;
    /**
     * This is the schema of whichever entry the config's table map yields first. process(Object[])
     * files its single row under this schema's name, so the map's iteration order decides which
     * table a bare row belongs to.
     */
    private TableDef flowRowDef;
    private Map<String, TableDef> flowSchemas;
    private boolean isSingleFeqlFlow = true;  // 该 flow 是否只有 1 个 output table
    private TableDef outputTableDef;  // feql 的输出表要比 windowFlowOutputSchema 多一个 key 列
    private TableDef windowFlowOutputSchema;  // 真实的 flow 的输出表
    /**
     * These executors live as long as the flow. wle and wue get their async client in the
     * constructor and must have it before process starts joins or unions.
     */
    private WindowComputeExecutor wce = new WindowComputeExecutor();
    private WindowLeftJoinExecutor wle = new WindowLeftJoinExecutor();
    private WindowUnionExecutor wue = new WindowUnionExecutor();
    /**
     * Maps an input table name to the timeline column of the last WindowUnion over that table seen
     * in createTimeTable.
     */
    private Map<String, String> timeColMap = new HashMap<String, String>();
    private int windowColumnMaxSize = 0;

    /**
     * Passes a null cluster client to RtidbPlan and installs no loader on the config. Both
     * executors use the async client supplied by the caller.
     */
    @Deprecated
    public WindowFlow(DirectedAcyclicGraph<Node, NodeEdge> plan, TableDef outputTableDef, FeConfig feConfig,
                      TableAsyncClient asyncClient) throws Exception {
        initFlowSchema(outputTableDef, feConfig);
        rtidbPlan = new RtidbPlan(flowSchemas, null, plan, outputTableDef);
        windowColumnMaxSize = rtidbPlan.getWindowColumnMaxSize();
        wle.setAsyncClient(asyncClient);
        wue.setAsyncClient(asyncClient);
    }

    /**
     * 1. 初始化 input tables
     * 2. 得到 outputTableDef 的 name
     * 3. 得到 windowFlowOutputSchema 在 flow 内部运行的 output table
     */
    private void initFlowSchema(TableDef outputTableDef, FeConfig feConfig) {
        flowSchemas = feConfig.getTables();
        Set<String> inputTables = flowSchemas.keySet();
        // If the config has no tables, flowRowDef stays null.
        if(inputTables.size() > 0){
            flowRowDef = flowSchemas.entrySet().iterator().next().getValue();
        }

        // Counting stops at the second table flagged as output. For example, with three tables of
        // which two are flagged, the count reaches 2 on the second flagged one, isSingleFeqlFlow
        // becomes false and the loop breaks.
        int feqlTableCnt = 0;
        for (TableDef input : flowSchemas.values()) {
            if (input.isOutputTable()) {
                ++feqlTableCnt;
            }
            if (feqlTableCnt > 1) {
                isSingleFeqlFlow = false;
                break;
            }
        }

        // Holds the caller's TableDef object itself, so the uuid and name set next also change
        // that object as the caller sees it.
        this.outputTableDef = outputTableDef;
        this.outputTableDef.setUuid(feConfig.getOutputTableUuid());
        // The config's name replaces the table's own name only when it is non-blank.
        if (null != this.outputTableDef && StringUtils.isNoneBlank(feConfig.getOutputTableName())) {
            this.outputTableDef.setName(feConfig.getOutputTableName());
        }
        // Built after the rename above, so the internal output schema carries the same name as
        // outputTableDef.
        windowFlowOutputSchema = createWindowFlowOutputTable(outputTableDef);
    }

    /**
     * Copies the column list in order and drops every column whose slot type is KEY. For example,
     * [key, a, b] becomes [a, b]. The ColumnDef objects are shared with lastTable, and only the
     * list is new.
     */
    private TableDef createWindowFlowOutputTable(TableDef lastTable) {
        //去掉key列
        List<ColumnDef> columns = Lists.newArrayList();
        for(ColumnDef columnDef : lastTable.getColumns()) {
            if (columnDef.getSlotType().equals(FeSlot.SlotType.KEY)) {
                continue;
            }
            columns.add(columnDef);
        }
        return new TableDef(lastTable.getName(), columns);
    }

    public TableDef getWindowFlowOutSchema() {
        return windowFlowOutputSchema;
    }



    /**
     * The loader is installed on the config after initFlowSchema has run. A single
     * TableAsyncClientImpl built on the cluster client is shared by the left-join and union
     * executors.
     */
    public WindowFlow(DirectedAcyclicGraph<Node, NodeEdge> plan, TableDef outputTableDef, FeConfig feConfig,
                      RTIDBClusterClient clusterClient) throws Exception {
        initFlowSchema(outputTableDef, feConfig);
        feConfig.setLoader(new RTIDBLoader(clusterClient));
        rtidbPlan = new RtidbPlan(flowSchemas, clusterClient, plan, outputTableDef);
        windowColumnMaxSize = rtidbPlan.getWindowColumnMaxSize();
        TableAsyncClient asyncClient =  new TableAsyncClientImpl(clusterClient);
        wle.setAsyncClient(asyncClient);
        wue.setAsyncClient(asyncClient);
    }

    /**
     * Returns false when no plan exists or when any table creation fails. It stops at the first
     * failure, and tables already created by then stay in place. Left-join right tables are
     * created as the tasks are met, but union tables are created only after the whole task list is
     * grouped, in HashMap order rather than task order.
     */
    public boolean initTableSchema(NameServerClient ns) {
        if (null == rtidbPlan || null == rtidbPlan.getTaskList()) {
            return false;
        }
        Iterator<FlowNode> it = rtidbPlan.getTaskList().iterator();
        boolean ok = false;
        Map<String, List<WindowUnion>> multiWindows = new HashMap<String, List<WindowUnion>>();
        Set<String> tables = new HashSet<String>();
        while (it.hasNext()) {
            FlowNode fn = it.next();
            switch (fn.getType()) {
                case kLeftJoin: {
                    if (fn instanceof WindowLeftJoin) {
                        WindowLeftJoin leftJoin = (WindowLeftJoin)fn;
                        // Several joins against the same right table create it only once. The
                        // continue here moves on to the next task.
                        if (tables.contains(leftJoin.getRightTable())) {
                            continue;
                        }
                        ok = createKvTable(leftJoin, ns);
                        if (!ok) {
                            return false;
                        }
                        tables.add(leftJoin.getRightTable());
                    }
                } break;
                case kUnion: {
                    WindowUnion wu = (WindowUnion)fn;
                    // Unions over a table that is not an input schema, such as one produced inside
                    // the flow, create no storage table.
                    if (!flowSchemas.containsKey(wu.getTableName())) {
                        continue;
                    }
                    // Groups every union over the same input table, so that one table can carry
                    // all their dimensions and the longest offset.
                    List<WindowUnion> allWindows = multiWindows.get(wu.getTableName());
                    if (allWindows == null) {
                        allWindows = new ArrayList<WindowUnion>();
                        multiWindows.put(wu.getTableName(), allWindows);
                    }
                    allWindows.add(wu);

                } break;
            }
        }
        Iterator<Map.Entry<String, List<WindowUnion>>> nit = multiWindows.entrySet().iterator();
        while (nit.hasNext()) {
            Map.Entry<String, List<WindowUnion>> windows = nit.next();
            ok = createTimeTable(ns, windows.getKey(), windows.getValue());
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every column of the input schema becomes a column of the new table. A column is marked for a
     * ts index when it is the dimension of any union in wuList.
     */
    private boolean createTimeTable(NameServerClient ns, String tname, List<WindowUnion> wuList) {
        TableDef tableDef = flowSchemas.get(tname);
        // indexCol,ts,ttl
        NS.TableInfo.Builder tbuiler = NS.TableInfo.newBuilder();
        // Starts at zero, so if every end offset is zero or negative the TTL sent is zero.
        long maxTTL = 0;
        Set<String> indexColSet = new HashSet<String>();
        for (WindowUnion wu : wuList) {
            if (maxTTL < wu.getEndOffset()) {
                maxTTL = wu.getEndOffset();
            }
            indexColSet.add(wu.getDimension());
            // Each union overwrites the entry, so the timeline of the last union in the list is
            // the one kept.
            timeColMap.put(tname, wu.getTimeline());
        }
        for (ColumnDef columnDef : tableDef.getColumns()) {
            NS.ColumnDesc.Builder builder = NS.ColumnDesc.newBuilder();
            if (indexColSet.contains(columnDef.getName())) {
                builder.setAddTsIdx(true);
            }else {
                builder.setAddTsIdx(false);
            }

            builder.setName(columnDef.getName());
            // Only smallint, long and int are renamed, to int16, int64 and int32. Every other type
            // name is sent as fromType returns it.
            String type = ColumnDef.ColumnType.fromType(columnDef.getType());
            if (type.equals("smallint")) {
                type = "int16";
            }else if (type.equals("long")) {
                type = "int64";
            }else if (type.equals("int")) {
                type = "int32";
            }
            builder.setType(type);
            tbuiler.addColumnDesc(builder.build());
        }
        tbuiler.setTtlType("kAbsoluteTime");
        // Integer division: a largest end offset of 7200 gives a TTL of 2, and 3599 gives 0.
        tbuiler.setTtl(maxTTL/3600);
        tbuiler.setSegCnt(8);
        tbuiler.setReplicaNum(2);
        tbuiler.setName(tname);
        boolean ok = ns.createTable(tbuiler.build());
        if (!ok) {
            logger.warn("fail to create table {} for window union", tname);

        }
        return ok;
    }

    /**
     * Uses the same column-type mapping as createTimeTable, but marks the join key columns for
     * indexing. It uses the kLatestTime TTL type with a TTL of 1, 8 segments and 2 replicas.
     */
    private boolean createKvTable(WindowLeftJoin leftJoin, NameServerClient ns) {
        NS.TableInfo.Builder tbuiler = NS.TableInfo.newBuilder();
        TableDef tableDef = flowSchemas.get(leftJoin.getRightTable());
        List<String> keys = leftJoin.getKeys();
        for (ColumnDef columnDef : tableDef.getColumns()) {
            NS.ColumnDesc.Builder builder = NS.ColumnDesc.newBuilder();
            if (keys.contains(columnDef.getName())) {
                builder.setAddTsIdx(true);
            }else {
                builder.setAddTsIdx(false);
            }

            builder.setName(columnDef.getName());
            String type = ColumnDef.ColumnType.fromType(columnDef.getType());
            if (type.equals("smallint")) {
                type = "int16";
            }else if (type.equals("long")) {
                type = "int64";
            }else if (type.equals("int")) {
                type = "int32";
            }

            builder.setType(type);
            tbuiler.addColumnDesc(builder.build());
        }
        tbuiler.setName(leftJoin.getRightTable());
        tbuiler.setTtlType("kLatestTime");
        tbuiler.setTtl(1L);
        tbuiler.setSegCnt(8);
        tbuiler.setReplicaNum(2);
        boolean ok = ns.createTable(tbuiler.build());
        if (!ok) {
            logger.warn("fail to create table {} for leftjoin", leftJoin.getRightTable());

        }
        return ok;
    }

    public FeResult process(Object[] row) throws WindowFlowException {
        if (null == rtidbPlan || null == rtidbPlan.getTaskList()) {
            throw new WindowFlowException("cannot process when rtidb plan is null");
        }
        // A raw map is used so that the single row can be handed to the typed overload below.
        Map rowMap = new HashMap();
        rowMap.put(flowRowDef.getName(), row);
        return process(rowMap);
    }

    /**
     * Each key of rows must name a table in flowSchemas. The row is stored under that schema's
     * name, and later nodes look it up by that name.
     */
    public FeResult process(Map<String, Object[]> rows) throws WindowFlowException {
        if (null == rtidbPlan || null == rtidbPlan.getTaskList()) {
            throw new WindowFlowException("cannot process when rtidb plan is null");
        }
        Map<String, MemoryRow> memoryTableMap = Maps.newHashMap();
        for(Map.Entry<String, Object[]> each: rows.entrySet()){
            TableDef schema = flowSchemas.get(each.getKey());
            MemoryRow row = new MemoryRow(schema, each.getValue());
            memoryTableMap.put(schema.getName(), row);
        }

        // windows will be updated when union in window
        Map<String, FeRingBufferQueue<Object[]>> windows = new HashMap<String, FeRingBufferQueue<Object[]>>();
        FeResult feResult = new FeResult();
        // Insertion order is kept, so the full runFutures waits in launch order. Union futures are
        // keyed by window name, and remote-join futures by the joined schema's name.
        Map<String, Future<Boolean>> futureMap = Maps.newLinkedHashMap();

        Iterator<FlowNode> it = rtidbPlan.getTaskList().iterator();
        while (it.hasNext()) {
            FlowNode fn = it.next();
            switch (fn.getType()) {
                case kUnion: {
                    // Not waited on here. The union keeps filling its window buffer while later
                    // tasks are launched.
                    if (fn instanceof WindowUnion) {
                        WindowUnion wn = (WindowUnion) fn;
                        MemoryRow currentRow = memoryTableMap.get(wn.getInstanceName());
                        Future<Boolean> f = runUnion(currentRow, wn, windows);
                        futureMap.put(wn.getWindowName(), f);
                    }
                } break;
                case kLeftJoin: {
                    // 冲刷 future 列表，确保依赖的 future 已经完成
                    runFutures(futureMap, ((MemoryLeftJoin) fn).getSyncTableKeys());
                    if (fn instanceof WindowLeftJoin) {
                        TableDef schema = fn.getSchema();
                        MemoryRow majorRow = memoryTableMap.get(((WindowLeftJoin) fn).getLeftTable());
                        // The joined row is the left row followed by getRightLenght empty slots.
                        // For example, a 5-column left row with a right length of 3 gives 8 slots,
                        // and the last 3 stay null until the async join fills them.
                        MemoryRow joinedRow = new MemoryRow();
                        joinedRow.appendRow(majorRow);
                        int newSize = ((WindowLeftJoin) fn).getRightLenght();
                        Object[] newRow = new Object[newSize];
                        joinedRow.appendSegment(newRow, newSize);
                        joinedRow.setSchema(schema);
                        // Registered before the join finishes, so later nodes can find it. The
                        // future put under the same name lets later joins and computes wait for
                        // it.
                        memoryTableMap.put(schema.getName(), joinedRow);
                        futureMap.put(schema.getName(), runLeftJoin(joinedRow, (WindowLeftJoin) fn));
                    }
                    else {
                        // 获取左表右表
                        MemoryRow joinedTable = runLeftJoinMemory((MemoryLeftJoin)fn, memoryTableMap);
                        memoryTableMap.put(joinedTable.getSchema().getName(), joinedTable);
                    }
                } break;
                case kCompute: {
                    // Waits on every pending union and join and clears the map, so the window
                    // buffers and joined rows are complete before computing.
                    runFutures(futureMap);
                    WindowCompute wc = (WindowCompute) fn;
                    Object[] row = memoryTableMap.get(wc.getCn().getWindowConfig().getTableName()).getRow();
                    FeResult part = runCompute(row, wc, windows);
                    // Only the exceptions are merged into the overall result here, and the
                    // computed row is kept separately.
                    feResult.getExceptionList().addAll(part.getExceptionList());
                    // 运行结果放进 MemoryRow 里
                    TableDef outputTable = wc.getCn().getWindowConfig().getOutputTable();
                    MemoryRow memoryTable = new MemoryRow();
                    memoryTable.setSchema(outputTable);
                    // The compute result becomes a one-segment MemoryRow named after the window
                    // config's output table, so later joins can use it as an input.
                    memoryTable.appendSegment(part.getRow(), outputTable.getColumns().size());
                    memoryTableMap.put(outputTable.getName(), memoryTable);
                } break;
            }
        }
        // Catches futures started after the last compute step, such as a trailing remote join.
        runFutures(futureMap);

        String outputTable = outputTableDef.getName();
        // The result row is set only when the output table was produced and is non-empty.
        // Otherwise the returned FeResult holds only the compute exceptions.
        if (memoryTableMap.containsKey(outputTable) &&
                memoryTableMap.get(outputTable).getSize() != 0) {
            feResult.setRow(memoryTableMap.get(outputTable).getRow());
            filterOutput(feResult, memoryTableMap.get(outputTable).getSchema());
        }

        return feResult;
    }

    /**
     * A single-row equality join. The result is the major row followed by either the secondary row
     * or a null segment the width of the secondary schema. If either side is empty, a null segment
     * is appended too.
     */
    private MemoryRow runLeftJoinMemory(MemoryLeftJoin fn, Map<String, MemoryRow> memoryTableMap) throws WindowFlowException {
        logger.debug("left join fn {}", fn.toString());
        MemoryRow majorTable = memoryTableMap.get(fn.getLeftTable());
        MemoryRow secondaryTable = memoryTableMap.get(fn.getRightTable());
        MemoryRow memoryTable = new MemoryRow();
        memoryTable.setSchema(fn.getSchema());
        memoryTable.appendRow(majorTable);
        int secondaryLength = secondaryTable.getSchema().getColumns().size();
        if (majorTable.getSize() == 0) {
            logger.warn("major table is empty, joined table is empty");
            memoryTable.appendSegment(null, secondaryLength);
            return memoryTable;
        }
        if (secondaryTable.getSize() == 0) {
            logger.warn("secondary table is empty, joined table equal to major table");
            memoryTable.appendSegment(null, secondaryLength);
            return memoryTable;
        }
        int majorIndex = fn.getLeftKeyIndex();
        int secondIndex = fn.getRightKeyIndex();
        Object left = majorTable.get(majorIndex);
        Object right = secondaryTable.get(secondIndex);
        // A null left key never matches. For example, a left key of "u1" against a right key of
        // "u1" appends the right row, while "u1" against "u2" appends nulls.
        if (null != left && left.equals(right)) {
            memoryTable.appendRow(secondaryTable);
        }
        else {
            memoryTable.appendSegment(null, secondaryLength);
        }
        return memoryTable;
    }

    private void filterOutput(FeResult part, TableDef tableDef) {
        if (null == part) {
            return;
        }
        // Delegates the filtering to FeResult against the given schema.
        FeResult.filterOutput(part, tableDef);
    }

    private Future<Boolean> runLeftJoin(MemoryRow row, WindowLeftJoin fn) throws WindowFlowException{
        // No window buffer is passed to the left-join executor.
        return wle.asyncExecute(row, null, fn);
    }

    private Future<Boolean> runLeftJoin(Object[] row, WindowLeftJoin fn) throws WindowFlowException{
        return wle.asyncExecute(row, null, fn);
    }

    /**
     * The buffer is created with this union's size limit the first time its window name is seen.
     * Later unions sharing the name reuse that buffer and their own limits are not applied.
     */
    private Future<Boolean> runUnion(MemoryRow realiasRow, WindowUnion wu,
            Map<String, FeRingBufferQueue<Object[]>> windows) throws WindowFlowException {
        String windowName = wu.getWindowName();
        if (!windows.containsKey(windowName)) {
            windows.put(windowName, new FeRingBufferQueue(wu.getWindowSizeLimit()));
        }
        return wue.asyncExecute(realiasRow, windows.get(windowName), wu);
    }

    /**
     * Waits on every future in insertion order. The first failure is wrapped and thrown before the
     * map is cleared, so the futures not yet reached remain in it.
     */
    private void runFutures(Map<String, Future<Boolean>> futureMap) throws WindowFlowException {
        for (Map.Entry<String, Future<Boolean>> entry : futureMap.entrySet()) {
            try {
                if (null != entry.getValue()) {
                    entry.getValue().get();
                }
            } catch (Exception e) {
                throw new WindowFlowException(e);
            }
        }
        futureMap.clear();
    }

    /**
     * A null or empty set returns without waiting. Names with no pending future, whether already
     * awaited or never started, are skipped.
     */
    private void runFutures(Map<String, Future<Boolean>> futureMap, Set<String> syncTables) throws WindowFlowException {
        if(CollectionUtils.isEmpty(syncTables)){
            return;
        }
        for (String table : syncTables) {
            if(futureMap.containsKey(table)){
                try {
                    futureMap.get(table).get();
                } catch (Exception e) {
                    throw new WindowFlowException(e);
                }
                futureMap.remove(table);
            }
        }
    }

    /**
     * Does nothing without a plan. Otherwise it forwards each compute node to the compute
     * executor.
     */
    public void stop() {
        if (null == rtidbPlan || null == rtidbPlan.getTaskList()) {
            return;
        }
        Iterator<FlowNode> it = rtidbPlan.getTaskList().iterator();
        while (it.hasNext()) {
            FlowNode node = it.next();
            if (node instanceof WindowCompute) {
                wce.stop((WindowCompute) node);
            }
        }
    }

    private FeResult runCompute(Object[] realiasRow, WindowCompute wc, Map<String, FeRingBufferQueue<Object[]>> windows)
            throws WindowFlowException {
        // If no union filled this window during the call, an empty buffer of capacity 1 stands in,
        // so the compute sees no history.
        FeRingBufferQueue<Object[]> window = windows.get(wc.getCn().getWindowConfig().getWindowName());
        if (window == null) {
            window = new FeRingBufferQueue(1);
        }
        // The default-value switch is global to FeConfig. It fills the buffered rows in place, so
        // a later compute over the same window sees the filled rows.
        if (FeConfig.isIsEnableDefaultValue()) {
            for(Object[] wrow : window) {
                FeConfig.addDefaultValue(wrow, wc.getCn().getWindowConfig().getInputTable().getDefaultRow());
            }
        }
        return wce.execute(realiasRow, window, wc);
    }

    /**
     * Concatenates the two arrays into a new one. For example, [a, b] and [c] give [a, b, c]. A
     * null or empty row gives a copy of result.
     */
    private Object[] mergerArray(Object[] result, Object[] row) {
        if (row == null || row.length == 0) {
            return Arrays.copyOf(result, result.length);
        }
        int len1 = result.length;
        int len2 = row.length;
        Object[] merge = Arrays.copyOf(result, len1 + len2);
        System.arraycopy(row, 0, merge, len1, len2);
        return merge;
    }

    public RtidbPlan getPlan() {
        return rtidbPlan;
    }

    public Map<String, TableDef> getFlowSchemas() {
        return flowSchemas;
    }

    public TableDef getOutputTableDef() {
        return outputTableDef;
    }
}
