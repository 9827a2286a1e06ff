/*
 * Maps numbers to bucket labels of the form "N_id", one label per bucket count N, over a fixed
 * range [minVal, maxVal). The string parameters are parsed through two small LRU caches shared by
 * every instance, so repeated calls with the same arguments skip reparsing. Both apply forms run
 * the same bucketing rule: id 0 below the range, ids 1..N inside it, and N+1 at or above maxVal.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.lang3.StringUtils;

public class Bucketize extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "bucketize";
    }

    private static final int CACHE_SIZE = 100;
    /**
     * Caches are static and shared by all instances, so parseVal and parseArgs lock them through
     * static synchronized methods, on the class.
     */
    private static LRUMap bucketValCache = new LRUMap(CACHE_SIZE);
    private static LRUMap bucketNumListCache = new LRUMap(CACHE_SIZE);
    /**
     * Goes between the bucket count and the bucket id in each label, for example "5_2".
     */
    private String bucketSep = "_";

    /**
     * Each non-null value yields one label per bucket count, in the order the counts were given.
     * Values [3, 12] with counts "5 10" give four labels.
     */
    public List<String> apply(List<Number> inValList, String minVal, String maxVal, String bucketNumListStr, String minInteral) {
        if (inValList == null) {
            return null;
        }
        double minValLocal = parseVal(minVal);
        double maxValLocal = parseVal(maxVal);
        double minInteralLocal = parseVal(minInteral);
        // StringUtils.split with no separator splits on whitespace, so bucketNumListStr looks like
        // "5 10 20". Each piece must parse as a long.
        String[] bucketNumSlices = parseArgs(bucketNumListStr);
        long[] bucketNumList = new long[bucketNumSlices.length];
        for (int i = 0; i < bucketNumSlices.length; i++) {
            bucketNumList[i] = Long.parseLong(bucketNumSlices[i]);
        }

        List<String> res = new ArrayList<>(bucketNumList.length);
        for (Number inVal : inValList) {
            // Null values are skipped, as the scalar form gives null for them.
            if (inVal == null) {
                continue;
            }
            for (long bucketNum : bucketNumList) {
                String resStr;
                double doubleVal = inVal.doubleValue();
                long bucketId;
                // A range narrower than minInteral sends every value to bucket 0, whatever the
                // value is.
                if ((maxValLocal - minValLocal < minInteralLocal) || (doubleVal < minValLocal)) {
                    bucketId = 0;
                } else if (doubleVal >= maxValLocal) {
                    bucketId = bucketNum + 1;
                } else {
                    // The range is cut into bucketNum equal slices. With min 0, max 10, N 5 and
                    // value 3, unfloor is 3*5/10 = 1.5, floor 1, id 2, label "5_2". With N 10 the
                    // label is "10_4".
                    double unfloor = (doubleVal - minValLocal) * bucketNum / (maxValLocal - minValLocal);
                    bucketId = 1 + Double.valueOf(Math.floor(unfloor)).intValue();
                }
                resStr = bucketNum + bucketSep + bucketId;
                res.add(resStr);
            }
        }
        return res;
    }

    /**
     * Scalar form of the list apply above. A null value gives null rather than an empty list.
     */
    public List<String> apply(Number inVal, String minVal, String maxVal, String bucketNumListStr, String minInteral) {
        if (inVal == null) {
            return null;
        }
        double minValLocal = parseVal(minVal);
        double maxValLocal = parseVal(maxVal);
        double minInteralLocal = parseVal(minInteral);
        String[] bucketNumSlices = parseArgs(bucketNumListStr);
        long[] bucketNumList = new long[bucketNumSlices.length];
        for (int i = 0; i < bucketNumSlices.length; i++) {
            bucketNumList[i] = Long.parseLong(bucketNumSlices[i]);
        }

        List<String> res = new ArrayList<>(bucketNumList.length);
        for (long bucketNum : bucketNumList) {
            String resStr = null;
            double doubleVal = inVal.doubleValue();
            long bucketId;
            if ((maxValLocal - minValLocal < minInteralLocal) || (doubleVal < minValLocal)) {
                bucketId = 0;
            } else if (doubleVal >= maxValLocal) {
                bucketId = bucketNum + 1;
            } else {
                double unfloor = (doubleVal - minValLocal) * bucketNum / (maxValLocal - minValLocal);
                bucketId = 1 + Double.valueOf(Math.floor(unfloor)).intValue();
            }
            resStr = bucketNum + bucketSep + bucketId;
            res.add(resStr);
        }
        return res;
    }

    /**
     * Synchronized on the class because the cache is static. A string that Double.parseDouble
     * rejects throws and is not cached.
     */
    private static synchronized double parseVal(String s) {
        if(bucketValCache.containsKey(s)) {
            return (double)bucketValCache.get(s);
        } else {
            double v = Double.parseDouble(s);
            bucketValCache.put(s, v);
            return v;
        }
    }

    /**
     * The cached array itself goes back to callers, so it must not be modified.
     */
    private static synchronized String[] parseArgs(String s) {
        if(bucketNumListCache.containsKey(s)) {
            return (String[]) bucketNumListCache.get(s);
        } else {
            String[] split = StringUtils.split(s);
            bucketNumListCache.put(s, split);
            return split;
        }
    }
}
