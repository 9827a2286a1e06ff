/*
 * Equality helpers that treat two java.sql.Date values as equal when they are less than one day
 * apart. Otherwise they fall back to string, numeric or equals comparison.
 */
package com.dravetor.ferrari.funcset.base;

import java.sql.Date;

public class CompareUtils {
  /**
   * This is 86,400,000 ms, which fits in int arithmetic.
   */
  public static final long DAY_MILLS = 24 * 3600 * 1000;
  
  public static boolean compareDateWithConversion(Object current, Object query) {
    // If either side is a String, both are compared as text, so the string "5" and the Integer 5
    // match.
    if (current instanceof String || query instanceof String) {
      return current == query || (current != null && query != null && current.toString().equals(query.toString()));
    } else if (current instanceof Number && query instanceof Number) {
      return ((Number) current).doubleValue() == ((Number) query).doubleValue();
    } else if (current instanceof Date && query instanceof Date) {
      long currentStamp = ((Date)current).getTime();
      long queryStamp = ((Date)query).getTime();
      long diff = Math.abs(currentStamp - queryStamp);
      // Integer division: a gap of 86,399,999 ms gives 0 (equal), and 86,400,000 ms gives 1 (not
      // equal).
      return (diff / DAY_MILLS) == 0;
    } else {
      return current.equals(query);
    }
  }
  
  public static boolean compareDate(Object current, Object query) {
    if (current instanceof Date && query instanceof Date) {
      long currentStamp = ((Date)current).getTime();
      long queryStamp = ((Date)query).getTime();
      long diff = Math.abs(currentStamp - queryStamp);
      return (diff / DAY_MILLS) == 0;
    } else {
      return current.equals(query);
    }
  }
}
