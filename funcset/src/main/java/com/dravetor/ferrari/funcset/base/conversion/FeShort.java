/*
 * Implements the smallint conversion, also reachable as shortint, for numbers, strings and both
 * date types. Null input yields null, fractions are truncated, and anything outside -32768 to
 * 32767 throws NumberFormatException.
 */
package com.dravetor.ferrari.funcset.base.conversion;

import com.dravetor.ferrari.funcset.BaseTypeMethod;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class FeShort extends BaseTypeMethod<Short> {
    @Override
    public String getMethodSignature() {
        return "smallint";
    }

    @Override
    public String[] getAliasName() {
        return new String[]{"shortint"};
    }

    @Override
    public Short apply(Number number) {
        if (number == null) {
            return null;
        }
        // The bound is checked on the double value, so 40000 throws, while 12.9 passes and
        // shortValue truncates it to 12.
        if (number.doubleValue() <= Short.MAX_VALUE && number.doubleValue() >= Short.MIN_VALUE) {
            return number.shortValue();
        } else {
            throw new NumberFormatException(String.format("[%s] can't cast to short", number));
        }
    }

    @Override
    public Short apply(String strValue) {
        if (strValue == null) {
            return null;
        }
        try {
            return Short.parseShort(strValue);
        } catch (Exception e) {
            // Fallback for text that Short.parseShort rejects, such as "12.9" or "40000";
            // non-numeric text throws from the BigDecimal constructor.
            BigDecimal bigDecimal = new BigDecimal(strValue);
            // The comparison is exact, so "32767.5" is out of range and throws, while "-32768.0"
            // converts to -32768.
            if (bigDecimal.compareTo(new BigDecimal(Short.MAX_VALUE)) <= 0 && bigDecimal.compareTo(new BigDecimal(Short.MIN_VALUE)) >= 0) {
                return new Double(bigDecimal.doubleValue()).shortValue();
            } else {
                throw new NumberFormatException(String.format("[%s] can't cast to short", strValue));
            }
        }
    }

    @Override
    public Short apply(DateTime date) {
        if (date == null) {
            return null;
        }
        // Both bounds are checked, and almost any real date lies outside the short range of
        // milliseconds.
        Long time = date.getMillis();
        if (time <= Short.MAX_VALUE && time >= Short.MIN_VALUE) {
            return time.shortValue();
        } else {
            throw new NumberFormatException(String.format("[%s] can't cast to short", date.toString()));
        }
    }

    @Override
    public Short apply(java.sql.Date date) {
        if (date == null) {
            return null;
        }
        // Takes the date's epoch milliseconds, which pass the check only for instants within
        // 32,767 ms of the epoch.
        Long time = date.getTime();
        if (time <= Short.MAX_VALUE && time >= Short.MIN_VALUE) {
            return time.shortValue();
        } else {
            throw new NumberFormatException(String.format("[%s] can't cast to short", date.toString()));
        }
    }

    @Override
    protected void raiseClassCastException(Object input) {
        throw new ClassCastException(String.format("[%s] can't cast to short", String.valueOf(input)));
    }
}
