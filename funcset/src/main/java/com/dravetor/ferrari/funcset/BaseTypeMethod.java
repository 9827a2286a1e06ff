/*
 * Routes values to one of four typed apply overloads by their runtime class, for every element of
 * a list or every value of a map. Subclasses supply the typed conversions and decide, in
 * raiseClassCastException, what happens for any other class. Null containers give null. Empty ones
 * give the shared immutable empty collection, which throws on modification.
 */
package com.dravetor.ferrari.funcset;

import com.dravetor.ferrari.core.method.BaseMethod;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.Date;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.joda.time.DateTime;

public abstract class BaseTypeMethod<T> extends BaseMethod {

  public abstract T apply(Number input);
  public abstract T apply(String input);
  public abstract T apply(DateTime input);
  public abstract T apply(Date input);

  protected abstract void raiseClassCastException(Object input);

  /**
   * String is tested before Number. Any other class reaches raiseClassCastException, and if that
   * returns normally, null is stored for the element.
   */
  private T apply(Object input) {
    if (input == null) {
      return null;
    }
    if (input instanceof String) {
      return apply((String) input);
    } else if (input instanceof Number) {
      return apply((Number) input);
    } else if (input instanceof DateTime) {
      return apply((DateTime) input);
    } else if (input instanceof Date) {
      return apply((Date) input);
    } else {
      raiseClassCastException(input);
      return null;
    }
  }

  public <K, V> Map<K, T> apply(Map<K, V> input) {
    if (null == input) {
      return null;
    }

    if (MapUtils.isEmpty(input)) {
      return Collections.EMPTY_MAP;
    }

    Map<K, T> result = Maps.newLinkedHashMap();
    for (Map.Entry<K, V> entry : input.entrySet()) {
      // The value's static type is an unbounded type variable, so this call binds to the private
      // Object dispatcher rather than to a typed overload.
      result.put(entry.getKey(), apply(entry.getValue()));
    }
    return result;
  }

  public List<T> apply(List input) {
    if (null == input) {
      return null;
    }

    if (CollectionUtils.isEmpty(input)) {
      return Collections.EMPTY_LIST;
    }

    List<T> result = Lists.newArrayList();
    for (Object value : input) {
      result.add(apply(value));
    }
    return result;
  }
}
