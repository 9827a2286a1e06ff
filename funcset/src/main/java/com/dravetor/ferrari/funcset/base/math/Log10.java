/*
 * Returns the base-10 logarithm of a number or numeric string as a Double. Null, zero, negative
 * and unparsable input all give null, so Math.log10 never sees a non-positive value.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.core.method.BaseMethod;

public class Log10 extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "log10";
    }

    public Double apply(String input) {
        if (input == null) {
            return null;
        }
        try {
            // Any parse failure, such as a NumberFormatException, is swallowed by the catch below
            // and ends in null.
            Double parsed = Double.parseDouble(input);
            if (parsed <= 0) {
                return null;
            }
            // parsed is a Double, so this call dispatches to the Double overload, which repeats
            // the positivity check.
            return apply(parsed);
        } catch (Exception e) {
        }
        return null;
    }

    public Double apply(Float input) {
        if (input == null) {
            return null;
        }
        if (input <= 0) {
            return null;
        }
        // The float widens to double before the call, so 0.1f gives a value slightly off -1,
        // because 0.1f is not exactly 0.1.
        return Math.log10(input.floatValue());
    }

    public Double apply(Double input) {
        if (input == null) {
            return null;
        }
        if (input <= 0) {
            return null;
        }
        return Math.log10(input);
    }

    public Double apply(Long input) {
        if (input == null) {
            return null;
        }
        if (input <= 0) {
            return null;
        }
        return Math.log10(input.longValue());
    }

    public Double apply(Integer input) {
        if (input == null) {
            return null;
        }
        if (input <= 0) {
            return null;
        }
        // Exact powers of ten give exact results; for example, 1000 gives 3.0.
        return Math.log10(input.intValue());
    }

    public Double apply(Short input) {
        if (input == null) {
            return null;
        }
        if (input <= 0) {
            return null;
        }
        return Math.log10(input.shortValue());
    }
}
