/*
 * Tests zoneloc's lookup of the zones that contain a point, using the rmmdb.db database that it
 * places in the starter's external directory. A point can fall in two zones, one zone or none, and
 * each match carries its zone id, area and near zone.
 */
package com.vf.rmmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import anywheresoftware.b4a.objects.collections.List;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoneLocTest {
    private static zoneloc._coordinate at(double lat, double lon) {
        zoneloc._coordinate c = new zoneloc._coordinate();
        c.Initialize();
        c.Latitude = lat;
        c.Longitude = lon;
        return c;
    }

    private static void assertZone(Object o, int id, String area, String near) {
        zoneloc._zoneboundary z = (zoneloc._zoneboundary) o;
        assertEquals(id, z.ZoneID);
        assertEquals(area, z.AreaID);
        assertEquals(near, z.NearZ);
    }

    @Test
    public void findsEachZoneThatHoldsThePoint() throws Exception {
        // Creating starter gives the processBA and external directory that zoneloc is initialized
        // with.
        Robolectric.buildService(starter.class).create();
        zoneloc zones = new zoneloc();
        zones._initialize(starter.processBA);
        // Initializing zoneloc must leave rmmdb.db in that directory.
        assertTrue(new File(starter._externaldir, "rmmdb.db").isFile());

        List both = zones._findzones(at(37.995, 23.765));
        assertEquals(2, both.getSize());
        // Each zone names the other as its near zone.
        assertZone(both.Get(0), 1, "A1", "2");
        assertZone(both.Get(1), 2, "A2", "1");
        List one = zones._findzones(at(37.96, 23.72));
        assertEquals(1, one.getSize());
        assertZone(one.Get(0), 1, "A1", "2");
        // With no zone holding the point, the result is an uninitialized List rather than an empty
        // one.
        assertFalse(zones._findzones(at(37.92, 23.88)).IsInitialized());
    }
}
