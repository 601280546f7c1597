// Stand-in for the B4A runtime's LocationWrapper: one fix.
package anywheresoftware.b4a.gps;

import android.location.Location;

import anywheresoftware.b4a.AbsObjectWrapper;

public class LocationWrapper extends AbsObjectWrapper<Location> {
    public boolean getAccuracyValid() {
        return getObject().hasAccuracy();
    }

    public double getLatitude() {
        return getObject().getLatitude();
    }

    public double getLongitude() {
        return getObject().getLongitude();
    }

    public boolean getSpeedValid() {
        return getObject().hasSpeed();
    }

    public float getSpeed() {
        return getObject().getSpeed();
    }

    public boolean getBearingValid() {
        return getObject().hasBearing();
    }

    public float getBearing() {
        return getObject().getBearing();
    }

    public boolean getIsFromMockProvider() {
        return getObject().isMock();
    }
}
