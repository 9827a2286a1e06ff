/*
 * Returns the n largest numbers from a list. It sorts the caller's own list in place in descending
 * order by double value and returns a subList view of its front. Elements must be Numbers or the
 * comparator throws ClassCastException.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Top extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "top";
    }

    public <V> List<V> apply(List<V> inList, Integer requireSize) {
        if (inList == null) {
            return null;
        }
        // Sorts the caller's list in place, so the input order is lost after the call.
        Collections.sort(inList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                Number v1 = (Number) o1;
                Number v2 = (Number) o2;
                return -Double.valueOf(v1.doubleValue()).compareTo(Double.valueOf(v2.doubleValue()));
            }
        });
        // Caps n at the list size. For example, [3,1,2] with 2 sorts to [3,2,1] and returns [3,2],
        // while a size of 5 returns all three. A negative n makes subList throw.
        int realSize = requireSize < inList.size() ? requireSize : inList.size();
        // subList is a view backed by inList, so later changes to either list show through the
        // other.
        return inList.subList(0, realSize);
    }

    public <V> List<V> apply(List<V> inList, String requireSize) {
        if (inList == null) {
            return null;
        }
        Collections.sort(inList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                Number v1 = (Number) o1;
                Number v2 = (Number) o2;
                return -Double.valueOf(v1.doubleValue()).compareTo(Double.valueOf(v2.doubleValue()));
            }
        });
        // Trims and parses the text count, so " 2 " gives 2, and non-numeric text throws
        // NumberFormatException.
        int size = Integer.parseInt(requireSize.trim());
        int realSize = size < inList.size() ? size : inList.size();
        return inList.subList(0, realSize);
    }
}
