/*
 * Reports, as the string "1" or "0", whether a key occurs in a window iterator or a list. The
 * single-argument form takes the key from container.first() and then scans with hasNext/next,
 * while the two-argument iterator form scans for a key it is given. Both iterator forms compare
 * through CompareUtils.compareDate, but the list form uses equals.
 */
package com.dravetor.ferrari.funcset.base.window;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.ferrari.funcset.base.CompareUtils;
import com.dravetor.ferrari.funcset.base.Transform;

import java.util.List;

/**
 * 判断当前key是否在window中
 *
 */
public class IsInWindow extends BaseMethod implements Transform<FeIterator, Object> {
    public static final long DAY_MILLS = 86400000L;
    @Override
    public String getMethodSignature() {
        return "is_in_window";
    }

    @Override
    public String apply(FeIterator container) {
        Object key = container.first();
        if (key == null) {
            return "0";  // false
        }
        Object cur = null;
        while (container.hasNext()) {
            cur = container.next();
            if (CompareUtils.compareDate(key, cur)) {
                return "1";
            }
        }
        return "0";
    }

    /**
     * A null key or list gives "0"; null list elements never match because equals is called on the
     * non-null key.
     */
    public String apply(Object key, List compareSet) {
        if (key == null || compareSet == null) {
            return "0";
        }
        for (Object o : compareSet) {
            if (key.equals(o)) {
                return "1";
            }
        }
        return "0";
    }


    public String apply(Object col, FeIterator container) {
        if (col == null) {
            return "0";
        }
        Object value = null;
        while (container.hasNext()) {
            value = container.next();
            if (CompareUtils.compareDate(col, value)) {
                return "1";
            }
        }
        return "0";
    }
}
