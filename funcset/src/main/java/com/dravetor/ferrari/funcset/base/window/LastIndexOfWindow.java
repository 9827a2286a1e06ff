/*
 * Finds the zero-based position of the last element matching a key in a list or window iterator,
 * or -1 when none matches or the container is null. A null key matches null elements, and any
 * other key is tested with CompareUtils.compareDateWithConversion.
 */
package com.dravetor.ferrari.funcset.base.window;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.ferrari.funcset.base.CompareUtils;

import java.util.List;

public class LastIndexOfWindow extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "last_index";
    }

    /**
     * last_index(col, list)
     */
    public Integer apply(Object index, List list) {
        if (list == null) {
            return -1;
        }
        if (null == index) {
            // Scanning backward from size-1 returns at the first hit, which is the last match;
            // with a null key, [null, x, null] gives 2.
            for (int i = list.size() - 1; i >= 0; --i) {
                if (null == list.get(i)) {
                    return i;
                }
            }
        } else {
            for (int i = list.size() - 1; i >= 0; --i) {
                Object o = list.get(i);
                if (CompareUtils.compareDateWithConversion(index, o)) {
                    return i;
                }
            }
        }
        return -1;
    }
    /**
     * last_index(col, window)
     */
    public Integer apply(Object index, FeIterator it) {
        if (it == null) {
            return -1;
        }
        int idx = 0;
        int ret = -1;
        if (null == index) {
            while (it.hasNext()) {
                Object o = it.next();
                if (null == o) {
                    ret = idx;
                }
                ++idx;
            }
        } else {
            // An iterator cannot run backward, so every element is read and ret is overwritten at
            // each match, leaving the latest index.
            while (it.hasNext()) {
                Object o = it.next();
                if (CompareUtils.compareDateWithConversion(index, o)) {
                    ret = idx;
                }
                ++idx;
            }
        }
        return ret;
    }
}
