/*
 * Counts the elements of a window iterator or a list, either all of them or only those equal to a
 * given value. The iterator forms read the iterator to its end, while the list forms leave the
 * list untouched. Null inputs give 0 rather than an error.
 */
package com.dravetor.ferrari.funcset.base.window;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.List;

/**
 * 返回输入参数的个数
 */
public class CountOfWindow extends BaseMethod {


    @Override
    public String getMethodSignature() {
        return "count_of_window";
    }

    @Override
    public String[] getAliasName() {
        return new String[]{"count"};
    }

    /**
     * count(*)
     */
    public Long apply(FeIterator container) {
        if (container == null) {
            return 0L;
        }
        long cnt = 0L;
        // Every element counts, nulls included, so [a, null, b] gives 3.
        while (container.hasNext()) {
            ++cnt;
            container.next();
        }
        return cnt;
    }

    /**
     * count(col)
     */
    public <V> Long apply(V col, FeIterator<V> container) {
        if (col == null || container == null) {
            return 0L;
        }
        long cnt = 0L;
        while (container.hasNext()) {
            V colValue = container.next();
            // Matching uses col.equals, so col "a" over [a, b, a] gives 2; null elements never
            // match because col is non-null here.
            if (col.equals(colValue)) {
                ++cnt;
            }
        }
        return cnt;
    }

    /**
     * count(*)
     */
    public Long apply(List list) {
        if (list == null) {
            return 0L;
        }
        return (long)list.size();
    }

    /**
     * count(col)
     */
    public <V> Long apply(V col, List<V> list) {
        if (col == null || list == null) {
            return 0L;
        }
        long cnt = 0L;
        for (V colValue : list) {
            if (col.equals(colValue)) {
                ++cnt;
            }
        }
        return cnt;
    }
}
