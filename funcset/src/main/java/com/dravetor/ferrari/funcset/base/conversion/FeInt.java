/*
 * Implements the int conversion for strings, numbers and both date types. It returns null for null
 * input and throws NumberFormatException when the value lies outside the int range. Strings try
 * exact integer parsing first, then fall back to decimal parsing and truncate any fraction.
 */
package com.dravetor.ferrari.funcset.base.conversion;

import com.dravetor.ferrari.funcset.BaseTypeMethod;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class FeInt extends BaseTypeMethod<Integer> {
    @Override
    public String getMethodSignature() {
        return "int";
    }

    @Override
    public Integer apply(String strValue) {
        if (strValue == null) {
            return null;
        }
        try {
            return Integer.parseInt(strValue);
        } catch (Exception e) {
            // Reached for text such as "12.7" or "1e3", which BigDecimal accepts; non-numeric text
            // throws NumberFormatException from its constructor.
            BigDecimal bigDecimal = new BigDecimal(strValue);
            // The range check uses the exact decimal, so "2147483647.5" is rejected, while "12.7"
            // passes and truncates to 12.
            if (bigDecimal.compareTo(new BigDecimal(Integer.MAX_VALUE)) <= 0 && bigDecimal.compareTo(new BigDecimal(Integer.MIN_VALUE)) >= 0) {
                return new Double(bigDecimal.doubleValue()).intValue();
            } else {
                throw new NumberFormatException(String.format("[%s] can't cast to int", strValue));
            }
        }
    }

    @Override
    public Integer apply(Number number) {
        if (number == null) {
            return null;
        }

        // An Integer is returned as is. Every other Number is range-checked through its double
        // value and truncated, so 3.9 gives 3 and 3e10 throws.
        if (number instanceof Integer) {
            return (Integer) number;
        }

        if (number.doubleValue() <= Integer.MAX_VALUE && number.doubleValue() >= Integer.MIN_VALUE) {
            return number.intValue();
        } else {
            throw new NumberFormatException(String.format("[%s] can't cast to int", number));
        }
    }

    @Override
    public Integer apply(DateTime date) {
        if (date == null) {
            return null;
        }
        // Both bounds are checked. Current epoch milliseconds already exceed Integer.MAX_VALUE,
        // so typical dates throw here.
        Long time = date.getMillis();
        if (time <= Integer.MAX_VALUE && time >= Integer.MIN_VALUE) {
            return time.intValue();
        } else {
            throw new NumberFormatException(String.format("[%s] can't cast to int", date.toString()));
        }
    }

    @Override
    public Integer apply(java.sql.Date date) {
        if (date == null) {
            return null;
        }
        Long time = date.getTime();
        // Applies the same bound check as the DateTime overload to the date's epoch milliseconds.
        if (time <= Integer.MAX_VALUE && time >= Integer.MIN_VALUE) {
            return time.intValue();
        } else {
            throw new NumberFormatException(String.format("[%s] can't cast to int", date.toString()));
        }
    }

    @Override
    protected void raiseClassCastException(Object input) {
        throw new ClassCastException(String.format("[%s] can't cast to int", String.valueOf(input)));
    }
}
