/*
 * Computes great-circle distance in kilometres from address strings, resolved regions or raw
 * coordinates. It returns null whenever an input is missing or unresolved, or, for raw
 * coordinates, out of range. The static distanceKm holds the formula and is also used by
 * GeoCircleDistance and GetSpeed.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.kg.planetgraph.lib.AddressSegmentation;
import com.dravetor.kg.planetgraph.lib.RegionAddress;

public class GeoDistance extends BaseMethod implements TransformForMoreArgs<Object, Double> {

  @Override
  public String getMethodSignature() {
    return "get_distance";
  }

  public Double apply(String address1, String address2) {
    if (address1 == null || address2 == null) {
      return null;
    }
    AddressSegmentation segmentation = AddressSegmentation.getInstance();
    RegionAddress region1 = segmentation.segmentRegion(address1);
    RegionAddress region2 = segmentation.segmentRegion(address2);
    if (region1 == null || region2 == null) {
      return null;
    }
    // Index 0 of getLatlng is read as latitude and index 1 as longitude.
    double[] latlng1 = region1.getLatlng();
    double[] latlng2 = region2.getLatlng();
    return distanceKm(latlng1[0], latlng1[1],
        latlng2[0], latlng2[1]);
  }

  public Double apply(RegionAddress region1, RegionAddress region2) {
    if (region1 == null || region2 == null) {
      return null;
    }
    double[] latlng1 = region1.getLatlng();
    double[] latlng2 = region2.getLatlng();
    return distanceKm(latlng1[0], latlng1[1],
        latlng2[0], latlng2[1]);
  }

  public Double apply(Number lat1, Number lng1, Number lat2, Number lng2) {
    // Latitude must lie in [-90, 90] and longitude in [-180, 180], with the bounds inclusive.
    if (null == lat1 || lat1.doubleValue() > 90 || lat1.doubleValue() < -90) {
      return null;
    }
    if (null == lat2 || lat2.doubleValue() > 90 || lat2.doubleValue() < -90) {
      return null;
    }
    if (null == lng1 || lng1.doubleValue() > 180 || lng1.doubleValue() < -180) {
      return null;
    }
    if (null == lng2 || lng2.doubleValue() > 180 || lng2.doubleValue() < -180) {
      return null;
    }
    return distanceKm(lat1.doubleValue(), lng1.doubleValue(),
        lat2.doubleValue(), lng2.doubleValue());
  }

  /**
   * 球面两点之间的距离
   */
  public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
    // Haversine formula on a sphere of radius 6378.137 km. Worked example: (0,0) to (0,1) gives
    // lngDiff 0.017453 rad, sin²(0.0087266) = 7.615e-5, square root 0.0087265, asin 0.0087266, and
    // times 2 × 6378.137 about 111.32 km.
    double rlat1 = Math.toRadians(lat1);
    double rlat2 = Math.toRadians(lat2);
    double lngDiff = Math.toRadians(lng1) - Math.toRadians(lng2);
    double latDiff = rlat1 - rlat2;
    double distance = Math.abs(
        2 * 6378.137
            * Math.asin(
            Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2) +
                Math.cos(rlat1) * Math.cos(rlat2) *
                    Math.pow(Math.sin(lngDiff / 2), 2)
            )
        )
    );
    return distance;
  }

  @Override
  public Double apply(Object region1, Object region2) {
    // The casts mean non-RegionAddress arguments raise ClassCastException; this is the overload
    // Slide calls.
    return apply((RegionAddress)region1, (RegionAddress)region2);
  }
}
