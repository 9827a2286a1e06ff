/*
 * Returns the first element of a window iterator, a Window or a list, or null when there is none.
 * The iterator form reads one element and leaves the rest unread, and the Window form hands
 * window.iterator() to it.
 */
package com.dravetor.ferrari.funcset.base.window;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.basic.window.Window;
import com.dravetor.ferrari.core.compiler.rule.ReturnType;
import com.dravetor.ferrari.core.compiler.rule.RuleEnum;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.List;

public class FirstOfWindow extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "first_of_window";
    }

    @Override
    public String[] getAliasName() {
        return new String[]{"first"};
    }

    @ReturnType(ruleEnum = RuleEnum.FROM_TYPE, fromGeneric = true, paramIndex = 0)
    public <V> V apply(FeIterator<V> container) {
        if (container.hasNext()) {
            return container.next();
        }
        return null;
    }

    @ReturnType(ruleEnum = RuleEnum.FROM_TYPE, fromGeneric = true, paramIndex = 0)
    public Object[] apply(Window window) {
        if (null == window) {
            return null;
        }
        return apply(window.iterator());
    }


    /**
     * An empty or null list gives null, the same result as a list whose first element is null.
     */
    public <V> V apply(List<V> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.iterator().next();
    }
}
