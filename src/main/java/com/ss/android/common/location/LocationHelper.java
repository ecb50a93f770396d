package com.ss.android.common.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * Where the device is: the newest last-known fix of the enabled location providers, turned into
 * an address by the Geocoder. Null without a fix, without location permission, or when no address
 * is found.
 */
public class LocationHelper {

    private static LocationHelper sInstance;

    private final Context mContext;

    private LocationHelper(Context context) {
        mContext = context;
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the singleton holds no activity; the first
            // caller's context is used for good.
            sInstance = new LocationHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public Address getAddress() {
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are asked; a disabled one is skipped even if it holds a fix.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                // Picks the newest fix by time, not the most accurate one, so a fresh coarse fix
                // beats an older precise one.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            // Without a geocoder backend getFromLocation cannot answer.
            if (best == null || !Geocoder.isPresent()) {
                return null;
            }
            // Geocoder lookups are blocking network work and belong off the main thread.
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            // SecurityException without permission, IOException when the geocoder service fails
            return null;
        }
    }
}
