/*
 * Rounds floating-point numbers to a given number of decimal places with half-up rounding, either
 * singly or across a list. Whole-number types are returned unchanged, since they have no
 * fractional digits. The list form sends each element to the overload for its runtime type.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.core.method.BaseMethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Round extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "round";
    }

    public <V extends Number & Comparable<V>> List<V> apply(List<V> datas, Integer scale) {
        // datas must be non-null; null elements are dropped, so the result can be shorter than the
        // input.
        List<V> result = new ArrayList<>();
        for (V next : datas) {
            if (next == null) {
                continue;
            }
            if (next instanceof Double) {
                // The cast to V is unchecked; each overload returns the same boxed type it
                // received, so the element type is kept.
                result.add((V) apply((Double) next, scale));
            } else if (next instanceof Float) {
                result.add((V) apply((Float) next, scale));
            } else if (next instanceof Long) {
                result.add((V) apply((Long) next, scale));
            } else if (next instanceof Integer) {
                result.add((V) apply((Integer) next, scale));
            } else if (next instanceof Short) {
                result.add((V) apply((Short) next, scale));
            } else {
                // Any other Number subtype, such as BigDecimal, is rejected.
                throw new IllegalArgumentException("Illegal ArgumentException " + next.getClass());
            }
        }

        return result;
    }

    public Integer apply(Integer i, Integer scale) {
        if (i == null) {
            return null;
        }
        return i;
    }

    public Long apply(Long i, Integer scale) {
        if (i == null) {
            return null;
        }
        return i;
    }

    public Short apply(Short i, Integer scale) {
        if (i == null) {
            return null;
        }
        return i;
    }

    public Float apply(Float i, Integer scale) {
        if (i == null) {
            return null;
        }
        // Going through toString rounds the decimal text of the float rather than its binary
        // value, so 2.345f with scale 2 gives 2.35.
        BigDecimal bigDecimal = new BigDecimal(i.toString());
        // scale must be non-null.
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public Double apply(Double i, Integer scale) {
        if (i == null) {
            return null;
        }
        // scale must be non-null here too; 1.005 with scale 2 gives 1.01, because toString yields
        // "1.005".
        BigDecimal bigDecimal = new BigDecimal(i.toString());
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
