/*
 * Pairs the first value of a column with each later value, joining each pair with a connector
 * string. The column can come from a list or from an iterator.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class FePair extends BaseMethod {

  /**
   * The same instance is returned for every empty or null-headed input, so adding to one such
   * result changes all later ones.
   */
  private static final List<String> DEFAULT = new ArrayList<>(0);

  @Override
  public String getMethodSignature() {
    return "pair";
  }

  public List<String> apply(FeIterator col2, String contact) {
    if (!col2.hasNext()) {
      return DEFAULT;
    }
    Object row = col2.next();
    return apply(row, col2, contact);
  }

  public List<String> apply(List cols, String contact) {
    if (cols == null || cols.isEmpty()) {
      return DEFAULT;
    }
    // ["a","b","c"] with "_" gives ["a_b","a_c"]; a single-element list gives an empty list.
    return apply(cols.get(0), cols.subList(1, cols.size()), contact);
  }

  public List<String> apply(Object input, List cols, String contact) {
    if (input == null) {
      return DEFAULT;
    }
    List<String> container = new ArrayList<>();
    Object row = input.toString();
    for (Object col : cols) {
      // A null column value is concatenated as the text "null".
      container.add(row + contact + col);
    }
    return container;
  }

  public List<String> apply(Object input, FeIterator col, String contact) {
    if (input == null) {
      return DEFAULT;
    }

    List<String> container = new ArrayList<>();
    Object row = input.toString();
    while (col.hasNext()) {
      Object current = col.next();
      container.add(row + contact + current);
    }
    return container;
  }
}
