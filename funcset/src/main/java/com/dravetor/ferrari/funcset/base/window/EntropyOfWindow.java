/*
 * Computes the Shannon entropy, in natural log, of how values are spread in a list or window
 * iterator, and returns it as a string. Both input forms tally each value's count in a HashMap,
 * sum p ln p over the tallies and negate the sum. They then either print the raw double or pass it
 * to doScale, which applies ln(x+1) and rounds to two decimals. A null input, or one with fewer
 * than two elements, yields the constant "0.0".
 */
package com.dravetor.ferrari.funcset.base.window;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EntropyOfWindow extends BaseMethod {
    /**
     * Shared fallback string for null, single-element, zero-entropy or non-finite results.
     */
    private static final String NULL_VALUE = "0.0";

    public String getMethodSignature() {
        return "entropy_of_window";
    }

    public String[] getAliasName() {
        return new String[]{"entropy"};
    }

    public String apply(List list) {
        return apply(list, true);
    }

    public String apply(List list, Boolean needScale) {
        if (null == list) {
            return NULL_VALUE;
        }
        // Null elements are tallied as a value of their own, since HashMap accepts a null key.
        HashMap<Object, Integer> dict = new HashMap<Object, Integer>();
        Integer cnt;
        int size = 0;
        for (Object o : list) {
            cnt = dict.get(o);
            if (cnt == null) {
                dict.put(o, 1);
            } else {
                dict.put(o, cnt + 1);
            }
            ++size;
        }

        // One or zero elements have no spread, so the sum below is skipped.
        if (size <= 1) {
            return NULL_VALUE;
        }

        Double result = 0.0;
        Iterator<Map.Entry<Object, Integer>> entries = dict.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Object, Integer> entry = entries.next();
            if (entry.getValue() != 0) {
                // Each term is p ln p with p = count/size; for [a, a, b, b] both p are 0.5 and the
                // sum is about -0.693, whose negation is the entropy.
                result += entry.getValue() * 1.0 / size * Math.log(entry.getValue() * 1.0 / size);
            }

        }

        if (!needScale) {
            // A single repeated value gives p = 1 and ln 1 = 0, so the sum is 0.0 and the fixed
            // string is returned instead of a formatted zero.
            if (null == result || 0.0 == result) {
                return NULL_VALUE;
            }
            return Double.valueOf(-1 * result).toString();
        }
        // Scaled output negates the sum as well, so 0.693 gives ln(1.693), about 0.53.
        return doScale(-result);
    }

    public String apply(FeIterator container) {
        return apply(container, true);
    }

    public String apply(FeIterator container, Boolean needScale) {
        if (null == container) {
            return NULL_VALUE;
        }
        HashMap<Object, Integer> dict = new HashMap<Object, Integer>();
        Integer cnt;
        int size = 0;
        while (container.hasNext()) {
            Object o = container.next();
            cnt = dict.get(o);
            if (cnt == null) {
                dict.put(o, 1);
            } else {
                dict.put(o, cnt + 1);
            }
            ++size;
        }

        if (size <= 1) {
            return NULL_VALUE;
        }
        Double result = 0.0;
        Iterator<Map.Entry<Object, Integer>> entries = dict.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Object, Integer> entry = entries.next();
            if (entry.getValue() != 0) {
                result += entry.getValue() * 1.0 / size * Math.log(entry.getValue() * 1.0 / size);
            }

        }
        if (!needScale) {
            if (null == result || 0.0 == result) {
                return NULL_VALUE;
            }
            return Double.valueOf(-1 * result).toString();
        }
        return doScale(-result);
    }


    private String doScale(Double result) {
        if (result == null || result.isInfinite() || result.isNaN()) {
            return NULL_VALUE;
        }
        String ret;
        // Non-negative values map through ln(x+1), and the else branch mirrors this for negatives
        // so the sign is kept.
        if (result >= 0) {
            Double val = Math.log(result + 1);
            if (val.isInfinite() || val.isNaN()) {
                return NULL_VALUE;
            }
            BigDecimal bg = new BigDecimal(val);
            // Rounds half up to two decimals, e.g. 0.5266 becomes "0.53".
            ret = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            Double val = -Math.log(-result + 1);
            if (val.isInfinite() || val.isNaN()) {
                return NULL_VALUE;
            }
            BigDecimal bg = new BigDecimal(val);
            ret = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }
        // setScale always yields two decimals, so at most one trailing zero is dropped: "0.50"
        // becomes "0.5" and "0.00" becomes "0.0".
        if (ret.endsWith("0")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }
}
