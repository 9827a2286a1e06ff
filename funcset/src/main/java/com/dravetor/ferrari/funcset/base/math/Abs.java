/*
 * Returns the absolute value of a boxed number, with one overload per numeric type so the result
 * keeps the argument's type; a null argument yields null.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.core.method.BaseMethod;

public class Abs extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "abs";
    }

    public Integer apply(Integer i) {
        if (i == null) {
            return null;
        }
        // Math.abs of Integer.MIN_VALUE returns that same negative value, because its positive
        // counterpart does not fit in an int; the Long overload behaves the same way.
        return Math.abs(i);
    }

    public Float apply(Float i) {
        if (i == null) {
            return null;
        }
        return Math.abs(i);
    }

    public Double apply(Double i) {
        if (i == null) {
            return null;
        }
        return Math.abs(i);
    }

    public Long apply(Long i) {
        if (i == null) {
            return null;
        }
        return Math.abs(i);
    }

    public Short apply(Short i) {
        if (i == null) {
            return null;
        }
        // The short is widened to int before Math.abs, so the cast back turns abs(-32768) = 32768
        // into -32768.
        return (short) Math.abs(i);
    }
}
