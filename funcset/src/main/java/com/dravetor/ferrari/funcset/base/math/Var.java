/*
 * Computes the population variance of a list or iterator of numbers as the mean of the squares
 * minus the square of the mean, in one pass over the data. Null elements are skipped, and a source
 * with no non-null elements gives 0.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.List;

public class Var extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "var";
    }


    public Double apply(FeIterator<Number> it) {
        if (it == null) {
            return null;
        }
        return internalApply(it);
    }

    public Double apply(List<Number> list) {
        if (list == null) {
            return null;
        }
        return internalApply(list);
    }

    public Double internalApply(List<Number> list) {
        // Keeping the sum and the sum of squares together lets the variance be found in a single
        // pass, which is all an iterator allows.
        double totalSqr = 0;
        double total  = 0;
        int count = 0;
        for (Number n : list) {
            if (n == null) {
                continue;
            }
            count ++;

            double dValue = n.doubleValue();
            totalSqr += dValue * dValue;
            total += dValue;
        }
        if (count == 0) {
            // Returning 0 rather than null means that callers such as Std see an empty source as
            // zero variance.
            return 0d;
        }
        double avg = total / count;
        // For example, with [1, 2, 3], totalSqr 14 / 3 ≈ 4.667 minus avg 2 squared gives about
        // 0.667.
        return totalSqr / count - (avg * avg);
    }

    private Double internalApply(FeIterator<Number> it) {
        double totalSqr = 0;
        double total  = 0;
        int count = 0;
        while (it.hasNext()) {
            Number n = it.next();
            if (n == null) {
                continue;
            }
            count ++;
            double dValue = n.doubleValue();
            totalSqr += dValue * dValue;
            total += dValue;
        }
        if (count == 0) {
            return 0d;
        }
        double avg = total / count;
        // Same formula as the list form; [2, 4] gives 20 / 2 - 3 * 3 = 1.
        return totalSqr / count - (avg * avg);
    }
}
