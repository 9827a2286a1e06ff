/*
 * Rewrites values through a mapping spec such as "A=1|2,B=3,other". parseArgs turns the spec into
 * a reverse lookup from each source text to its target, and a slice with no "=" becomes the
 * default stored under the null key. Parsed specs are cached in a class-wide LRU map, guarded by
 * the class lock. Each apply overload turns its input into a string key, looks it up, and parses
 * the target text back into the input's own type. A value with no match becomes the default if
 * there is one, and otherwise passes through unchanged.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.compiler.rule.ReturnType;
import com.dravetor.ferrari.core.compiler.rule.RuleEnum;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Mapping extends BaseMethod {
    private static final int CACHE_SIZE = 100;
    /**
     * Keyed by the raw spec string and holding up to CACHE_SIZE parsed maps, evicting the least
     * recently used. Each cached map is handed to every caller, so callers must not modify it.
     */
    private static LRUMap paramCache = new LRUMap(CACHE_SIZE);
    /**
     * DateTime keys and targets use this pattern, so a spec must write date-times as "yyyy-MM-dd
     * HH:mm:ss".
     */
    static final DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    public String getMethodSignature() {
        return "mapping";
    }

    @ReturnType(ruleEnum = RuleEnum.FROM_TYPE, paramIndex = 0, generaicIndex = 0, fromGeneric = true, asGeneric = true)
    public List apply(List inList, String param) {
        if (inList == null) {
            return null;
        }
        // Finds the first non-null element, because that element decides which typed branch
        // handles the whole list.
        Object first = null;
        for (int i = 0; i < inList.size(); i++) {
            first = inList.get(i);
            if (first != null) {
                break;
            }
        }
        // An empty list or a list of only nulls yields null rather than an empty list.
        if (first == null) {
            return null;
        }
        Map<String, String> mappingReg = parseArgs(param);
        List res = new ArrayList<>();
        // String elements are looked up as they are. A null element hits containsKey(null) and so
        // takes the default when one exists.
        if (first instanceof String) {
            for (Object o : inList) {
                if (mappingReg.containsKey(o)) {
                    res.add(mappingReg.get(o));
                } else {
                    res.add(mappingReg.get(null) == null ? o : mappingReg.get(null));
                }
            }
            return res;
        } else if (first instanceof Integer) {
            for (Object o : inList) {
                // Numeric keys come from toString, so a spec must use that exact text. For
                // example, Double 1.0 gives the key "1.0", and a spec source of "1" will not match
                // it.
                String key = o.toString();
                if (mappingReg.containsKey(key)) {
                    // The target text must parse as the element type, or Integer.parseInt throws
                    // NumberFormatException. For example, Integer 5 with spec "10=5" gives key
                    // "5", then "10", then Integer 10.
                    res.add(Integer.parseInt(mappingReg.get(key)));
                } else {
                    res.add(mappingReg.get(null) == null ? o : Integer.parseInt(mappingReg.get(null)));
                }
            }
            return res;
        } else if (first instanceof Long) {
            for (Object o : inList) {
                String key = o.toString();
                if (mappingReg.containsKey(key)) {
                    res.add(Long.parseLong(mappingReg.get(key)));
                } else {
                    res.add(mappingReg.get(null) == null ? o : Long.parseLong(mappingReg.get(null)));
                }
            }
            return res;
        } else if (first instanceof Short) {
            for (Object o : inList) {
                String key = o.toString();
                if (mappingReg.containsKey(key)) {
                    res.add(Short.parseShort(mappingReg.get(key)));
                } else {
                    res.add(mappingReg.get(null) == null ? o : Short.parseShort(mappingReg.get(null)));
                }
            }
            return res;
        } else if (first instanceof Float) {
            for (Object o : inList) {
                String key = o.toString();
                if (mappingReg.containsKey(key)) {
                    res.add(Float.parseFloat(mappingReg.get(key)));
                } else {
                    res.add(mappingReg.get(null) == null ? o : Float.parseFloat(mappingReg.get(null)));
                }
            }
            return res;
        } else if (first instanceof Double) {
            for (Object o : inList) {
                String key = o.toString();
                if (mappingReg.containsKey(key)) {
                    res.add(Double.parseDouble(mappingReg.get(key)));
                } else {
                    res.add(mappingReg.get(null) == null ? o : Double.parseDouble(mappingReg.get(null)));
                }
            }
            return res;
        } else if (first instanceof DateTime) {
            for (Object o : inList) {
                // DateTime.toString gives ISO form. Its first 19 characters, with "T" replaced by
                // a space, match the yyyy-MM-dd HH:mm:ss pattern used by format.
                String key = o.toString().substring(0, 19).replace("T", " ");
                if (mappingReg.containsKey(key)) {
                    res.add(DateTime.parse(mappingReg.get(key), format));
                } else {
                    res.add(mappingReg.get(null) == null ? o : DateTime.parse(mappingReg.get(null), format));
                }
            }
            return res;
        } else {
            // Element types other than the ones handled above give null.
            return null;
        }
    }

    /**
     * With spec "Y=yes|true,N", "true" maps to "Y", and "maybe" gets the default "N". Without that
     * trailing default, "maybe" comes back unchanged.
     */
    public String apply(String orginStr, String param) {
        if (orginStr == null) {
            return null;
        }
        Map<String, String> mappingReg = parseArgs(param);
        if (mappingReg.containsKey(orginStr)) {
            return mappingReg.get(orginStr);
        }
        return mappingReg.get(null) == null ? orginStr : mappingReg.get(null);
    }

    public Integer apply(Integer orginValue, String param) {
        if (orginValue == null) {
            return null;
        }
        String orginStr = orginValue.toString();
        Map<String, String> mappingReg = parseArgs(param);
        if (mappingReg.containsKey(orginStr)) {
            return Integer.parseInt(mappingReg.get(orginStr));
        }
        return mappingReg.get(null) == null ? orginValue : Integer.parseInt(mappingReg.get(null));
    }
    public Long apply(Long orginValue, String param) {
        if (orginValue == null) {
            return null;
        }
        String orginStr = orginValue.toString();
        Map<String, String> mappingReg = parseArgs(param);
        if (mappingReg.containsKey(orginStr)) {
            return Long.parseLong(mappingReg.get(orginStr));
        }
        return mappingReg.get(null) == null ? orginValue : Long.parseLong(mappingReg.get(null));
    }
    public Short apply(Short orginValue, String param) {
        if (orginValue == null) {
            return null;
        }
        String orginStr = orginValue.toString();
        Map<String, String> mappingReg = parseArgs(param);
        if (mappingReg.containsKey(orginStr)) {
            return Short.parseShort(mappingReg.get(orginStr));
        }
        return mappingReg.get(null) == null ? orginValue : Short.parseShort(mappingReg.get(null));
    }
    public Float apply(Float orginValue, String param) {
        if (orginValue == null) {
            return null;
        }
        String orginStr = orginValue.toString();
        Map<String, String> mappingReg = parseArgs(param);
        if (mappingReg.containsKey(orginStr)) {
            return Float.parseFloat(mappingReg.get(orginStr));
        }
        return mappingReg.get(null) == null ? orginValue : Float.parseFloat(mappingReg.get(null));
    }
    public Double apply(Double orginValue, String param) {
        if (orginValue == null) {
            return null;
        }
        String orginStr = orginValue.toString();
        Map<String, String> mappingReg = parseArgs(param);
        if (mappingReg.containsKey(orginStr)) {
            return Double.parseDouble(mappingReg.get(orginStr));
        }
        return mappingReg.get(null) == null ? orginValue : Double.parseDouble(mappingReg.get(null));
    }
    public DateTime apply(DateTime orginValue, String param) {
        if (orginValue == null) {
            return null;
        }
        // Builds the key the same way as the list branch: the first 19 characters of the ISO text,
        // with "T" replaced by a space.
        String orginStr = orginValue.toString().substring(0,19).replace("T"," ");
        Map<String, String> mappingReg = parseArgs(param);
        if (mappingReg.containsKey(orginStr)) {
            return DateTime.parse(mappingReg.get(orginStr), format);
        }
        return mappingReg.get(null) == null ? orginValue : DateTime.parse(mappingReg.get(null), format);
    }
    /**
     * Static synchronized because the LRUMap cache is shared by all instances and not
     * thread-safe, so the lock is the class.
     */
    private static synchronized Map<String, String> parseArgs(String param) {
        // A cache hit returns the same map instance that was stored for this exact spec string.
        if (paramCache.containsKey(param)) {
            return (Map<String, String>) paramCache.get(param);
        }
        Map<String, String> map = new HashMap<String, String>();
        // StringUtils.split drops empty tokens, so stray or doubled commas are ignored.
        String[] slices = StringUtils.split(param, ",");
        for (String slice : slices) {
            String trim = slice.trim();
            if (trim.contains("=")) {
                // Empty tokens are dropped here too, so a slice like "A=" gives a single part.
                // Reading index 1 then throws, which becomes IllegalArgumentException. In "A=B=C"
                // only "A" and "B" are used.
                String[] keyAndValues = StringUtils.split(trim, "=");
                try {
                    String key = keyAndValues[0].trim();
                    String valuesStr = keyAndValues[1].trim();
                    // Several "|"-separated sources can share one target, so "A=1|2" maps both "1"
                    // and "2" to "A".
                    if (valuesStr.contains("|")) {
                        String[] values = StringUtils.split(valuesStr, "|");
                        for (String value : values) {
                            String trimValue = value.trim();
                            // If the same source appears under two targets, the later slice wins
                            // because put overwrites.
                            map.put(trimValue, key);
                        }
                    } else {
                        map.put(valuesStr, key);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new IllegalArgumentException("Illegal Argument : mapping param is illegal.");
                }
            } else {
                // only allowed one default param
                if (map.containsKey(null)) {
                    throw new IllegalArgumentException("Illegal Argument : mapping param is illegal.");
                }
                // The default is stored under the null key, which is why the apply methods check
                // get(null).
                map.put(null, trim);
            }
        }
        // Only specs that parse fully are cached, because a thrown exception skips this put.
        paramCache.put(param, map);
        return map;
    }
    
}
