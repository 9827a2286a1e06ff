/*
 * Returns the last element of a window iterator, a Window or a list, or null when there is none. A
 * null last element cannot be told apart from an empty input.
 */
package com.dravetor.ferrari.funcset.base.window;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.basic.window.Window;
import com.dravetor.ferrari.core.compiler.rule.ReturnType;
import com.dravetor.ferrari.core.compiler.rule.RuleEnum;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.List;

/**
 * 获取windows结果集的最后一个值
 *
 */
public class LastOfWindow extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "last_of_window";
    }

    @Override
    public String[] getAliasName() {
        return new String[]{"last"};
    }

    // last(window)
    @ReturnType(ruleEnum = RuleEnum.FROM_TYPE, fromGeneric = true,
            paramIndex = 0, generaicIndex = 0)
    public <V> V apply(FeIterator<V> container) {
        V ret = null;
        // Reads the iterator to its end and keeps only the most recent value, so the iterator is
        // used up afterwards; [a, b, c] gives c.
        while (container.hasNext()) {
            ret = container.next();
        }
        return ret;
    }

    // last(window)
    @ReturnType(ruleEnum = RuleEnum.FROM_TYPE, fromGeneric = true,
            paramIndex = 0, generaicIndex = 0)
    public Object[] apply(Window window) {
        if (null == window) {
            return null;
        }
        return apply(window.iterator());
    }

    @ReturnType(ruleEnum = RuleEnum.FROM_TYPE, fromGeneric = true,
            paramIndex = 0, generaicIndex = 0)
    public <V> V apply(List<V> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Direct index access avoids walking the list, so [a, b, c] reads index 2.
        return list.get(list.size() - 1);
    }
}
