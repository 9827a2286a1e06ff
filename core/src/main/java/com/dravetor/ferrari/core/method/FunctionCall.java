/*
 * Sends a call to the public apply overloads of a BaseMethod, which are found once by reflection.
 * call tries four forms of the arguments in turn and stops at the first round where some overload
 * fits. Within a round the most specific fitting overload is invoked. Windows become first-column
 * iterators for rounds 1 to 3, and round 3 drains those iterators into lists. Exceptions thrown
 * inside apply reach the caller unwrapped.
 */
package com.dravetor.ferrari.core.method;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.basic.iterator.impl.SimpleFeIterator;
import com.dravetor.ferrari.core.basic.window.Window;
import com.dravetor.ferrari.i18n.MessageFormatter;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.primitives.Primitives;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Calls a function's {@code apply} overload that fits the arguments. First an overload whose
 * parameters take the arguments as they are; else with a window as an iterator over its first
 * column and numbers converted to the parameter's number type; else a varargs overload; else with
 * iterators drained into lists.
 */
public class FunctionCall {
    private final BaseMethod function;
    private final List<Method> overloads = new ArrayList<Method>();

    public FunctionCall(BaseMethod function) {
        this.function = function;
        for (Method method : function.getClass().getMethods()) {
            // Skips bridge and synthetic methods so that a generic override is not counted twice
            // with erased parameter types.
            if ("apply".equals(method.getName()) && !method.isBridge() && !method.isSynthetic()) {
                overloads.add(method);
            }
        }
        // getMethods has no set order. Sorting makes ties repeatable, because an equally fitting
        // later overload replaces the best one only when it is more specific.
        overloads.sort(Comparator.comparing(Method::toGenericString));
    }

    public Object call(Object[] args) throws Exception {
        // Works on a copy, so the caller's array keeps its Window arguments.
        Object[] windowsAsColumns = args.clone();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Window) {
                windowsAsColumns[i] = firstColumn((Window) args[i]);
            }
        }
        // as they are; windows as columns with numbers converted; varargs; iterators drained
        for (int t = 0; t < 4; t++) {
            // Round 0 uses the raw arguments without number conversion, so there a window fits
            // only a Window-typed parameter. Rounds 1 and 2 use windows as columns, and round 3
            // uses them drained.
            Object[] tried = t == 0 ? args : t == 3 ? drained(windowsAsColumns) : windowsAsColumns;
            Method best = null;
            Object[] bestArgs = null;
            for (Method method : overloads) {
                // Varargs overloads are tried only in round 2 and all others only in rounds 0, 1
                // and 3. So apply(Object...) is passed over in round 0 even when it would fit.
                Object[] fitted = method.isVarArgs() != (t == 2) ? null
                        : t == 2 ? packed(method.getParameterTypes(), tried)
                        : fit(method.getParameterTypes(), tried, t > 0);
                // A fitting overload replaces best only when each of its parameters is assignable
                // to best's. For example, with apply(Number) and apply(Integer) both fitting an
                // Integer, apply(Integer) wins in either order.
                if (fitted != null && (best == null || moreSpecific(method, best))) {
                    best = method;
                    bestArgs = fitted;
                }
            }
            if (best != null) {
                return invoke(best, bestArgs);
            }
        }
        throw new IllegalArgumentException(MessageFormatter.format("no apply of %s takes %s",
                function.getMethodSignature(), types(args)));
    }

    private Object invoke(Method method, Object[] args) throws Exception {
        try {
            return method.invoke(function, args);
        } catch (InvocationTargetException e) {
            // Unwraps the exception that apply threw. An Error cause stays inside the
            // InvocationTargetException.
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            }
            throw e;
        }
    }

    /**
     * The arguments as the parameters take them, or null when one does not fit.
     */
    private static Object[] fit(Class<?>[] params, Object[] args, boolean convertNumbers) {
        if (params.length != args.length) {
            return null;
        }
        Object[] fitted = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> param = Primitives.wrap(params[i]);
            // Null fits any reference parameter but not a primitive one. Primitives.wrap lets an
            // int parameter accept an Integer.
            if (args[i] == null ? !params[i].isPrimitive() : param.isInstance(args[i])) {
                fitted[i] = args[i];
            } else if (convertNumbers && args[i] instanceof Number && Number.class.isAssignableFrom(param)) {
                fitted[i] = toNumber((Number) args[i], param);
                if (fitted[i] == null) {
                    return null;
                }
            } else {
                return null;
            }
        }
        return fitted;
    }

    private static Object[] packed(Class<?>[] params, Object[] args) {
        // fixed counts the parameters before the varargs array. For example, apply(String,
        // Integer...) with ("a", 1, 2) gets ["a", {1, 2}], and with just ("a") it gets an empty
        // array.
        int fixed = params.length - 1;
        if (args.length < fixed) {
            return null;
        }
        Class<?> component = params[fixed].getComponentType();
        Object rest = Array.newInstance(component, args.length - fixed);
        for (int i = fixed; i < args.length; i++) {
            // Varargs elements are checked by type without number conversion, unlike the fixed
            // head, which is fitted below with conversion on.
            if (args[i] != null && !Primitives.wrap(component).isInstance(args[i])) {
                return null;
            }
            Array.set(rest, i - fixed, args[i]);
        }
        Object[] head = fit(Arrays.copyOf(params, fixed), Arrays.copyOf(args, fixed), true);
        if (head == null) {
            return null;
        }
        Object[] packed = Arrays.copyOf(head, params.length);
        packed[fixed] = rest;
        return packed;
    }

    /**
     * Returns null for any Number type not listed, which fit treats as no match.
     */
    private static Object toNumber(Number number, Class<?> type) {
        if (type == Integer.class) {
            return number.intValue();
        } else if (type == Long.class) {
            return number.longValue();
        } else if (type == Short.class) {
            return number.shortValue();
        } else if (type == Float.class) {
            return number.floatValue();
        } else if (type == Double.class) {
            return number.doubleValue();
        } else if (type == Byte.class) {
            return number.byteValue();
        }
        return null;
    }

    private static boolean moreSpecific(Method method, Method than) {
        Class<?>[] params = method.getParameterTypes();
        Class<?>[] others = than.getParameterTypes();
        // Overloads with different parameter counts are never more specific than one another, so
        // the earlier one stays best.
        if (params.length != others.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            if (!Primitives.wrap(others[i]).isAssignableFrom(Primitives.wrap(params[i]))) {
                return false;
            }
        }
        return true;
    }

    private static FeIterator<Object> firstColumn(Window window) {
        // Maps each window row lazily to its cell 0, or to null for a null row. Each call gets a
        // fresh iterator over the window.
        return new SimpleFeIterator<Object>(Iterators.transform(window.iterator(), row -> row == null ? null : row[0]));
    }

    private static Object[] drained(Object[] args) {
        Object[] drained = args.clone();
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof FeIterator) {
                // Lists.newArrayList reads the iterator to its end. Earlier rounds only checked
                // its type and did not read it, so the list holds every value.
                drained[i] = Lists.newArrayList((FeIterator<?>) args[i]);
            }
        }
        return drained;
    }

    private static String types(Object[] args) {
        List<String> types = new ArrayList<String>();
        for (Object arg : args) {
            // Null arguments print as null, giving text such as (Integer, null).
            types.add(arg == null ? "null" : arg.getClass().getSimpleName());
        }
        return "(" + String.join(", ", types) + ")";
    }
}
