/*
 * Returns the element at a zero-based offset from a list or an iterator, or null when the input is
 * null or too short to reach that offset.
 */
package com.dravetor.ferrari.funcset.base.sql;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.List;

public class Lead extends BaseMethod {
    /**
     * 返回指定偏移位置的列值，没数据时返回空
     */
    public <V> V apply(List<V> it, Integer offset) {
        if (it == null) {
            return null;
        }
        if (it.size() <= offset) {
            return null;
        }
        return it.get(offset);
    }

    /**
     * 返回指定偏移位置的列值，没数据时返回空
     */
    public <V> V apply(FeIterator<V> it, Integer offset) {
        if (it == null) {
            return null;
        }
        V ret = null;
        int count = 0;
        // Reads offset+1 elements, so offset 2 over [a, b, c, d] stops after c with count 3 and
        // returns c, leaving the iterator positioned after it.
        while (it.hasNext() && count <= offset) {
            ret = it.next();
            count++;
        }
        if (count <= offset) {
            return null;
        }
        return ret;
    }
}
