/*
 * Parses a config's script into statements and builds the plan graph from them, in script order. A
 * statement whose value is a window call sets the single window. A left_join call becomes a join
 * node, whose name later statements can use as a table. Every other statement becomes an output
 * column. The columns and the window form one compute node, which depends on the join that
 * produced the window's table, if there is one; a join depends on any earlier joins it reads.
 * getOutputTableDef is null until generate has run.
 */
package com.dravetor.ferrari.core.plan;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.basic.config.JoinTableConfig;
import com.dravetor.ferrari.core.basic.config.WindowConfig;
import com.dravetor.ferrari.core.compiler.Expression;
import com.dravetor.ferrari.core.compiler.ScriptParser;
import com.dravetor.ferrari.core.compiler.model.Pair;
import com.dravetor.ferrari.core.feature.FeSlot;
import com.dravetor.ferrari.core.plan.node.ComputeNode;
import com.dravetor.ferrari.core.plan.node.JoinTableNode;
import com.dravetor.ferrari.core.table.ColumnDef;
import com.dravetor.ferrari.core.table.TableDef;
import com.dravetor.ferrari.i18n.MessageFormatter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.graph.ClassBasedEdgeFactory;

/**
 * Turns a config's script into a plan: a join node for each left_join and one compute node for the
 * window and the output columns.
 */
public class ExecutePlanGenerator {
    /**
     * Function names that mark a statement as plan structure rather than an output column.
     */
    private static final String WINDOW = "window";
    private static final String LEFT_JOIN = "left_join";

    private final FeConfig feConfig;
    /**
     * Set by generate, from the output table that outputs() builds.
     */
    private TableDef outputTableDef;

    public ExecutePlanGenerator(FeConfig feConfig) {
        this.feConfig = feConfig;
    }

    public DirectedAcyclicGraph<Node, NodeEdge> generate() {
        // A copy, so join names added during generation leave the config's own map alone;
        // insertion order is kept.
        Map<String, TableDef> tables = new LinkedHashMap<String, TableDef>(feConfig.getTables());
        Map<String, JoinTableNode> joins = new LinkedHashMap<String, JoinTableNode>();
        WindowConfig window = null;
        List<Pair<String, Expression>> columns = new ArrayList<Pair<String, Expression>>();
        // Statements are handled in order, so a window or join can only name tables and joins
        // defined above it; a later name fails in table() as unknown.
        for (Pair<String, Expression> statement : ScriptParser.parse(feConfig.getScript())) {
            // Only the top-level call decides the kind, so x = f(window(...)) is an output column.
            String function = statement.getValue() instanceof Expression.Call
                    ? ((Expression.Call) statement.getValue()).getFunction() : null;
            if (WINDOW.equals(function)) {
                if (window != null) {
                    throw error("a script has one window, but %s is a second one", statement.getKey());
                }
                window = window(statement.getKey(), (Expression.Call) statement.getValue(), tables);
            } else if (LEFT_JOIN.equals(function)) {
                JoinTableNode join = join(statement.getKey(), (Expression.Call) statement.getValue(), tables, joins);
                joins.put(join.getName(), join);
                // Registering the joined schema under the join's name lets later statements use it
                // as a table; a join named like an existing table replaces that table.
                tables.put(join.getName(), join.getTableConfig().getTable());
            } else {
                columns.add(statement);
            }
        }
        if (window == null) {
            throw error("the script has no window");
        }
        // outputs() also sets the window's output table, which is read on the next line.
        ComputeNode compute = new ComputeNode(window.getWindowName(), window, outputs(window, columns));
        outputTableDef = window.getOutputTable();
        // Only the join that directly feeds the window becomes a dependency; joins it needs are
        // reached through that join's own dependencies.
        if (joins.containsKey(window.getTableName())) {
            compute.addDependency(joins.get(window.getTableName()));
        }
        DirectedAcyclicGraph<Node, NodeEdge> dag =
                new DirectedAcyclicGraph<Node, NodeEdge>(new ClassBasedEdgeFactory<Node, NodeEdge>(NodeEdge.class));
        // Joins come first, in map order, and the compute node last, so the dependencies of each
        // node are normally vertices already when its edges are added.
        List<Node> nodes = new ArrayList<Node>(joins.values());
        nodes.add(compute);
        for (Node node : nodes) {
            dag.addVertex(node);
            for (Node dependency : node.getDependencies()) {
                // Edges run from dependency to dependent; the jgrapht graph rejects an edge that
                // would close a cycle.
                dag.addEdge(dependency, node);
            }
        }
        return dag;
    }

    public TableDef getOutputTableDef() {
        return outputTableDef;
    }

    /**
     * The node nothing depends on.
     */
    public static Node getLastNode(DirectedAcyclicGraph<Node, NodeEdge> dag) {
        // In a graph from generate the compute node has out-degree 0, but so does any join the
        // window does not use. The first such vertex in the set's iteration order wins, and an
        // empty graph gives null.
        for (Node node : dag.vertexSet()) {
            if (dag.outDegreeOf(node) == 0) {
                return node;
            }
        }
        return null;
    }

    private WindowConfig window(String name, Expression.Call call, Map<String, TableDef> tables) {
        Map<String, Expression> args = call.getNamedArgs();
        WindowConfig window = new WindowConfig();
        window.setWindowName(name);
        // table, keys and order must be bare names, and keys and order must be columns of the
        // window's input table; a missing argument fails in name().
        window.setTableName(name(args, "table", name));
        window.setInputTable(table(tables, window.getTableName()));
        window.setPartitionDimension(column(window.getInputTable(), name(args, "keys", name)));
        window.setSlideDimension(column(window.getInputTable(), name(args, "order", name)));
        // max_size and offset are optional, so unset ones keep the config's defaults; a literal
        // that is not a number throws ClassCastException here.
        if (args.containsKey("max_size")) {
            window.setWindowMaxSize(((Number) literal(args, "max_size", name)).intValue());
        }
        if (args.containsKey("offset")) {
            window.setSlideOffset(((Number) literal(args, "offset", name)).longValue());
        }
        if (args.containsKey("sort")) {
            // Accepts sort=asc or sort="asc"; the check is case-sensitive, so "DESC" is rejected.
            String sort = args.get("sort") instanceof Expression.Name ? name(args, "sort", name)
                    : String.valueOf(literal(args, "sort", name));
            if (!"asc".equals(sort) && !"desc".equals(sort)) {
                throw error("window %s: sort is asc or desc, not %s", name, sort);
            }
            window.setOrder("asc".equals(sort) ? WindowConfig.Order.kAsc : WindowConfig.Order.kDesc);
        }
        return window;
    }

    private JoinTableNode join(String name, Expression.Call call, Map<String, TableDef> tables,
                               Map<String, JoinTableNode> joins) {
        // Example: j = left_join(a, b, id=uid) has two positional table names and at least one
        // named pair.
        if (call.getArgs().size() != 2 || call.getNamedArgs().isEmpty()) {
            throw error("%s = left_join(major, secondary, majorColumn=secondaryColumn)", name);
        }
        String[] sides = new String[2];
        for (int i = 0; i < 2; i++) {
            if (!(call.getArgs().get(i) instanceof Expression.Name)) {
                throw error("left_join %s: argument %d is not a table", name, i + 1);
            }
            sides[i] = ((Expression.Name) call.getArgs().get(i)).getName();
        }
        TableDef major = table(tables, sides[0]);
        TableDef secondary = table(tables, sides[1]);
        List<Pair<String, String>> conditions = new ArrayList<Pair<String, String>>();
        // Each named argument pairs a major column (its key) with a secondary column (its value);
        // id=uid gives (id, uid), each checked against its own table.
        for (String majorColumn : call.getNamedArgs().keySet()) {
            conditions.add(new Pair<String, String>(column(major, majorColumn),
                    column(secondary, name(call.getNamedArgs(), majorColumn, name))));
        }
        JoinTableConfig config = new JoinTableConfig(name, major, secondary, conditions);
        // Runs before the node is returned; generate reads the config's table right after to
        // register it under the join's name.
        config.joinSchema();
        JoinTableNode node = new JoinTableNode(name, config);
        // A side that is an earlier join becomes a dependency; a config table adds none.
        for (String side : sides) {
            if (joins.containsKey(side)) {
                node.addDependency(joins.get(side));
            }
        }
        return node;
    }

    /**
     * The output table, named after the window: one column a statement, its slot its 1-based position.
     */
    private List<Pair<ColumnDef, Expression>> outputs(WindowConfig window, List<Pair<String, Expression>> statements) {
        List<Pair<ColumnDef, Expression>> outputs = new ArrayList<Pair<ColumnDef, Expression>>();
        List<ColumnDef> columns = new ArrayList<ColumnDef>();
        for (Pair<String, Expression> statement : statements) {
            Expression expression = statement.getValue();
            FeSlot.SlotType slotType = slotType(expression);
            // The key, discrete and continuous wrappers are stripped. c =
            // discrete(count(w.amount)) gets slot type DISCRETE and the expression
            // count(w.amount).
            if (slotType != FeSlot.SlotType.NONE) {
                List<Expression> args = ((Expression.Call) expression).getArgs();
                if (args.size() != 1) {
                    throw error("column %s: %s takes one expression", statement.getKey(),
                            ((Expression.Call) expression).getFunction());
                }
                expression = args.get(0);
            }
            // Checked after unwrapping, so the wrapper itself is never seen by the checks.
            checkColumns(window, expression);
            // Output columns carry no column type.
            ColumnDef column = new ColumnDef(statement.getKey(), null);
            column.setSlotType(slotType);
            // Slots count all output columns, plain ones included; the third statement gets slot
            // 3.
            column.setSlot(columns.size() + 1);
            columns.add(column);
            outputs.add(new Pair<ColumnDef, Expression>(column, expression));
        }
        // The output table takes the window's name, not the name of the window's input table.
        window.setOutputTable(new TableDef(window.getWindowName(), columns));
        return outputs;
    }

    /**
     * Only an exact match on the top-level call's name gives a slot type.
     */
    private static FeSlot.SlotType slotType(Expression expression) {
        if (expression instanceof Expression.Call) {
            String function = ((Expression.Call) expression).getFunction();
            if ("key".equals(function)) {
                return FeSlot.SlotType.KEY;
            } else if ("discrete".equals(function)) {
                return FeSlot.SlotType.DISCRETE;
            } else if ("continuous".equals(function)) {
                return FeSlot.SlotType.CONTINUOUS;
            }
        }
        return FeSlot.SlotType.NONE;
    }

    /**
     * Every window column must be a column of the window's table; bare names are columns or
     * functions, which the runner finds.
     */
    private void checkColumns(WindowConfig window, Expression expression) {
        // For a window w over table t, w.amount passes when t has amount; t.amount fails as an
        // unknown window.
        if (expression instanceof Expression.Member) {
            Expression.Member member = (Expression.Member) expression;
            if (!member.getOwner().equals(window.getWindowName())) {
                throw error("unknown window %s in %s.%s", member.getOwner(), member.getOwner(), member.getMember());
            }
            if (!window.getInputTable().getName2Index().containsKey(member.getMember())) {
                throw error("unknown column %s.%s: table %s has no column %s", member.getOwner(), member.getMember(),
                        window.getTableName(), member.getMember());
            }
        } else if (expression instanceof Expression.Call) {
            // Only positional arguments are walked; bare names and literals are left for
            // ComputeNodeRunner.init to bind.
            for (Expression arg : ((Expression.Call) expression).getArgs()) {
                checkColumns(window, arg);
            }
        }
    }

    private static TableDef table(Map<String, TableDef> tables, String name) {
        if (!tables.containsKey(name)) {
            throw error("unknown table %s", name);
        }
        return tables.get(name);
    }

    private static String column(TableDef table, String column) {
        if (!table.getName2Index().containsKey(column)) {
            throw error("unknown column %s: table %s has no column %s", column, table.getName(), column);
        }
        return column;
    }

    private static String name(Map<String, Expression> args, String arg, String statement) {
        // A missing argument is null, so it gets the same error as a wrong kind.
        if (!(args.get(arg) instanceof Expression.Name)) {
            throw error("%s: %s must name a table or column", statement, arg);
        }
        return ((Expression.Name) args.get(arg)).getName();
    }

    private static Object literal(Map<String, Expression> args, String arg, String statement) {
        if (!(args.get(arg) instanceof Expression.Literal)) {
            throw error("%s: %s must be a value", statement, arg);
        }
        return ((Expression.Literal) args.get(arg)).getValue();
    }

    /**
     * Returned rather than thrown, so callers write throw error(...) and the compiler sees the
     * branch end.
     */
    private static IllegalArgumentException error(String pattern, Object... args) {
        return new IllegalArgumentException(MessageFormatter.format(pattern, args));
    }
}
