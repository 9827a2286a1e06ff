// Stand-in for the address lookup library's RegionAddress (outside code that cannot be had here).
package com.dravetor.kg.planetgraph.lib;

/**
 * A place found in an address, with its coordinates.
 */
public class RegionAddress {
    private final double[] latlng;

    public RegionAddress(double lat, double lng) {
        this.latlng = new double[]{lat, lng};
    }

    /**
     * {lat, lng} in degrees.
     */
    public double[] getLatlng() {
        return latlng;
    }
}
