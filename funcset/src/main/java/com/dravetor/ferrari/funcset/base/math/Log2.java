/*
 * Returns the base-2 logarithm of a number or numeric string as a Double, computed by change of
 * base as ln(x) / ln(2). Null, zero, negative and unparsable input give null, so the logarithm
 * never sees a non-positive value.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.core.method.BaseMethod;

public class Log2 extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "log2";
    }

    public Double apply(String input) {
        if (input == null) {
            return null;
        }
        try {
            Double parsed = Double.parseDouble(input);
            // The non-positive check runs here and again in the Double overload that the next call
            // reaches.
            if (parsed <= 0) {
                return null;
            }
            return apply(parsed);
        } catch (Exception e) {
        }
        // A parse failure falls through the empty catch to this null.
        return null;
    }

    public Double apply(Float input) {
        if (input == null) {
            return null;
        }
        if (input <= 0) {
            return null;
        }
        // The ratio of two natural logs can carry rounding error, so an exact power of two may not
        // come out as an exact integer; 8 gives about 3.0.
        return Math.log(input.floatValue()) / Math.log(2);
    }

    public Double apply(Double input) {
        if (input == null) {
            return null;
        }
        if (input <= 0) {
            return null;
        }
        return Math.log(input) / Math.log(2);
    }

    public Double apply(Long input) {
        if (input == null) {
            return null;
        }
        if (input <= 0) {
            return null;
        }
        return Math.log(input.longValue()) / Math.log(2);
    }

    public Double apply(Integer input) {
        if (input == null) {
            return null;
        }
        if (input <= 0) {
            return null;
        }
        // The int widens to double before Math.log; for example, 1024 gives about 10.0.
        return Math.log(input.intValue()) / Math.log(2);
    }

    public Double apply(Short input) {
        if (input == null) {
            return null;
        }
        if (input <= 0) {
            return null;
        }
        return Math.log(input.shortValue()) / Math.log(2);
    }
}
