/*
 * Implements the string conversion: any object becomes text, and null stays null. Both date types
 * become their epoch milliseconds as decimal digits. When a pattern is given, a java.sql.Date is
 * formatted with SimpleDateFormat in the zone from FeConfig instead.
 */
package com.dravetor.ferrari.funcset.base.conversion;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.funcset.BaseFuncMethod;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class FeString extends BaseFuncMethod<String, Object> {

    @Override
    public String getMethodSignature() {
        return "string";
    }

    @Override
    public String apply(Object obj) {
        if (obj == null) {
            return null;
        }
        String str = null;
        // Dates are checked before the generic toString fallback, so both date types render as
        // millisecond counts rather than their own text forms.
        if (obj instanceof java.sql.Date) {
            str = this.applyDate((java.sql.Date)obj);
        } else if (obj instanceof DateTime) {
            str = this.applyDatetime((DateTime)obj);
        } else {
            str = obj.toString();
        }
        return str;
    }

    public String apply(java.sql.Date date, String pattern) {
        if (null == date) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(FeConfig.getTimeZone()));
        try {
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            // Any formatting failure is reported as a ClassCastException naming the date and the
            // pattern.
            throw new ClassCastException(String.format("[%s] can't cast to string with pattern %s", String.valueOf(date), pattern));
        }
    }

    private String applyDate(java.sql.Date date) {
        long time = date.getTime();
        return String.valueOf(time);
    }

    private String applyDatetime(DateTime date) {
        long time = date.getMillis();
        return String.valueOf(time);
    }
}
