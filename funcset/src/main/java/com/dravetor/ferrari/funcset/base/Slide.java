/*
 * Slides over a list or iterator, applying a two-argument transform to each value and the value
 * sep positions before it. Each result is collected as a one-column row of a TempWindow. The
 * two-argument overloads use sep 1, so they pair neighbours, as when GeoDistance gives the
 * distance between consecutive points.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.basic.window.Window;
import com.dravetor.ferrari.core.basic.window.impl.TempWindow;
import com.dravetor.ferrari.core.compiler.rule.ReturnType;
import com.dravetor.ferrari.core.compiler.rule.RuleEnum;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class Slide extends BaseMethod {

  @Override
  public String getMethodSignature() {
    return "slide";
  }
  
  @ReturnType(ruleEnum= RuleEnum.FROM_TYPE, paramIndex = 1, generaicIndex = 1, fromGeneric = true, asGeneric = true)
  public Window apply(List list, TransformForMoreArgs transform) {
    return apply(list, transform, 1);
  }
  
  @ReturnType(ruleEnum= RuleEnum.FROM_TYPE, paramIndex = 1, generaicIndex = 1, fromGeneric = true, asGeneric = true)
  public Window apply(List list, TransformForMoreArgs transform, Integer sep) {
    // A sep below 1 is rejected before any input is read.
    if (sep < 1) {
      throw new IllegalArgumentException("illegal argument : sep");
    }
    Iterator it = list.iterator();
    TempWindow tw = new TempWindow();
    Queue buf = new LinkedList();
    int i = 0;
    // Preloads the first sep values into a FIFO buffer; with sep or fewer values the window comes
    // back empty.
    while (i++ < sep) {
      if (it.hasNext()) {
        buf.offer(it.next());
      } else {
        return tw;
      }
    }
    
    // Each new value is paired with the oldest buffered one and then buffered itself, so the
    // buffer always holds sep values. For example, [a, b, c, d] with sep 2 gives rows f(a, c) and
    // f(b, d), which is n minus sep rows in all.
    while (it.hasNext()) {
      Object[] row = new Object[1];
      Object previous = buf.poll();
      Object next = it.next();
      row[0] = transform.apply(previous, next);
      tw.getWindowData().add(row);
      buf.offer(next);
    }
    return tw;
  }
  
  @ReturnType(ruleEnum= RuleEnum.FROM_TYPE, paramIndex = 1, generaicIndex = 1, fromGeneric = true, asGeneric = true)
  public Window apply(FeIterator it, TransformForMoreArgs transform) {
    return apply(it, transform, 1);
  }
  
  @ReturnType(ruleEnum= RuleEnum.FROM_TYPE, paramIndex = 1, generaicIndex = 1, fromGeneric = true, asGeneric = true)
  public Window apply(FeIterator it, TransformForMoreArgs transform, Integer sep) {
    if (sep < 1) {
      throw new IllegalArgumentException("illegal argument : sep");
    }
    TempWindow tw = new TempWindow();
    Queue buf = new LinkedList();
    int i = 0;
    // Same preload and sliding as the list overload, consuming the iterator as it goes.
    while (i++ < sep) {
      if (it.hasNext()) {
        buf.offer(it.next());
      } else {
        return tw;
      }
    }
    
    while (it.hasNext()) {
      Object[] row = new Object[1];
      Object previous = buf.poll();
      Object next = it.next();
      row[0] = transform.apply(previous, next);
      tw.getWindowData().add(row);
      buf.offer(next);
    }
    return tw;
  }


}
