package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.method.BaseMethod;

public class SubTail extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "subtail";
    }

    /*
     *  return substring on offset
     *     offset1: the offset to the end of str
     *     offset2: offset1 + length of substring
     */
    public String apply(String value, Integer offset1, Integer offset2) {
        if (value == null) {
            return null;
        }
        int end = value.length() - offset1;
        int start = value.length() - offset2;
        // An end at or before the first character gives "" rather than throwing.
        if (end <= 0) {
            return "";
        }
        if (start <= 0) {
            start = 0;
        }
        return value.substring(start, end);
    }
}
