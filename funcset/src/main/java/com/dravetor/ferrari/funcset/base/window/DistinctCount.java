/*
 * Counts the distinct values in a window iterator or a list by loading them into a HashSet and
 * returning its size; null inputs give 0.
 */
package com.dravetor.ferrari.funcset.base.window;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.ferrari.funcset.base.Transform;

import java.util.HashSet;
import java.util.List;

public class DistinctCount extends BaseMethod implements Transform<FeIterator, Integer> {

    @Override
    public String getMethodSignature() {
        return "distinct_count";
    }

    @Override
    public Integer apply(FeIterator container) {
        if (null == container) {
            return 0;
        }
        HashSet set = new HashSet();

        while (container.hasNext()) {
            // Equality follows equals and hashCode, and a null element counts as one value, so [1,
            // 1, null, 2] gives 3.
            set.add(container.next());
        }
        return set.size();
    }


    public Integer apply(List list) {
        if (list == null) {
            return 0;
        }
        HashSet set = new HashSet();
        for (Object o : list) {
            set.add(o);
        }
        return set.size();
    }
}
