/*
 * Lifts a subclass's single-value apply over lists and maps. Each non-null element or map value is
 * passed to apply, a null element stays null in the same position, and the result keeps the input
 * order. A null collection gives null.
 */
package com.dravetor.ferrari.funcset;

import com.dravetor.ferrari.core.method.BaseMethod;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseFuncMethod<T, V> extends BaseMethod {

  public abstract T apply(V input);

  public List<T> apply(List input) {
    if (input == null) {
      return null;
    }

    List res = new ArrayList<>();
    for (Object i : input) {
      if (i == null) {
        res.add(null);
        continue;
      }
      res.add(apply((V) i));
    }
    return res;
  }

  public <K, T> Map<K, T> apply(Map<K, V> input) {
    if (input == null) {
      return null;
    }

    // LinkedHashMap keeps the input's key order in the result.
    Map res = Maps.newLinkedHashMap();
    for (Map.Entry<K, V> entry : input.entrySet()) {
      V value = entry.getValue();
      if (value == null) {
        res.put(entry.getKey(), null);
        continue;
      }
      res.put(entry.getKey(), apply(value));
    }
    return res;
  }

}
