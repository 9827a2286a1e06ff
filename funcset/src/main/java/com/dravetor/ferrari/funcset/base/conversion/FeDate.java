/*
 * Implements the date conversion, turning numbers, strings and Joda DateTime values into
 * java.sql.Date, plus a list form driven by a pattern. Strings are parsed with SimpleDateFormat in
 * the time zone read from FeConfig, using the year-month-day pattern when none is given. Failures
 * surface as IllegalArgumentException or NumberFormatException.
 */
package com.dravetor.ferrari.funcset.base.conversion;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.funcset.BaseTypeMethod;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class FeDate extends BaseTypeMethod<Date> {

    private static final String DEFUALT_FORMAT_STRING = "yyyy-MM-dd";

    @Override
    public String getMethodSignature() {
        return "date";
    }

    @Override
    protected void raiseClassCastException(Object input) {
        throw new ClassCastException(String.format("[%s] can't cast to Date", String.valueOf(input)));
    }

    @Override
    public Date apply(Number number) {
        if (number == null) {
            return null;
        }
        // A Long is read as epoch milliseconds but an Integer as epoch seconds: Integer 86400
        // becomes 86,400,000 ms, while Long 86400 stays 86,400 ms.
        if (number instanceof Long) {
            return new Date(number.longValue());
        } else if (number instanceof Integer) {
            return new Date(number.intValue() * 1000L);
        } else {
            // Other Number types are range-checked through their double value and then truncated
            // to milliseconds by longValue.
            if (number.doubleValue() <= Long.MAX_VALUE && number.doubleValue() >= Long.MIN_VALUE) {
                return new Date(number.longValue());
            }
            throw new NumberFormatException(String.format("[%s] can't cast to long", number));
        }
    }

    @Override
    public Date apply(String strValue) {
        if (strValue == null) {
            return null;
        }
        return apply(strValue, DEFUALT_FORMAT_STRING);
    }

    @Override
    public Date apply(DateTime datetime) {
        if (null == datetime) {
            return null;
        }
        long stamp = datetime.getMillis();
        return new Date(stamp);
    }

    @Override
    public Date apply(java.sql.Date next) {
        return next;
    }

    public Date apply(String strValue, String pattern) {
        if (strValue == null) {
            return null;
        }
        // A new formatter is built on every call, and the configured zone decides which instant
        // the parsed wall-clock text denotes.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(FeConfig.getTimeZone()));
        java.util.Date utilDate = null;
        try {
            utilDate = simpleDateFormat.parse(strValue);
        } catch (ParseException e) {
            // The checked ParseException is rethrown unchecked with its message.
            throw new IllegalArgumentException("date parse error " + e.getMessage());
        }
        return new Date(utilDate.getTime());
    }

    public List<Date> apply(List<String> inList, String pattern) {
        if (inList == null) {
            return null;
        }
        List<Date> res = new ArrayList<>();
        for (String s : inList) {
            // Null entries stay null in place, so the output lines up index for index with the
            // input.
            if (s == null) {
                res.add(null);
                continue;
            }
            res.add(this.apply(s, pattern));
        }
        return res;
    }
}
