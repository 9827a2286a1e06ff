/*
 * Implements the timestamp conversion to Joda DateTime for numbers, java.sql.Date, DateTime and
 * strings, plus list and map forms driven by a pattern argument. Each result is placed in the time
 * zone read from FeConfig on every call. The pattern argument only selects between two accepted
 * input layouts, and in both cases the text is parsed with the single default formatter. For the
 * nanosecond layout, everything from the first dot on is cut off before parsing. Null inputs and
 * null elements map to null, and any other pattern throws IllegalArgumentException.
 */
package com.dravetor.ferrari.funcset.base.conversion;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.funcset.BaseTypeMethod;
import com.google.common.collect.Maps;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FeTimeStamp extends BaseTypeMethod<DateTime> {

    private static final String DEFUALT_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss";
    /**
     * Pattern arguments are matched against these two constants by exact string equality and are
     * never compiled as formats.
     */
    private static final String INPUT_FORMAT_STRING_NAOS = "yyyy-MM-dd hh:mm:ss.fffffffff";
    private static final String INPUT_FORMAT_STRING = "yyyy-MM-dd hh:mm:ss";
    /**
     * Shared Joda formatter; each use calls withZone, which returns a new zoned formatter and
     * leaves this one unchanged.
     */
    private static final DateTimeFormatter DEFUALT_FORMATER = DateTimeFormat.forPattern(DEFUALT_FORMAT_STRING);

    @Override
    public String getMethodSignature() {
        return "timestamp";
    }

    @Override
    protected void raiseClassCastException(Object input) {
        throw new ClassCastException(String.format("[%s] can't cast to timestamp", String.valueOf(input)));
    }

    @Override
    public DateTime apply(Number number) {
        if (number == null) {
            return null;
        }
        // Integers and longs are epoch milliseconds. Other Number types are range-checked through
        // their double value and truncated, so 1500.9 becomes the instant 1500 ms after the epoch.
        if (number instanceof Long || number instanceof Integer) {
            return new DateTime(number.longValue(), DateTimeZone.forID(FeConfig.getTimeZone()));
        } else if (number.doubleValue() <= Long.MAX_VALUE && number.doubleValue() >= Long.MIN_VALUE) {
            return new DateTime(number.longValue(), DateTimeZone.forID(FeConfig.getTimeZone()));
        } else {
            throw new NumberFormatException(String.format("[%s] can't cast to long", number));
        }
    }

    @Override
    public DateTime apply(DateTime date) {
        if (null == date) {
            return null;
        }
        // Keeps the same instant and changes only the zone used to present its fields.
        return date.withZone(DateTimeZone.forID(FeConfig.getTimeZone()));
    }

    @Override
    public DateTime apply(Date next) {
        if (null == next) {
            return null;
        }
        // The java.sql.Date is taken by its instant, then presented in the configured zone.
        return new DateTime(next, DateTimeZone.forID(FeConfig.getTimeZone()));
    }

    @Override
    public DateTime apply(String strValue) {
        if (strValue == null) {
            return null;
        }
        // The text must match "yyyy-MM-dd HH:mm:ss" exactly and is read in the configured zone.
        return DateTime.parse(strValue, DEFUALT_FORMATER.withZone(DateTimeZone.forID(FeConfig.getTimeZone())));
    }

    public DateTime apply(String strValue, String pattern) {
        if (strValue == null) {
            return null;
        }
        if (INPUT_FORMAT_STRING.equals(pattern)) {
            return this.apply(strValue);
        } else if (INPUT_FORMAT_STRING_NAOS.equals(pattern)) {
            // Everything from the first dot on is dropped, so a value with nine fractional digits
            // keeps only its seconds; text without a dot is parsed whole.
            String[] time = StringUtils.split(strValue, ".");
            return apply(time[0]);
        }
        throw new IllegalArgumentException("timestamp format pattern is illegal");
    }

    /**
     * Builds a LinkedHashMap, so results keep the input map's iteration order; entries with null
     * values are kept with a null result.
     */
    public <K> Map<K, DateTime> apply(Map<K, String> inMap, String pattern) {
        if (inMap == null) {
            return null;
        }
        if (INPUT_FORMAT_STRING.equals(pattern)) {
            Map<K, DateTime> res = Maps.newLinkedHashMap();
            for (Map.Entry<K, String> entry : inMap.entrySet()) {
                String value = entry.getValue();
                if (value == null) {
                    res.put(entry.getKey(), null);
                    continue;
                }
                res.put(entry.getKey(), apply(value));
            }
            return res;
        } else if (INPUT_FORMAT_STRING_NAOS.equals(pattern)) {
            Map<K, DateTime> res = Maps.newLinkedHashMap();
            for (Map.Entry<K, String> entry : inMap.entrySet()) {
                String value = entry.getValue();
                if (value == null) {
                    res.put(entry.getKey(), null);
                    continue;
                }
                String[] split = StringUtils.split(value, ".");
                res.put(entry.getKey(), apply(split[0]));
            }
            return res;
        }
        throw new IllegalArgumentException("timestamp format pattern is illegal");
    }

    /**
     * Converts element by element and keeps nulls at their index. The first unparsable element
     * throws, and no partial list is returned.
     */
    public List<DateTime> apply(List<String> inList, String pattern) {
        if (inList == null) {
            return null;
        }
        if (INPUT_FORMAT_STRING.equals(pattern)) {
            List<DateTime> res = new ArrayList<>();
            for (String s : inList) {
                if (s == null) {
                    res.add(null);
                    continue;
                }
                res.add(apply(s));
            }
            return res;
        } else if (INPUT_FORMAT_STRING_NAOS.equals(pattern)) {
            List<DateTime> res = new ArrayList<>();
            for (String s : inList) {
                if (s == null) {
                    res.add(null);
                    continue;
                }
                String[] split = StringUtils.split(s, ".");
                res.add(apply(split[0]));
            }
            return res;
        }
        throw new IllegalArgumentException("timestamp format pattern is illegal");
    }
}
