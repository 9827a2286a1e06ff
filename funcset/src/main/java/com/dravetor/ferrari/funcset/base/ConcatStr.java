/*
 * Concatenates string columns, either for one row or row by row across two or three column
 * iterators, leaving null values out together with their separator. The iterator overloads walk
 * the columns in step and throw IllegalArgumentException when one column runs out before the
 * others.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;

public class ConcatStr extends BaseMethod {

  /**
   * Used only by the single-row overload; the iterator overloads use an empty separator when none
   * is given.
   */
  private String defaultSep = "-";

  @Override
  public String getMethodSignature() {
    return "concat_str";
  }

  public String apply(String col1, String col2, String sep) {
    if (sep == null) {
      // skipNulls drops a null column, so ("a", null, null) gives "a" and two nulls give "".
      return Joiner.on(defaultSep).skipNulls().join(new String[] {col1, col2});
    } else {
      return Joiner.on(sep).skipNulls().join(new String[] {col1, col2});
    }
  }

  public List<String> apply(FeIterator<String> col_1, FeIterator<String> col_2, String sep) {
    List<String> res = new ArrayList<>();
    if (sep == null) {
      sep = "";
    }
    while (col_1.hasNext() && col_2.hasNext()) {
      Object next1 = col_1.next();
      Object next2 = col_2.next();
      // A null on one side returns the other value alone, with no separator. Two nulls add an
      // empty string, so output rows stay aligned with input rows.
      if (next1 == null && next2 == null) {
        res.add("");
        continue;
      } else if (next1 == null) {
        res.add(next2.toString());
        continue;
      } else if (next2 == null) {
        res.add(next1.toString());
        continue;
      }
      res.add(next1 + sep + next2);
    }
    // Checked after the loop, so the shorter column has been fully consumed before the exception
    // is thrown.
    if (!col_1.hasNext() && !col_2.hasNext()) {
      return res;
    } else {
      throw new IllegalArgumentException("Inconsistent length of col_1 and col_2.");
    }
  }

  public List<String> apply(FeIterator<String> col_1, FeIterator<String> col_2,
                            FeIterator<String> col_3, String sep) {
    List<String> res = new ArrayList<>();
    if (sep == null) {
      sep = "";
    }
    while (col_1.hasNext() && col_2.hasNext() && col_3.hasNext()) {
      Object next1 = col_1.next();
      Object next2 = col_2.next();
      Object next3 = col_3.next();

      StringBuilder sb = new StringBuilder();
      // flag records whether anything has been written, so sep goes only between present values:
      // "a", null, "c" with "-" gives "a-c".
      boolean flag = false;
      if (next1 != null) {
        sb.append(next1);
        flag = true;
      }
      if (next2 != null) {
        if (flag) {
          sb.append(sep);
        }
        sb.append(next2);
        flag = true;
      }
      if (next3 != null) {
        if (flag) {
          sb.append(sep);
        }
        sb.append(next3);
      }
      res.add(sb.toString());
    }
    if (!col_1.hasNext() && !col_2.hasNext() && !col_3.hasNext()) {
      return res;
    } else {
      throw new IllegalArgumentException("Inconsistent length of col_1 col_2 and col_3");
    }
  }

}
