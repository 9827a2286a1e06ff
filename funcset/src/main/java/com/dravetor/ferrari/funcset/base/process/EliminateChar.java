/*
 * Removes a set of single characters from a string or from each string in a list. The character
 * set comes from a "|"-separated parameter string that getEliminateChars parses once and then
 * serves from a class-wide LRU cache.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.method.BaseMethod;
import com.google.common.base.Charsets;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.lang3.StringUtils;

public class EliminateChar extends BaseMethod {
    private static final int CACHE_SIZE = 100;
    /**
     * Parsed lists are cached by the raw parameter string and shared across instances, so
     * getEliminateChars locks the class; the cached list is returned to callers directly.
     */
    private static LRUMap paramCache = new LRUMap(CACHE_SIZE);

    @Override
    public String getMethodSignature() {
        return "eliminatechar";
    }

    public String apply(String str, String eliminateChars) {
        if (str == null) {
            return null;
        }

        if(eliminateChars == null) {
            return str;
        }

        List<String> eliminateCharList = getEliminateChars(eliminateChars);
        for(String elimiChar : eliminateCharList){
            str = StringUtils.replace(str, elimiChar, "");
        }
        return str;
    }

    /**
     * Null elements stay null, because StringUtils.replace returns null for null input. A new list
     * is returned unless eliminateChars is null, in which case the input list itself comes back.
     */
    public List<String> apply(List<String> stringList, String eliminateChars) {
        if (stringList == null) {
            return null;
        }

        if(eliminateChars == null) {
            return stringList;
        }

        List<String> eliminateCharList = getEliminateChars(eliminateChars);
        List<String> res = new ArrayList<>();

        for (String s : stringList) {
            for(String elimiChar : eliminateCharList){
                s = StringUtils.replace(s, elimiChar, "");
            }
            res.add(s);
        }

        return res;
    }

    /**
     * Slices are trimmed, so spaces cannot be listed as plain characters. A slice containing "0x"
     * is read as hex: the value is narrowed to one byte and decoded as UTF-8. A byte of 0x80 or
     * above decodes to the replacement character. Any other slice is kept only if it is a single
     * character, so "a|bc" yields just "a".
     */
    private static synchronized List<String> getEliminateChars(String elimchar){
        if(paramCache.containsKey(elimchar)) {
            return (List<String>)paramCache.get(elimchar);
        }

        List<String> res = new ArrayList<>();
        String[] slices = StringUtils.split(elimchar.trim(),"|");
        for(String slice : slices){
            String trim = slice.trim();
            if(!trim.isEmpty()){
                if(trim.contains("0x")) {
                    // removeStart strips "0x" only at the front of the slice. If "0x" appears
                    // later in the slice, Integer.valueOf throws NumberFormatException.
                    byte byteElimChar = (byte)(Integer.valueOf(StringUtils.removeStart(trim.toLowerCase(),"0x"), 16).intValue());
                    byte[] byteElimChars = new byte[1];
                    byteElimChars[0] = byteElimChar;
                    res.add(new String(byteElimChars, Charsets.UTF_8));
                } else if (trim.length() <= 1) {
                    res.add(trim);
                }
            }
        }
        paramCache.put(elimchar, res);
        return res;
    }
}
