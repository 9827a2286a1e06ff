/*
 * Turns distances and elapsed times into speeds, either for one pair of regions over a whole
 * number of hours or row by row over two columns. In the column overloads each result is wrapped
 * as a one-column row of a TempWindow, and processing stops at the shorter column without
 * complaint.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.basic.window.impl.TempWindow;
import com.dravetor.ferrari.core.compiler.rule.ReturnType;
import com.dravetor.ferrari.core.compiler.rule.RuleEnum;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.kg.planetgraph.lib.RegionAddress;

import java.util.Iterator;
import java.util.List;

public class GetSpeed extends BaseMethod {

  @Override
  public String getMethodSignature() {
    return "get_speed";
  }

  public Double apply(RegionAddress region1, RegionAddress region2, Integer hourDiff) {
    double[] latlng1 = region1.getLatlng();
    double[] latlng2 = region2.getLatlng();
    double distance = GeoDistance.distanceKm(latlng1[0], latlng1[1],
        latlng2[0], latlng2[1]);
    // Division is in double, so an hourDiff of 0 gives infinity or NaN rather than an exception.
    return distance / hourDiff;
  }

  @ReturnType(ruleEnum = RuleEnum.FROM_TYPE,
      paramIndex = 0, generaicIndex = 0, fromGeneric = true, asGeneric = true)
  public TempWindow apply(FeIterator distance, FeIterator timediff) {
    TempWindow tw = new TempWindow();
    while (distance.hasNext() && timediff.hasNext()) {
      Object[] row = new Object[1];
      Double val1 = (Double) distance.next();
      // Elements must be Long, since the cast from Object unboxes; another Number type raises
      // ClassCastException.
      long val2 = (long) timediff.next();
      // Distance per millisecond times 3,600,000 gives distance per hour: 5 km over 1,800,000 ms
      // gives 10 km/h.
      row[0] = (val1 / val2) * (1000 * 60 * 60);
      tw.getWindowData().add(row);
    }
    return tw;
  }

  @ReturnType(ruleEnum = RuleEnum.FROM_TYPE,
      paramIndex = 0, generaicIndex = 0, fromGeneric = true, asGeneric = true)
  public TempWindow apply(List distance, List timediff) {
    TempWindow tw = new TempWindow();
    Iterator distanceItr = distance.iterator();
    Iterator timediffItr = timediff.iterator();
    while (distanceItr.hasNext() && timediffItr.hasNext()) {
      Object[] row = new Object[1];
      Double val1 = (Double) distanceItr.next();
      long val2 = (long) timediffItr.next();
      row[0] = (val1 / val2) * (1000 * 60 * 60);
      tw.getWindowData().add(row);
    }
    return tw;
  }

}
