/*
 * Parses delimited key/value text such as "a:1;b:2" into a map that keeps insertion order. Both
 * separators can be given literally or as hex byte codes. Missing keys or values become "na", and
 * any repeated key makes the whole result null.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.method.BaseMethod;
import com.google.common.base.Charsets;
import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SplitByKey extends BaseMethod {
    /**
     * Stands in for any key or value that is absent or empty.
     */
    public static final String EMPTY_STRING = "na";

    public String getMethodSignature() {
        return "splitbykey";
    }

    public Map<String, String> apply(String orginStr, String sep, String kvsep) {
        if (orginStr == null) {
            return null;
        }
        Map<String, String> res = Maps.newLinkedHashMap();
        sep = getSplitSep(sep);
        kvsep = getSplitSep(kvsep);
        // Entries are split with StringUtils.split, which drops empty slices, so ";;" produces no
        // entries.
        String[] slices = StringUtils.split(orginStr, sep);
        for (String slice : slices) {
            String key = EMPTY_STRING;
            String value = EMPTY_STRING;
            // splitPreserveAllTokens keeps empty parts, so ":x" yields a key of "" (later "na")
            // and the value "x".
            String[] keyValue = StringUtils.splitPreserveAllTokens(slice, kvsep);
            if (keyValue.length > 0) {
                // A slice with no key separator is stored under key "na" with the whole slice as
                // its value.
                if (keyValue.length < 2) {
                    value = keyValue[0];
                } else {
                    key = keyValue[0];
                    // With more than two parts, the middle parts are dropped, so "a:b:c" gives key
                    // "a" and value "c".
                    value = keyValue[keyValue.length - 1];
                }
                if (StringUtils.isEmpty(key)) {
                    key = EMPTY_STRING;
                }
                if (StringUtils.isEmpty(value)) {
                    value = EMPTY_STRING;
                }
                // A duplicate key returns null for the whole input, not a partial map. Two slices
                // without a key separator collide on "na" and trigger this.
                if (res.containsKey(key)) {
                    return null;
                }
                res.put(key, value);
            }
        }
        return res;
    }

    private String getSplitSep(String sep) {
        String res = sep;
        if (sep.contains("0x")) {
            // 分隔符以十六进制字节形式给出，需转换为字符串
            String[] slices = StringUtils.splitByWholeSeparator(sep, "0x");
            byte[] bytes = new byte[slices.length];
            for (int i = 0; i != slices.length; i++) {
                // Unlike Split, pieces are not trimmed here, so whitespace around hex codes causes
                // NumberFormatException.
                Integer numberByte = Integer.parseInt(slices[i], 16);
                bytes[i] = numberByte.byteValue();
            }
            res = new String(bytes, Charsets.UTF_8);
        }
        return res;
    }

}
