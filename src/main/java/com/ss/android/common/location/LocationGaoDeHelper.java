/*
 * Exposes a process-wide singleton that forwards location requests and queries to
 * GaoDeLocationDependManager.inst(). The first call to getInstance injects the application context
 * into that manager, and every other method only delegates to it.
 */
package com.ss.android.common.location;

import android.content.Context;

import com.bytedance.article.dex.impl.GaoDeLocationDependManager;

import org.json.JSONObject;

public class LocationGaoDeHelper {
    
    private static LocationGaoDeHelper sInstance = null;
    
    /**
     * Creation is synchronized, and it stores the application context rather than the caller's
     * context, so repeated calls from any component return one shared instance.
     */
    public static synchronized LocationGaoDeHelper getInstance(Context context) {
        if(sInstance == null){
            sInstance = new LocationGaoDeHelper(context.getApplicationContext());
        } 
        return sInstance;
    }
    
    private LocationGaoDeHelper(Context context) {
        GaoDeLocationDependManager.inst().inject(context);
    }

    /**
     * Triggers a location request.
     * @param enableNetwork
     * @param enableGPS
     */
    public void tryLocale(boolean enableNetwork, boolean enableGPS) {
        GaoDeLocationDependManager.inst().tryLocale(enableNetwork, enableGPS);
    }
    
    
    /**
     * Only this accessor is synchronized on the helper, so it does not exclude concurrent
     * tryLocale, getGaoDeLocTime or isDataNew calls.
     */
    public synchronized JSONObject getGDLocationData() {
        return GaoDeLocationDependManager.inst().getLocationData();
    }
    
    /**
     * Get the location Update the latest time
     */
    public long getGaoDeLocTime() {
        return GaoDeLocationDependManager.inst().getLocTime();
    }

    /**
     * Has the fresh data
     * 
     * @param intervalSeconds
     */
    public boolean isDataNew (long intervalSeconds) {
        return GaoDeLocationDependManager.inst().isDataNew(intervalSeconds);
    }
}
