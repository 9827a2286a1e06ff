/*
 * Exposes a region's coordinate array as getLatlng returns it, or null for a null region; the
 * distance functions read index 0 as latitude and index 1 as longitude.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.kg.planetgraph.lib.RegionAddress;

public class GetAddressLatLng extends BaseMethod implements Transform<RegionAddress, double[]> {

  @Override
  public String getMethodSignature() {
    return "get_latlng";
  }

  @Override
  public double[] apply(RegionAddress regionAddress) {
    if (regionAddress == null) {
      return null;
    }
    return regionAddress.getLatlng();
  }
}
