/*
 * Wraps the system LocationManager and never requests a new fix. canGetLocation reports whether
 * GPS or network positioning is switched on. Each coordinate getter separately reads the newest
 * cached fix, GPS first and network second.
 */
package com.weather.lockscreen.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device position from the last known GPS or network fix. Both coordinates are 0.0 when
 * there is no fix.
 */
public class GPSTracker {

    private final LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        // True only means a provider is enabled; with no cached fix this still answers true while
        // both getters return 0.0.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public double getLatitude() {
        // Latitude and longitude come from separate lookups, so a fix arriving between the two
        // calls can pair values from two different fixes.
        Location location = getLastLocation();
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = getLastLocation();
        return location == null ? 0.0 : location.getLongitude();
    }

    private Location getLastLocation() {
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }
}
