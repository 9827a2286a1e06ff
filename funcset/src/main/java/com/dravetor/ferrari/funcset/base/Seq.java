/*
 * Builds running prefixes of a column's values joined by a connector, producing one output string
 * per input value.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class Seq extends BaseMethod {

  private static final List<String> DEFAULT = new ArrayList<>(0);

  @Override
  public String getMethodSignature() {
    return "seq";
  }

  public List<String> apply(FeIterator col1, String contact) {
    List<String> container = new ArrayList<>();
    // The builder is never reset, so each entry extends the previous one: a, b, c with "-" gives
    // ["a", "a-b", "a-b-c"].
    StringBuilder builder = new StringBuilder();
    int index = 0;
    while (col1.hasNext()) {
      Object current = col1.next();
      // The connector goes before every value except the first; a null value or a null connector
      // is appended as "null".
      if (index > 0) {
        builder.append(contact);
      }
      builder.append(current);
      container.add(builder.toString());
      index++;
    }
    return container;
  }

  public List<String> apply(List column, String contact) {
    List<String> container = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int index = 0;
    for (Object object : column) {
      if (index > 0) {
        builder.append(contact);
      }
      builder.append(object);
      container.add(builder.toString());
      index++;
    }
    return container;
  }

}
