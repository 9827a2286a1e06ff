/*
 * Applies a sign-preserving logarithm, ln(|x| + 1) carrying the sign of x, and returns it either
 * truncated to an int or rounded to a decimal string.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.funcset.BaseFuncMethod;
import com.dravetor.ferrari.funcset.base.Transform;

import java.math.BigDecimal;

public class Log extends BaseFuncMethod<Integer, Number> implements Transform<Number, Integer> {
    @Override
    public String getMethodSignature() {
        return "log";
    }

    @Override
    public Integer apply(Number number) {
        if (number == null) {
            return null;
        }
        double value = number.doubleValue();
        // Adding 1 keeps the result defined at 0, where it is 0, and the sign is applied
        // afterwards; 10 gives ln 11 ≈ 2.398 and -10 gives about -2.398.
        double expNormalize = value < 0 ? 0 - Math.log(Math.abs(value) + 1) : Math.log(Math.abs(value) + 1);
        // The cast truncates toward zero, so 10 yields 2 and -10 yields -2.
        return (int) expNormalize;
    }

    public String apply(Number number, Integer scale) {
        if (number == null) {
            return null;
        }
        double value = number.doubleValue();
        double expNormalize = value < 0 ? 0 - Math.log(Math.abs(value) + 1) : Math.log(Math.abs(value) + 1);
        return internalApply(expNormalize, scale);
    }

    private String internalApply(double value, Integer scale) {
        BigDecimal r = new BigDecimal(value);
        // scale must be non-null; the BigDecimal holds the exact binary value of the double and
        // rounds half up, so 10 with scale 2 gives "2.40".
        return r.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }
}
