/*
 * Returns the newest last-known fix from the GPS and network providers as two six-decimal strings.
 * It returns the zero default when the permission, the service or any fix is missing, and it never
 * requests fresh updates.
 */
package org.velreren.android.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.Locale;

/** The device's last known position, where the app may read it. */
public class LocationHelper {

    private static final LocationHelper instance = new LocationHelper();

    public static LocationHelper getInstance() {
        return instance;
    }

    /** {latitude, longitude} with six decimals; the defaults when no position is known. */
    public String[] getLocation(Context context) {
        Location location = null;
        if (context != null && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A null LocationManager gives an empty loop, which leaves location null, so the
            // default is returned.
            for (String provider : lm == null ? new String[0] : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location last = lm.getLastKnownLocation(provider);
                // Keeps the fix with the later timestamp, so a fresh network fix beats a stale GPS
                // one.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        }
        if (location == null) {
            return GpsDefaults.getDefault().split(",");
        }
        // Locale.US keeps the decimal separator a dot, so 39.9 becomes "39.900000" even under a
        // locale that writes commas.
        return new String[]{String.format(Locale.US, "%.6f", location.getLatitude()),
                String.format(Locale.US, "%.6f", location.getLongitude())};
    }
}
