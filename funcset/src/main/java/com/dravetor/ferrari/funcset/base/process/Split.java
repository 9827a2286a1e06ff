/*
 * Splits a string on a separator that can be written literally or as hex byte codes such as
 * "0x410x42". The three-argument form converts each piece to the type named by its third argument,
 * using typeMap. Date and timestamp names produce Joda DateTime values, not java.sql objects.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.compiler.rule.ReturnType;
import com.dravetor.ferrari.core.compiler.rule.RuleEnum;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.google.common.base.Charsets;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * split 可根据入参指定的类型返回分割后的列表
 */
public class Split extends BaseMethod {
    /**
     * Accepts only these exact spellings, so a name like "INT" or "Integer" is rejected by
     * transfer.
     */
    private static final Map<String, Class> typeMap = new HashMap() {
        {
            put("string", String.class);
            put("String", String.class);
            put("Int", Integer.class);
            put("int", Integer.class);
            put("smallint", Short.class);
            put("SmallInt", Short.class);
            put("bigint", Long.class);
            put("BigInt", Long.class);
            put("float", Float.class);
            put("Float", Float.class);
            put("double", Double.class);
            put("Double", Double.class);
            put("date", java.sql.Date.class);
            put("Date", java.sql.Date.class);
            put("timestamp", Timestamp.class);
            put("Timestamp", Timestamp.class);
        }
    };
    /**
     * Date values are parsed at midnight UTC, while timestamps below use the formatter's default
     * zone.
     */
    private static final DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd").withZoneUTC();
    private static final DateTimeFormatter timeStampFormatter =
            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public String getMethodSignature() {
        return "split";
    }

    public List<String> apply(String orginStr, String splitStr) {
        if (orginStr == null) {
            return null;
        }
        // A null separator returns the whole input as a single element.
        if (splitStr == null) {
            List<String> objects = new ArrayList<>();
            objects.add(orginStr);
            return objects;
        }
        // 根据 splitStr 解析出的分隔符进行分割
        String splitChar = getSplitChar(splitStr);
        // StringUtils.split treats splitChar as a set of separator characters, not a whole string.
        // Runs of separators collapse and empty pieces are dropped, so "a,,b" on "," gives [a, b].
        String[] strings = StringUtils.split(orginStr, splitChar);
        // Arrays.asList returns a fixed-size list backed by the array, so adding to it throws.
        return Arrays.asList(strings);
    }

    /**
     * 这里添加了输出类型 作为第三个入参 来自动判断split 后的输出类型。
     */
    @ReturnType(ruleEnum = RuleEnum.FROM_PARAM_STRING, paramIndex = 2, asGeneric = true)
    public List apply(String orginStr, String splitStr, String dataType) {
        if (orginStr == null) {
            return null;
        }
        if (splitStr == null) {
            // An unknown type name throws here even when no splitting happens.
            Class classType = transfer(dataType);
            List<Object> objects = new ArrayList<>();
            objects.add(castToTargetType(orginStr, classType));
            return objects;
        }
        Class classType = transfer(dataType);
        List<Object> objects = new ArrayList<>();

        // 根据 splitStr 解析出的分隔符进行分割
        String splitChar = getSplitChar(splitStr);
        String[] strings = StringUtils.split(orginStr, splitChar);
        for (String str : strings) {
            objects.add(castToTargetType(str, classType));
        }
        return objects;
    }

    /**
     * Any "0x" in the text switches to hex mode. For example, "0x410x42" splits into "41" and
     * "42", which become two bytes decoded as UTF-8 into a two-character separator.
     */
    private String getSplitChar(String splitStr) {
        String res = splitStr;
        if (splitStr.contains("0x")) {
            // 分隔符以十六进制字节形式给出，需转换为字符串
            String[] slices = StringUtils.splitByWholeSeparator(splitStr, "0x");
            byte[] bytes = new byte[slices.length];
            for (int i = 0; i != slices.length; i++) {
                // Each hex piece is trimmed, so "0x41 0x42" also works. A non-hex piece throws
                // NumberFormatException.
                Integer numberByte = Integer.parseInt(slices[i].trim(), 16);
                bytes[i] = numberByte.byteValue();
            }
            res = new String(bytes, Charsets.UTF_8);
        }
        return res;
    }


    private Object castToTargetType(String str, Class dataType) {
        if (Integer.class == dataType) {
            // Whole-number pieces are trimmed before parsing, so " 7" gives 7.
            return Integer.parseInt(str.trim());
        } else if (Long.class == dataType) {
            return Long.parseLong(str.trim());
        } else if (Short.class == dataType) {
            return Short.parseShort(str.trim());
        } else if (Float.class == dataType) {
            return Float.parseFloat(str);
        } else if (Double.class == dataType) {
            return Double.parseDouble(str);
        } else if (String.class == dataType) {
            return str;
        } else if (java.sql.Date.class == dataType) {
            return DateTime.parse(str, dateTimeFormatter);
        } else if (Timestamp.class == dataType) {
            // Drops everything from the first "." onward, so a fractional-seconds suffix is cut
            // off before the seconds-precision pattern is applied.
            return DateTime.parse(StringUtils.split(str, ".")[0], timeStampFormatter);

        } else {
            throw new IllegalArgumentException("target data type illegal");
        }
    }

    private Class transfer(String platformType) {
        Class res = typeMap.get(platformType);
        if (res != null) {
            return res;
        } else {
            throw new IllegalArgumentException(String.format("can't find platformType: [%s]", platformType));
        }
    }

}
