/*
 * Resolves an address string to a RegionAddress through the shared AddressSegmentation instance,
 * and gives null for a null address. Callers such as the distance functions treat a null region as
 * unresolved.
 */
package com.dravetor.ferrari.funcset.base;

import com.dravetor.ferrari.core.method.BaseMethod;
import com.dravetor.kg.planetgraph.lib.AddressSegmentation;
import com.dravetor.kg.planetgraph.lib.RegionAddress;

public class GetRegionAdress extends BaseMethod implements Transform<String, RegionAddress> {

  @Override
  public String getMethodSignature() {
    return "get_address";
  }

  @Override
  public RegionAddress apply(String address) {
    if (address == null) {
      return null;
    }
    AddressSegmentation segmentation = AddressSegmentation.getInstance();
    return segmentation.segmentRegion(address);
  }
}
