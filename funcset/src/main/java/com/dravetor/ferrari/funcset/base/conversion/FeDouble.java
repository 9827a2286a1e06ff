/*
 * Implements the double conversion for numbers, strings and both date types, returning null for
 * null input. Both date types become their epoch milliseconds as a double.
 */
package com.dravetor.ferrari.funcset.base.conversion;

import com.dravetor.ferrari.funcset.BaseTypeMethod;

import org.joda.time.DateTime;

public class FeDouble extends BaseTypeMethod<Double> {
    @Override
    public String getMethodSignature() {
        return "double";
    }

    @Override
    protected void raiseClassCastException(Object next) {
        throw new ClassCastException(String.format("[%s] can't cast to double", String.valueOf(next)));
    }

    @Override
    public Double apply(Number number) {
        if (number == null) {
            return null;
        }
        if (number instanceof Float) {
            Float f = (Float) number;
            return f.doubleValue();
        }
        return number.doubleValue();
    }

    @Override
    public Double apply(String strValue) {
        if (strValue == null) {
            return null;
        }
        // The literal "na" is treated as a missing value. The check is case-sensitive, so "NA"
        // goes on to parseDouble and throws.
        if (strValue.equals("na")) {
            return null;
        }
        double value = Double.parseDouble(strValue);
        // Text that overflows, such as "1e400", parses to infinity and is rejected, while NaN
        // passes through.
        if (Double.isInfinite(value)) {
            throw new NumberFormatException(String.format("[%s] can't cast to double", strValue));
        }
        return value;
    }

    @Override
    public Double apply(DateTime date) {
        if (date == null) {
            return null;
        }
        Long time = date.getMillis();
        return time.doubleValue();
    }

    @Override
    public Double apply(java.sql.Date date) {
        if (date == null) {
            return null;
        }
        Long time = date.getTime();
        return time.doubleValue();
    }
}
