/*
 * Finds the largest element of a list or iterator of comparable boxed numbers, skipping null
 * elements, and returns it in the element type. Each source has a one-argument form that delegates
 * with a null default. The default is returned only when the source has no elements at all.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.compiler.rule.ReturnType;
import com.dravetor.ferrari.core.compiler.rule.RuleEnum;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Max extends BaseMethod {

    private static final Logger logger = LoggerFactory.getLogger(Max.class);

    @Override
    public String getMethodSignature() {
        return "max";
    }

    @SuppressWarnings("unchecked")
    public <V extends Number & Comparable<V>> V apply(List<V> numbers) {
        return apply(numbers, null);
    }

    @SuppressWarnings("unchecked")
    public <V extends Number & Comparable<V>> V apply(List<V> numbers, V defVal) {
        // val holds the largest element seen so far; it starts null so that the first element is
        // taken without a comparison.
        V val = null;
        if (numbers == null || numbers.isEmpty()) {
            return defVal;
        }
        for (V num : numbers) {
            // A null first element leaves val null, so the next element takes its place; for
            // example, [null, 3, 7, 5] gives 7.
            if (val == null) {
                val = num;
                continue;
            }
            // Ties keep the earlier element, because only a strictly greater value replaces val.
            if (num != null && val.compareTo(num) < 0) {
                val = num;
            }
        }
        // A list holding only nulls returns null rather than defVal.
        return val;
    }

    /**
     * @param it 迭代器参数
     */
    @ReturnType(ruleEnum = RuleEnum.FROM_TYPE, paramIndex = 0, generaicIndex = 0, fromGeneric = true)
    @SuppressWarnings("unchecked")
    public <V extends Number & Comparable<V>> V apply(FeIterator<V> it, V defVal) {
        V val = null;
        // it must be non-null, since hasNext is called on it directly.
        if (!it.hasNext()) {
            return defVal;
        }
        while (it.hasNext()) {
            if (val == null) {
                val = it.next();
                continue;
            }
            V current = it.next();
            if (current != null && val.compareTo(current) < 0) {
                val = current;
            }
        }
        return val;
    }

    @ReturnType(ruleEnum = RuleEnum.FROM_TYPE, paramIndex = 0, generaicIndex = 0, fromGeneric = true)
    public <V extends Number & Comparable<V>> V apply(FeIterator<V> it) {
        return apply(it, null);
    }
}
