/*
 * Rounds a number down to the nearest whole value and returns it as a Double; for example, -2.5
 * gives -3.0, and null gives null.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.funcset.BaseFuncMethod;

public class Floor extends BaseFuncMethod<Double, Number> {
    @Override
    public String getMethodSignature() {
        return "floor";
    }

    @Override
    public Double apply(Number number) {
        if (number == null) {
            return null;
        }
        return Math.floor(number.doubleValue());
    }
}
