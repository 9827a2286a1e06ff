/*
 * Adds up a list or iterator of boxed numbers, skipping null elements after the first. The first
 * element becomes the running sum unchanged, and each later element is added in its own type, so
 * the result type follows the last non-null element added. A null or empty list, or an iterator
 * with no elements, returns the default.
 */
package com.dravetor.ferrari.funcset.base.math;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.compiler.rule.ReturnType;
import com.dravetor.ferrari.core.compiler.rule.RuleEnum;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.List;

public class Sum extends BaseMethod {
    @Override
    public String getMethodSignature() {
        return "sum";
    }

    @SuppressWarnings("unchecked")
    public <V extends Number> V apply(List<V> it) {
        return apply(it, null);
    }

    @SuppressWarnings("unchecked")
    public <V extends Number> V apply(List<V> it, V defVal) {
        if (it == null || it.size() <= 0) {
            return defVal;
        }
        V sum = null;
        for (V current : it) {
            if (sum == null) {
                // The first element is neither type-checked nor null-checked. If it is null, the
                // next element replaces it, and a single element of any Number type is returned as
                // is.
                sum = current;

                continue;
            }
            if (current == null) {
                continue;
            }
            // The sum is narrowed to the current element's type: Double 1.5 then Integer 2 gives
            // Integer 3, because 1.5 becomes 1, while Integer 2 then Double 1.5 gives Double 3.5.
            if (current instanceof Float) {
                sum = (V) (Float) ((Float) current + sum.floatValue());
            } else if (current instanceof Double) {
                sum = (V) (Double) ((Double) current + sum.doubleValue());
            } else if (current instanceof Long) {
                sum = (V) (Long) ((Long) current + sum.longValue());
            } else if (current instanceof Integer) {
                // int and long additions wrap on overflow without raising an error.
                sum = (V) (Integer) ((Integer) current + sum.intValue());
            } else if (current instanceof Short) {
                short num = ((Short) current);
                // The compound assignment narrows to short, so 30000 plus 30000 wraps to -5536.
                num += sum.shortValue();
                sum = (V) (Short) num;
            } else {
                throw new RuntimeException("class type " + current.getClass() + " is not supported");
            }
        }
        return sum;
    }

    /**
     * @param it 迭代器参数
     */
    @ReturnType(ruleEnum = RuleEnum.FROM_TYPE, paramIndex = 0, generaicIndex = 0, fromGeneric = true)
    @SuppressWarnings("unchecked")
    public <V extends Number> V apply(FeIterator<V> it) {
        return apply(it, null);
    }

    /**
     * @param it     迭代器参数
     * @param defVal 默认值
     */
    @ReturnType(ruleEnum = RuleEnum.FROM_TYPE, paramIndex = 0, generaicIndex = 0, fromGeneric = true)
    @SuppressWarnings("unchecked")
    public <V extends Number> V apply(FeIterator<V> it, V defVal) {
        // it must be non-null, since hasNext is called on it directly.
        if (!it.hasNext()) {
            return defVal;
        }
        V sum = null;
        while (it.hasNext()) {
            if (sum == null) {
                sum = it.next();
                continue;
            }
            // Same accumulation as the list overload; elements come back as Object and are cast
            // per branch.
            Object current = it.next();
            if (current == null) {
                continue;
            }
            if (current instanceof Float) {
                sum = (V) (Float) ((Float) current + sum.floatValue());
            } else if (current instanceof Double) {
                sum = (V) (Double) ((Double) current + sum.doubleValue());
            } else if (current instanceof Long) {
                sum = (V) (Long) ((Long) current + sum.longValue());
            } else if (current instanceof Integer) {
                sum = (V) (Integer) ((Integer) current + sum.intValue());
            } else if (current instanceof Short) {
                short num = ((Short) current);
                num += sum.shortValue();
                sum = (V) (Short) num;
            } else {
                throw new RuntimeException("class type " + current.getClass() + " is not supported");
            }
        }
        return sum;
    }

}
