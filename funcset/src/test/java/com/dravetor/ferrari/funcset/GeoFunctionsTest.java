/*
 * Tests the geographic functions: resolving a Chinese address text to a RegionAddress and its
 * coordinates, and distances between addresses or coordinate pairs. It also covers speed from
 * distance and time, and Slide, which applies another function such as TimeDiff to values of a
 * column taken in pairs. Failed lookups give null, or log(0.01) for GeoCircleDistance, and the
 * expected coordinates are the city's, within 0.01 degrees.
 */
package com.dravetor.ferrari.funcset;

import com.dravetor.ferrari.core.basic.window.Window;
import com.dravetor.ferrari.core.basic.window.impl.TempWindow;
import com.dravetor.ferrari.funcset.base.GeoCircleDistance;
import com.dravetor.ferrari.funcset.base.GeoDistance;
import com.dravetor.ferrari.funcset.base.GetAddressLatLng;
import com.dravetor.ferrari.funcset.base.GetRegionAdress;
import com.dravetor.ferrari.funcset.base.GetSpeed;
import com.dravetor.ferrari.funcset.base.Slide;
import com.dravetor.ferrari.funcset.base.date.TimeDiff;
import com.dravetor.kg.planetgraph.lib.RegionAddress;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Test;

import static com.dravetor.ferrari.funcset.TestIterator.of;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GeoFunctionsTest {

    @Test
    public void addressesResolveToTheirCity() {
        RegionAddress beijing = new GetRegionAdress().apply("北京市海淀区中关村大街27号");
        double[] latlng = new GetAddressLatLng().apply(beijing);
        assertEquals(39.90, latlng[0], 0.01);
        assertEquals(116.41, latlng[1], 0.01);
        // Text with no recognisable address gives null rather than an exception.
        assertNull(new GetRegionAdress().apply("Main Street 1"));
    }

    @Test
    public void distancesBetweenAddressesAndCoordinates() {
        // Beijing to Shanghai is about 1070 km
        double km = new GeoDistance().apply("北京市朝阳区", "上海市浦东新区");
        // The distance is put in the failure message, so a failing run shows the actual value.
        assertTrue(String.valueOf(km), km > 1050 && km < 1090);
        // Raw coordinates, given as lat1, lng1, lat2, lng2, must give the same distance to within
        // 1e-6 km.
        assertEquals(km, new GeoDistance().apply(39.9042, 116.4074, 31.2304, 121.4737), 1e-6);
        // Latitude 91 is outside -90 to 90, so the coordinate form returns null.
        assertNull(new GeoDistance().apply(91, 0, 0, 0));
        assertNull(new GeoDistance().apply((RegionAddress) null, null));
        // One address that cannot be resolved makes the whole distance null.
        assertNull(new GeoDistance().apply("北京", "nowhere"));
        // GeoCircleDistance matches GeoDistance for these cities, even with the shorter names.
        assertEquals(km, new GeoCircleDistance().apply("北京", "上海"), 1e-6);
        // a quarter of the equator, farther than one radian
        assertEquals(6378.137 * Math.PI / 2,
                new GeoCircleDistance().apply(new RegionAddress(0, 0), new RegionAddress(0, 90)), 1e-6);
        // an address that cannot be found gives log(0.01)
        assertEquals(Math.log(0.01), new GeoCircleDistance().apply("北京", "nowhere"), 1e-9);
    }

    @Test
    public void speedAndSlidingDifferences() {
        RegionAddress bj = new GetRegionAdress().apply("北京");
        RegionAddress sh = new GetRegionAdress().apply("上海");
        double km = new GeoDistance().apply(bj, sh);
        // With a time of 2, the speed is the distance divided by the time, km / 2.
        assertEquals(km / 2, new GetSpeed().apply(bj, sh, 2), 1e-9);
        // 10 km in 1,800,000 ms is 20 km an hour
        Window speeds = new GetSpeed().apply(Arrays.asList(10.0), Arrays.asList(1800000L));
        // The list form returns a Window whose rows are Object arrays.
        assertArrayEquals(new Object[]{20.0}, speeds.iterator().next());

        DateTime t0 = new DateTime(1559631085000L);
        // TimeDiff of the first value and the next, 90 s and 30 s after t0, gives 60, and three
        // values give two rows.
        Window diffs = new Slide().apply(of(t0.plusSeconds(90), t0.plusSeconds(30), t0), new TimeDiff());
        assertEquals(Long.valueOf(60), diffs.iterator().next()[0]);
        assertEquals(2, ((TempWindow) diffs).getWindowData().size());
        // A single value has no partner at sep 1, so the window is empty.
        assertEquals(0, ((TempWindow) new Slide().apply(Arrays.asList(t0), new TimeDiff(), 1)).getWindowData().size());
        try {
            // sep 0 is rejected, so 1 is the smallest value the test uses.
            new Slide().apply(Arrays.asList(t0), new TimeDiff(), 0);
            fail("sep below 1");
        } catch (IllegalArgumentException expected) {
            assertEquals("illegal argument : sep", expected.getMessage());
        }
    }
}
