/*
 * Compiles each output expression of a compute node into a tree of evaluators once, then evaluates
 * them for each input row against the current window. init must run before process. A failing
 * column does not stop the row: its cell stays null and the exception goes into the result.
 * Discrete and continuous columns become feature slots, with a hashed sign for each value.
 */
package com.dravetor.ferrari.core.plan.runner;

import com.dravetor.ferrari.core.basic.config.WindowConfig;
import com.dravetor.ferrari.core.basic.iterator.impl.SimpleFeIterator;
import com.dravetor.ferrari.core.basic.window.Window;
import com.dravetor.ferrari.core.compiler.Expression;
import com.dravetor.ferrari.core.compiler.model.Pair;
import com.dravetor.ferrari.core.feature.FeSlot;
import com.dravetor.ferrari.core.feature.FeatureSlot;
import com.dravetor.ferrari.core.launcher.result.FeResult;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.ferrari.core.method.FunctionCall;
import com.dravetor.ferrari.core.method.FunctionRegistry;
import com.dravetor.ferrari.core.plan.node.ComputeNode;
import com.dravetor.ferrari.core.table.ColumnDef;
import com.dravetor.ferrari.i18n.MessageFormatter;
import com.google.common.collect.Iterators;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Computes the output columns of a compute node over its window and the current row.
 */
public class ComputeNodeRunner {
    private static final Logger logger = LoggerFactory.getLogger(ComputeNodeRunner.class);

    /**
     * A compiled expression.
     */
    private interface Evaluator {
        Object eval(Window window, Object[] row) throws Exception;
    }

    private final ComputeNode computeNode;
    /**
     * Parallel to getOutputs(): evaluator i computes output i.
     */
    private List<Evaluator> evaluators;

    public ComputeNodeRunner(ComputeNode computeNode) {
        this.computeNode = computeNode;
    }

    /**
     * Binds the script's names to columns and functions; an unknown one fails here.
     */
    public void init() throws Exception {
        // Built in a local list and assigned at the end, so a compile failure leaves the earlier
        // evaluators in place.
        List<Evaluator> compiled = new ArrayList<Evaluator>();
        for (Pair<ColumnDef, Expression> output : computeNode.getOutputs()) {
            compiled.add(compile(output.getValue()));
        }
        evaluators = compiled;
    }

    public FeResult process(Window window, Object[] input) {
        FeResult result = new FeResult();
        List<Pair<ColumnDef, Expression>> outputs = computeNode.getOutputs();
        // Cells of columns that failed stay null.
        Object[] row = new Object[outputs.size()];
        for (int i = 0; i < row.length; i++) {
            try {
                row[i] = cell(outputs.get(i).getKey(), evaluators.get(i).eval(window, input));
            } catch (Exception e) {
                logger.debug("column {} failed", outputs.get(i).getKey().getName(), e);
                result.getExceptionList().add(e);
            }
        }
        result.setRow(row);
        return result;
    }

    /**
     * Lets go of the bound functions.
     */
    public void stop() {
        evaluators = null;
    }

    private Evaluator compile(Expression expression) {
        final WindowConfig window = computeNode.getWindowConfig();
        if (expression instanceof Expression.Literal) {
            final Object value = ((Expression.Literal) expression).getValue();
            return (w, row) -> value;
        }
        if (expression instanceof Expression.Name) {
            String name = ((Expression.Name) expression).getName();
            // A bare name is first a column of the current row. Only when the input table lacks it
            // is it looked up as a function, whose evaluator yields the function object itself,
            // for instance as an argument to another function.
            final Integer index = window.getInputTable().getName2Index().get(name);
            if (index != null) {
                return (w, row) -> row[index];
            }
            final BaseMethod function = FunctionRegistry.get(name);
            if (function == null) {
                throw new IllegalArgumentException(MessageFormatter.format(
                        "unknown column or function %s: table %s has no column %s", name, window.getTableName(), name));
            }
            return (w, row) -> function;
        }
        if (expression instanceof Expression.Member) {
            // A window column yields the current row's value, then that column from each window
            // row, with null for a null window row. When max_size is positive the count is capped:
            // max_size 3 over window rows r1 to r5 gives current, r1, r2.
            final int index = window.getInputTable().getName2Index().get(((Expression.Member) expression).getMember());
            final int maxSize = window.getWindowMaxSize();
            return (w, row) -> {
                Iterator<Object> values = Iterators.concat(Iterators.singletonIterator(row[index]),
                        Iterators.transform(w.iterator(), windowRow -> windowRow == null ? null : windowRow[index]));
                // A fresh lazy iterator on each evaluation, so each call walks the window anew.
                return new SimpleFeIterator<Object>(maxSize > 0 ? Iterators.limit(values, maxSize) : values);
            };
        }
        Expression.Call call = (Expression.Call) expression;
        // The function is looked up once here, and arguments are compiled recursively, so an
        // unknown function anywhere fails in init, not per row.
        BaseMethod function = FunctionRegistry.get(call.getFunction());
        if (function == null) {
            throw new IllegalArgumentException(MessageFormatter.format("unknown function %s", call.getFunction()));
        }
        final FunctionCall functionCall = new FunctionCall(function);
        final List<Evaluator> args = new ArrayList<Evaluator>();
        for (Expression arg : call.getArgs()) {
            args.add(compile(arg));
        }
        // Arguments are evaluated left to right on each call, then passed to the function
        // together.
        return (w, row) -> {
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = args.get(i).eval(w, row);
            }
            return functionCall.call(values);
        };
    }

    /**
     * A feature column's value as a {@link FeatureSlot}; other columns keep the value itself.
     */
    private static Object cell(ColumnDef column, Object value) {
        // KEY and NONE columns pass their value through unchanged.
        switch (column.getSlotType()) {
            case DISCRETE:
            case CONTINUOUS:
                break;
            default:
                return value;
        }
        if (value == null) {
            return null;
        }
        boolean continuous = column.getSlotType() == FeSlot.SlotType.CONTINUOUS;
        List<Object> values = new ArrayList<Object>();
        // A list, array or iterator gives its elements, and any other value gives itself.
        // Continuous columns drop null elements; discrete ones keep them and sign them as
        // slot:null.
        for (Object element : elements(value)) {
            if (element != null || !continuous) {
                values.add(element);
            }
        }
        long[] signs = new long[values.size()];
        for (int i = 0; i < signs.length; i++) {
            // A discrete sign hashes "slot:value", so slot 2 with "cn" hashes "2:cn" and equal
            // values in a slot share a sign. A continuous sign hashes only the slot, so all values
            // in the column share one sign. asLong takes the first eight bytes of the 128-bit
            // murmur3 hash.
            String signed = continuous ? String.valueOf(column.getSlot())
                    : column.getSlot() + ":" + String.valueOf(values.get(i));
            signs[i] = Hashing.murmur3_128().hashString(signed, StandardCharsets.UTF_8).asLong();
        }
        return new FeatureSlot(column.getSlot(), values.toArray(), signs);
    }

    private static Iterable<?> elements(Object value) {
        if (value instanceof List) {
            return (List<?>) value;
        } else if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        } else if (value instanceof Iterator) {
            // Wraps the iterator itself, so its elements can be walked only once.
            final Iterator<?> iterator = (Iterator<?>) value;
            return () -> (Iterator<Object>) iterator;
        }
        return Collections.singletonList(value);
    }
}
