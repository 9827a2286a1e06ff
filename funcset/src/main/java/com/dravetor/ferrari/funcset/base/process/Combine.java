/*
 * Joins values with "-" and builds every combination of several value lists. The FeIterator
 * varargs form takes one element from each iterator. The List form joins the elements of a single
 * list. The Object varargs form wraps each argument as a list of choices and hands them to
 * circulateCartesian, which fills one string per combination, one dimension at a time, with
 * earlier arguments varying slowest.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class Combine extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "combine";
    }

    private String sep = "-";

    /**
     * Only the first remaining element of each iterator is used, and iterators that are already
     * exhausted are skipped. If nothing non-null remains, the result is null rather than "".
     */
    public String apply(FeIterator... its) {
        List<String> strings = Lists.newArrayList();
        for (FeIterator it : its) {
            if (it.hasNext()) {
                Object next = it.next();
                if (next != null) {
                    strings.add(next.toString());
                }
            }
        }
        if (CollectionUtils.isEmpty(strings)) {
            return null;
        }
        return StringUtils.join(strings, sep);
    }


    /**
     * Lists have their nulls removed in place, so the caller's list is changed. Lists left empty
     * are dropped, which removes that dimension from the product instead of emptying the whole
     * result. An iterator contributes one element, and any other object becomes a one-element
     * list.
     */
    public List<String> apply(Object... objects) {
        List list = new ArrayList<>();
        for (Object obj : objects) {
            if (null != obj) {
                if (obj instanceof List) {
                    ((List) obj).removeAll(Collections.singleton(null));
                    if (((List) obj).size() != 0) {
                        list.add(obj);
                    }
                } else if (obj instanceof FeIterator) {
                    FeIterator it = (FeIterator) obj;
                    if (it.hasNext()) {
                        list.add(Lists.newArrayList(it.next()));
                    }
                } else {
                    list.add(Lists.newArrayList(obj));
                }
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        return applyForList(sep, list);
    }


    /**
     * Nulls, including nulls drawn from iterators, are skipped without adding a separator. An
     * empty list gives "".
     */
    public String apply(List inList) {
        if (inList == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : inList) {
            if (o == null) {
                continue;
            }
            if (o instanceof FeIterator) {
                o = ((FeIterator) o).next();
            }
            if (o == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(sep);
            }
            sb.append(o);
        }
        return sb.toString();
    }

    private List<String> applyForList(String sep, List<List> args) {
        if (args == null || args.isEmpty()) {
            return null;
        }
        List<String> res = new ArrayList<>();
        //每一个都列表[1,2]   [a,b]
        circulateCartesian(args, res, sep);
        return res;
    }

    /**
     * total is the product of the sizes. For each dimension, itemLoopNum is how many times each
     * value repeats in a row, and loopPerItem is how many times the whole run of values repeats.
     * Example [1,2] and [a,b,c], total 6: the first pass writes 1,1,1,2,2,2; the second pass has
     * itemLoopNum 1 and loopPerItem 2, cycling a,b,c twice. The result is 1-a,1-b,1-c,2-a,2-b,2-c.
     */
    private void circulateCartesian(List<List> dimValue, List<String> result, String sep) {
        int total = 1;
        for (List list : dimValue) {
            total *= list.size();
        }
        String[] myResult = new String[total];
        //内迭代量
        int itemLoopNum = 1;
        //每项循环量
        int loopPerItem = 1;
        int currentSize = 0;
        int now = 1;
        for (List list : dimValue) {
            now *= list.size();

            int myIndex = 0;
            currentSize = list.size();
            itemLoopNum = (total / now);
            loopPerItem = total / (itemLoopNum * currentSize);


            int index = 0;
            // obj is unused. This loop only runs size times, while myIndex wraps back to 0 to pick
            // the value.
            for (Object obj : list) {
                for (int i = 0; i < loopPerItem; i++) {
                    if (myIndex == list.size()) {
                        myIndex = 0;
                    }
                    Object head = null;

                    // An iterator element is advanced once per run, and the same drawn value fills
                    // all itemLoopNum slots of that run.
                    if (list.get(myIndex) instanceof FeIterator) {
                        head = ((FeIterator) list.get(myIndex)).next();
                    }
                    for (int j = 0; j < itemLoopNum; j++) {
                        if (list.get(myIndex) instanceof FeIterator) {
                            // The first dimension starts each slot from null, so no separator goes
                            // in front of it.
                            myResult[index] = (myResult[index] == null ? "" : myResult[index] + sep) + head;
                        } else {
                            myResult[index] = (myResult[index] == null ? "" : myResult[index] + sep) + list.get(myIndex);
                        }
                        index++;
                    }
                    myIndex++;

                }

            }
        }
        for (String sr : myResult) {
            result.add(sr);
        }

    }

}
