// Stand-in for the B4A runtime's GPS: GPS fixes from the LocationManager, raised as
// <eventName>_LocationChanged(location).
package anywheresoftware.b4a.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import anywheresoftware.b4a.BA;

public class GPS {
    private String eventName;
    private LocationListener listener;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    public boolean IsInitialized() {
        return eventName != null;
    }

    private static LocationManager manager() {
        return (LocationManager) BA.applicationContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean getGPSEnabled() {
        return manager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Asks for fixes at most every minimumTime ms and minimumDistance metres. */
    @SuppressWarnings("MissingPermission")
    public void Start(final BA ba, long minimumTime, float minimumDistance) {
        Stop();
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LocationWrapper w = new LocationWrapper();
                w.setObject(location);
                // Only LocationChanged is raised in this stub, while the B4A GPS library also
                // raises UserEnabled, GpsStatus and NMEA events.
                ba.raiseEvent2(null, true, eventName + "_locationchanged", false, w);
            }
        };
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, minimumTime, minimumDistance, listener,
                Looper.getMainLooper());
    }

    public void Stop() {
        if (listener != null) {
            manager().removeUpdates(listener);
            listener = null;
        }
    }
}
