/*
 * Returns the population standard deviation as the square root of the variance from a shared Var
 * instance. A zero variance, which includes an empty or all-null source, yields NaN.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.List;

public class Std extends BaseMethod {
    private static final Var var = new Var();

    @Override
    public String getMethodSignature() {
        return "std";
    }

    /**
     * 一个参数时，返回NaN
     */
    public Double apply(Number it) {
        if (it == null) return null;
        return Double.NaN;
    }

    public Double apply(FeIterator<Number> it) {
        if (it == null) return null;
        Double varValue = var.apply(it);
        // For example, [1, 2, 3] has a variance of 2/3, giving about 0.816, while [5, 5] gives
        // NaN.
        if (varValue <= 0) return Double.NaN;
        return Math.sqrt(varValue);
    }

    public Double apply(List<Number> list) {
        if (list == null) return null;
        Double varValue = var.apply(list);
        if (varValue <= 0) return Double.NaN;
        return Math.sqrt(varValue);
    }
}
