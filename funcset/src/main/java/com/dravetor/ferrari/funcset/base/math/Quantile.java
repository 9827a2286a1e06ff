/*
 * Computes a quartile of a list or iterator of numbers with Guava's Quantiles, ignoring null
 * elements. The iterator form drains the iterator into a list, nulls included, and hands that list
 * to the list form, which filters the nulls out through the notNull predicate.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.math.Quantiles;

import java.util.ArrayList;
import java.util.List;

public class Quantile extends BaseMethod {
    /**
     * Guava Predicate used by a filtered view so that nulls never reach the quartile computation.
     */
    private static final Predicate<Number> notNull = new Predicate<Number>() {
        @Override
        public boolean apply(Number number) {
            if (null == number) {
                return false;
            }
            return true;
        }

    };

    @Override
    public String getMethodSignature() {
        return "quantile";
    }

    public Double apply(List<Number> input, Integer n) {
        if (input == null || input.size() <= 0) {
            return null;
        }
        // n picks quartile 1, 2 or 3; for example, n = 2 over [1, 2, 3, 4] gives the median 2.5. n
        // must be non-null, because it is unboxed here.
        if (n > 0 && n <= 3) {
            // If every element is null, the filtered view is empty, and Guava rejects an empty
            // dataset with an exception.
            return Quantiles.quartiles().index(n).compute(Collections2.filter(input, notNull));
        }
        throw new IllegalArgumentException("the second args must be in [1,2,3]");
    }

    public Double apply(FeIterator<Number> input, Integer n) {
        if (input == null) {
            return null;
        }
        List<Number> list = new ArrayList<>();
        while (input.hasNext()) {
            Number num = input.next();
            list.add(num);
        }
        // An empty iterator gives an empty list, which the list overload turns into null.
        return apply(list, n);
    }
}
