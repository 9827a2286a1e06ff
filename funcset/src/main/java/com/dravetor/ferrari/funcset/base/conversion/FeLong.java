/*
 * Implements the bigint conversion, also reachable as longint or decimal, for strings, numbers and
 * both date types. Null input yields null, dates give epoch milliseconds, and values beyond the
 * long range throw NumberFormatException.
 */
package com.dravetor.ferrari.funcset.base.conversion;

import com.dravetor.ferrari.funcset.BaseTypeMethod;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class FeLong extends BaseTypeMethod<Long> {
    @Override
    public String getMethodSignature() {
        return "bigint";
    }

    @Override
    public String[] getAliasName() {
        return new String[]{"longint", "decimal"};
    }

    @Override
    public Long apply(String strValue) {
        if (strValue == null) {
            return null;
        }
        try {
            return Long.parseLong(strValue);
        } catch (Exception e) {
            // Reached when the text is not a plain integer, such as "12.9". The exact decimal is
            // range-checked and then truncated through a double, giving 12.
            BigDecimal bigDecimal = new BigDecimal(strValue);
            if (bigDecimal.compareTo(new BigDecimal(Long.MAX_VALUE)) <= 0 && bigDecimal.compareTo(new BigDecimal(Long.MIN_VALUE)) >= 0) {
                return new Double(bigDecimal.doubleValue()).longValue();
            } else {
                throw new NumberFormatException(String.format("[%s] can't cast to long", strValue));
            }
        }
    }

    @Override
    public Long apply(Number number) {
        if (number == null) {
            return null;
        }
        // Long and Integer always fit. Other types are checked through their double value, so a
        // Double of 1e19 throws.
        if (number instanceof Long || number instanceof Integer) {
            return number.longValue();
        } else if (number.doubleValue() <= Long.MAX_VALUE && number.doubleValue() >= Long.MIN_VALUE) {
            return number.longValue();
        } else {
            throw new NumberFormatException(String.format("[%s] can't cast to long", number));
        }
    }

    @Override
    public Long apply(DateTime date) {
        if (date == null) {
            return null;
        } else {
            return date.getMillis();
        }
    }

    @Override
    public Long apply(java.sql.Date date) {
        if (date == null) {
            return null;
        } else {
            return date.getTime();
        }
    }

    @Override
    protected void raiseClassCastException(Object input) {
        throw new ClassCastException(String.format("[%s] can't cast to long", String.valueOf(input)));
    }
}
