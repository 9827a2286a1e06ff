/*
 * Removes duplicates from a list or from an iterator's values by collecting them into a HashSet,
 * so the output order does not follow the input order.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.compiler.rule.ReturnType;
import com.dravetor.ferrari.core.compiler.rule.RuleEnum;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FeSet extends BaseMethod {

  public String getMethodSignature() {
    return "set";
  }

  public <V> List<V> apply(List<V> column) {
    if (column == null || column.isEmpty()) {
      // Null and empty input both give an immutable empty list.
      return Collections.emptyList();
    }
    // Duplicates are judged by equals and hashCode; nulls collapse into a single null element.
    Set<V> uniq = new HashSet<V>(column);
    return Lists.newArrayList(uniq);
  }

  @ReturnType(ruleEnum = RuleEnum.FROM_TYPE, paramIndex = 0, generaicIndex = 0, fromGeneric = true, asGeneric = true)
  public <V> List<V> apply(FeIterator<V> it) {
    if (it == null) {
      // Only a null iterator short-circuits here; an exhausted one yields a new empty ArrayList.
      return Collections.emptyList();
    }
    Set<V> uniq = new HashSet<V>();
    while (it.hasNext()) {
      V v = it.next();
      if (!uniq.contains(v)) {
        uniq.add(v);
      }
    }
    return Lists.newArrayList(uniq);
  }

}
