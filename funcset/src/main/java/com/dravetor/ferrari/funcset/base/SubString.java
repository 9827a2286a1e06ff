/*
 * Implements the substring function and its alias, cutting strings by a start index and an
 * exclusive end index, either one value at a time or over each element an FeIterator yields into a
 * list. Every overload ends in the three-argument string form. Missing or out-of-range input goes
 * through nullValue, whose result depends on the global script mode read from FeConfig.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.basic.config.FeConfig;
import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class SubString extends BaseMethod {

    private final String[] aliasNames = new String[] {"substr"};
    private static final String NULL_VALUE = null;
    private static final String EMPTY_VALUE = "";

    @Override
    public String getMethodSignature() {
        return "substring";
    }

    @Override
    public String[] getAliasName() {
        return aliasNames;
    }

    /**
     * Returns null in SQL script mode and an empty string in any other mode, so callers see
     * SQL-style nulls only in SQL mode.
     */
    private String nullValue() {
        if (FeConfig.getScriptMode().equals(FeConfig.SCRIPT_MODE.SQL)) {
            return NULL_VALUE;
        }
        return EMPTY_VALUE;
    }

    public String apply(String value, Integer start, Integer end) {
        // Bounds are checked before the null check, so a null value with a negative start or an
        // end before start still throws.
        if (!(start >= 0 && end >= start)) {
            throw new IllegalArgumentException("Illegal ArgumentException");
        }
        if (value == null) {
            return nullValue();
        }
        if ((start) > value.length()) {
            return nullValue();
        }
        int realEnd = end;
        // An empty range is widened to one character: "abc" with start 1 and end 1 yields "b".
        if (realEnd == start) {
            realEnd = start + 1;
        }
        // Clamps end to the length, so "abc" with 1 and 10 yields "bc"; a start equal to the
        // length yields an empty string.
        if (realEnd >= value.length()) {
            realEnd = value.length();
        }
        return value.substring(start, realEnd);
    }

    public String apply(String value, Integer start) {
        if (start < 0) {
            throw new IllegalArgumentException("Illegal ArgumentException");
        }
        if (value == null) {
            return nullValue();
        }
        return apply(value, start, value.length());
    }

    /**
     * Bounds are validated once before iterating, and each element, null included, goes through
     * the three-argument form.
     */
    public List<String> apply(FeIterator<String> it, Integer start, Integer stop) {
        List<String> res = new ArrayList<String>();
        if (!(start >= 0 && stop >= start)) {
            throw new IllegalArgumentException("Illegal ArgumentException");
        }
        while (it.hasNext()) {
            String s = it.next();
            res.add(apply(s, start, stop));
        }
        return res;
    }

    /**
     * Each element's own length is used as end, so null elements must be handled before s.length()
     * is called.
     */
    public List<String> apply(FeIterator<String> it, Integer start) {
        List<String> res = new ArrayList<String>();
        if (start < 0) {
            throw new IllegalArgumentException("Illegal ArgumentException");
        }
        while (it.hasNext()) {
            String s = it.next();
            if (s == null) {
                res.add(nullValue());
                continue;
            }
            res.add(apply(s, start, s.length()));
        }
        return res;
    }

}
