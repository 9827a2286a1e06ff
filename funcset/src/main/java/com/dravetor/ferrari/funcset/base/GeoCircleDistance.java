/*
 * Computes the great-circle distance in kilometres between two resolved regions or two address
 * strings, delegating the arithmetic to GeoDistance.distanceKm. The two-Object overload lets it
 * serve as the pairwise transform passed to Slide.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.kg.planetgraph.lib.AddressSegmentation;
import com.dravetor.kg.planetgraph.lib.RegionAddress;

public class GeoCircleDistance extends BaseMethod implements TransformForMoreArgs<Object, Double> {

  @Override
  public String getMethodSignature() {
    return "get_circle_distance";
  }

  public Double apply(RegionAddress region1, RegionAddress region2) {
    if (region1 == null || region2 == null) {
      // A missing region yields Math.log(0.01), about -4.605, instead of a distance.
      return Math.log(0.01);
    }
    double[] latlng1 = region1.getLatlng();
    double[] latlng2 = region2.getLatlng();
    return circleDistanceKm(latlng1[0], latlng1[1],
        latlng2[0], latlng2[1]);
  }

  public Double apply(String address1, String address2) {
    if (address1 == null || address2 == null) {
      return null;
    }
    // Addresses are resolved through the shared AddressSegmentation instance. If either one fails
    // to resolve, the result is the same log(0.01) value.
    AddressSegmentation segmentation = AddressSegmentation.getInstance();
    RegionAddress region1 = segmentation.segmentRegion(address1);
    RegionAddress region2 = segmentation.segmentRegion(address2);
    if (region1 == null || region2 == null) {
      return Math.log(0.01);
    }
    // Only latitudes from 0 to 90 and longitudes from -180 to 180 pass; anything else yields NaN.
    // This check exists only in the string overload.
    if (region1.getLatlng()[0] > 90 || region1.getLatlng()[0] < 0
        || region2.getLatlng()[0] > 90 || region2.getLatlng()[0] < 0
        || Math.abs(region1.getLatlng()[1]) > 180
        || Math.abs(region2.getLatlng()[1]) > 180) {
      return Double.NaN;
    }
    double[] latlng1 = region1.getLatlng();
    double[] latlng2 = region2.getLatlng();
    return circleDistanceKm(latlng1[0], latlng1[1],
        latlng2[0], latlng2[1]);
  }

  /**
   * 球面两点之间的距离
   */
  public static double circleDistanceKm(double lat1, double lng1, double lat2, double lng2) {
    return GeoDistance.distanceKm(lat1, lng1, lat2, lng2);
  }

  @Override
  public Double apply(Object region1, Object region2) {
    // Arguments that are not RegionAddress raise ClassCastException here.
    return apply((RegionAddress)region1, (RegionAddress)region2);
  }
}
