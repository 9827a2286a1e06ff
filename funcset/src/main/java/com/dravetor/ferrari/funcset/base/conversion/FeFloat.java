/*
 * Implements the float conversion for numbers, strings and both date types, returning null for
 * null input. Values beyond the float range are rejected instead of becoming infinity.
 */
package com.dravetor.ferrari.funcset.base.conversion;

import com.dravetor.ferrari.funcset.BaseTypeMethod;

import org.joda.time.DateTime;

public class FeFloat extends BaseTypeMethod<Float> {
    @Override
    public String getMethodSignature() {
        return "float";
    }

    @Override
    public Float apply(Number number) {
        if (number == null) {
            return null;
        }
        float value = number.floatValue();
        // A Double of 1e39 becomes infinity under floatValue and throws here; finite values are
        // rounded to the nearest float.
        if (Float.isInfinite(value)) {
            throw new NumberFormatException(String.format("[%s] can't cast to float", number));
        }
        return value;
    }

    @Override
    public Float apply(String strValue) {
        if (strValue == null) {
            return null;
        }
        float value = Float.parseFloat(strValue);
        if (Float.isInfinite(value)) {
            throw new NumberFormatException(String.format("[%s] can't cast to float", strValue));
        }
        return value;
    }

    @Override
    public Float apply(DateTime date) {
        if (date == null) {
            return null;
        }
        Long time = date.getMillis();
        return time.floatValue();
    }

    @Override
    public Float apply(java.sql.Date d) {
        if (d == null) {
            return null;
        }
        Long time = d.getTime();
        // Epoch milliseconds need more digits than a float's 24-bit mantissa holds, so the result
        // is rounded to a nearby representable value.
        return time.floatValue();
    }

    @Override
    protected void raiseClassCastException(Object input) {
        throw new ClassCastException(String.format("[%s] can't cast to float", String.valueOf(input)));
    }
}
