/*
 * Computes the arithmetic mean of a list or iterator of boxed numbers as a Double, skipping null
 * elements. Both paths keep a running sum whose boxed type follows the widening rule in the loop,
 * count the non-null elements, then divide once at the end. A null or empty source yields the
 * default value as a double, while a source holding only nulls yields null.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.ferrari.funcset.base.Transform;

import java.util.List;

public class Avg extends BaseMethod implements Transform<FeIterator<Number>, Double> {

    /**
     * @param it 迭代器参数
     */
    @Override
    public Double apply(FeIterator<Number> it) {
        // The one-argument iterator form satisfies Transform and passes a null default, so an
        // empty iterator gives null.
        return apply(it, null);
    }

    @SuppressWarnings("unchecked")
    public Double apply(List<Number> datas) {
        return apply(datas, null);
    }

    @SuppressWarnings("unchecked")
    public Double apply(List<Number> datas, Number defVal) {
        if (datas == null || datas.isEmpty()) {
            // Only a missing or empty list reaches the default; for example, an empty list with
            // default 5 returns 5.0.
            return null == defVal ? null : defVal.doubleValue();

        }
        // count is a double so that the final division is floating point even when the sum is a
        // Long.
        double count = 0;
        Number sum = 0;
        for (Number current : datas) {
            if (current == null) {
                continue;
            }
            count += 1;
            // The running sum widens to the latest element's type but never narrows: whole numbers
            // add as long, and a sum with a fraction stays a double, e.g. Integer 3 then Float 1.5
            // gives Float 4.5, and Double 1.5 then Integer 2 gives Double 3.5.
            if (sum instanceof Float || sum instanceof Double) {
                sum = current.doubleValue() + sum.doubleValue();
            } else if (current instanceof Float) {
                sum = (Float) current + sum.floatValue();
            } else if (current instanceof Double) {
                sum = (Double) current + sum.doubleValue();
            } else if (current instanceof Long) {
                sum = (Long) current + sum.longValue();
            } else if (current instanceof Integer) {
                sum = (Integer) current + sum.longValue();
            } else if (current instanceof Short) {
                sum = (Short) current + sum.longValue();
            }
        }
        // Reached with count 0 only when every element was null; the default is not used in this
        // case.
        if (count == 0) {
            return null;
        }
        if (sum instanceof Float) {
            return ((Float) sum) / count;
        }
        if (sum instanceof Double) {
            return ((Double) sum) / count;
        }
        // Example: [2, null, 4] adds up as Long 2, then Long 6, with count 2, giving 3.0.
        if (sum instanceof Long) {
            return ((Long) sum) / count;
        }
        if (sum instanceof Short) {
            return ((Short) sum) / count;
        }
        return ((Integer) sum) / count;
    }

    /**
     * @param it     迭代器参数
     * @param defVal 默认值
     */
    @SuppressWarnings("unchecked")
    public Double apply(FeIterator<Number> it, Number defVal) {
        // Mirrors the list overload, including the difference between an empty iterator and one
        // that yields only nulls.
        if (it == null || !it.hasNext()) {
            return null == defVal ? null : defVal.doubleValue();
        }
        double count = 0;
        Number sum = 0;
        while (it.hasNext()) {
            // Elements come back as Object and are cast to Number only in the fractional branch.
            Object current = it.next();
            if (current == null) {
                continue;
            }
            count += 1;
            if (sum instanceof Float || sum instanceof Double) {
                sum = ((Number) current).doubleValue() + sum.doubleValue();
            } else if (current instanceof Float) {
                sum = (Float) current + sum.floatValue();
            } else if (current instanceof Double) {
                sum = (Double) current + sum.doubleValue();
            } else if (current instanceof Long) {
                sum = (Long) current + sum.longValue();
            } else if (current instanceof Integer) {
                sum = (Integer) current + sum.longValue();
            } else if (current instanceof Short) {
                sum = (Short) current + sum.longValue();
            }
        }
        if (count == 0) {
            return null;
        }
        if (sum instanceof Float) {
            return ((Float) sum) / count;
        }
        if (sum instanceof Double) {
            return ((Double) sum) / count;
        }
        if (sum instanceof Long) {
            return ((Long) sum) / count;
        }
        if (sum instanceof Short) {
            return ((Short) sum) / count;
        }
        return ((Integer) sum) / count;
    }
}
