package com.ss.android.eyeu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up where the phone last was, without asking for a new fix.
 */
public class LocationHelper2 {
  private static LocationHelper2 instance;
  private final Context context;

  private LocationHelper2(Context context) {
    // Keeps the application context, so the singleton never holds an activity.
    this.context = context.getApplicationContext();
  }

  /**
   * Only the first caller's context is used; later ones are ignored.
   */
  public static synchronized LocationHelper2 getInstance(Context context) {
    if (instance == null) {
      instance = new LocationHelper2(context);
    }
    return instance;
  }

  /**
   * The address of the newest last-known location of any enabled provider. Null without the
   * location permission, without a known location, or when the geocoder finds nothing; the
   * geocoder may go to the network, so this must not run on the main thread.
   */
  public Address getAddress() {
    try {
      LocationManager manager =
          (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      Location newest = null;
      // Only enabled providers are asked. A disabled one is skipped even when it has a cached fix.
      for (String provider : manager.getProviders(true)) {
        Location location = manager.getLastKnownLocation(provider);
        // The newest fix by time wins. On a tie the provider listed first stays.
        if (location != null && (newest == null || location.getTime() > newest.getTime())) {
          newest = location;
        }
      }
      if (newest == null) {
        return null;
      }
      List<Address> addresses = new Geocoder(context, Locale.getDefault())
          .getFromLocation(newest.getLatitude(), newest.getLongitude(), 1);
      return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
    } catch (SecurityException | IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
