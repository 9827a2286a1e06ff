/*
 * Finds the zero-based position of the first element matching a key in a list or window iterator,
 * returning -1 when none matches or the container is null. A null key matches the first null
 * element. Any other key is tested against each element in order with
 * CompareUtils.compareDateWithConversion.
 */
package com.dravetor.ferrari.funcset.base.window;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.ferrari.funcset.base.CompareUtils;

import java.util.List;

/**
 * 返回列的索引
 *
 */
public class IndexOfWindow extends BaseMethod {
    public static final long DAY_MILLS = 86400000L;

    @Override
    public String getMethodSignature() {
        return "index";
    }

    /**
     * index(col, list)
     */
    public Integer apply(Object index, List list) {
        if (list == null) {
            return -1;
        }
        int idx = 0;
        if (null == index) {
            // With a null key, [x, null, null] gives 1, the first null.
            for (Object ts : list) {
                if (null == ts) {
                    return idx;
                }
                ++idx;
            }
        } else {
            for (Object ts : list) {
                if (CompareUtils.compareDateWithConversion(index, ts)) {
                    return idx;
                }
                ++idx;
            }
        }
        return -1;
    }
    /**
     * index(col, window)
     */
    public Integer apply(Object index, FeIterator it) {
        if (null == it) {
            return -1;
        }
        int idx = 0;
        if (null == index) {
            while (it.hasNext()) {
                if (null == it.next()) {
                    return idx;
                }
                ++idx;
            }
        } else {
            // Stops reading at the first match, so the elements after it stay unread in the
            // iterator.
            while (it.hasNext()) {
                Object col = it.next();

                if (CompareUtils.compareDateWithConversion(index, col)) {
                    return idx;
                }
                ++idx;
            }
        }
        return -1;
    }
}
