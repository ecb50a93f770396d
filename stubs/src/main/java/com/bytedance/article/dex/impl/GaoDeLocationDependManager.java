// Stands in for the AMap (Gaode) location plugin: takes the newest last-known fix of Android's
// own location providers instead.
package com.bytedance.article.dex.impl;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GaoDeLocationDependManager {

    private static GaoDeLocationDependManager sInstance;

    private Context mContext;
    private Location mLocation;

    public static synchronized GaoDeLocationDependManager inst() {
        if (sInstance == null) {
            sInstance = new GaoDeLocationDependManager();
        }
        return sInstance;
    }

    public void inject(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Reads the last fix of the network and/or GPS provider, as allowed; without location
     * permission nothing changes.
     */
    public synchronized void tryLocale(boolean enableNetwork, boolean enableGPS) {
        if (mContext == null) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                boolean allowed = LocationManager.NETWORK_PROVIDER.equals(provider) ? enableNetwork
                        : LocationManager.GPS_PROVIDER.equals(provider) && enableGPS;
                Location location = allowed ? lm.getLastKnownLocation(provider) : null;
                if (location != null && (mLocation == null || location.getTime() > mLocation.getTime())) {
                    mLocation = location;
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
    }

    /**
     * {"latitude", "longitude", "accuracy", "provider", "loc_time" (ms)}, or null before a fix.
     */
    public synchronized JSONObject getLocationData() {
        if (mLocation == null) {
            return null;
        }
        try {
            return new JSONObject().put("latitude", mLocation.getLatitude())
                    .put("longitude", mLocation.getLongitude()).put("accuracy", mLocation.getAccuracy())
                    .put("provider", mLocation.getProvider()).put("loc_time", mLocation.getTime());
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized long getLocTime() {
        return mLocation == null ? 0 : mLocation.getTime();
    }

    public boolean isDataNew(long intervalSeconds) {
        long locTime = getLocTime();
        return locTime > 0 && System.currentTimeMillis() - locTime < intervalSeconds * 1000;
    }
}
