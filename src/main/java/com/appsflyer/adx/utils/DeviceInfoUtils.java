package com.appsflyer.adx.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device facts sent with each ad request.
 */
public class DeviceInfoUtils {
    private final Context context;

    public DeviceInfoUtils(Context context) {
        this.context = context;
    }

    /**
     * A new map each call, so callers may add their own keys.
     */
    public Map<String, String> creatDeviceInfoParams() {
        Map<String, String> params = new HashMap<>();
        params.put("package", context.getPackageName());
        try {
            // Only an unknown package throws here; versionName may still be null, and the map then
            // holds null.
            params.put("app_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // the own package is always installed
        }
        // On API 26 and up, ANDROID_ID differs per signing key and user, and it changes on a
        // factory reset.
        params.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        // The default locale is read on every call, so a language change shows in the next
        // request.
        params.put("language", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        return params;
    }
}
