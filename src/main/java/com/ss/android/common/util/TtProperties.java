package com.ss.android.common.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Build-time values (such as the channel) from the asset ss.properties; an app packaged without
 * that asset has no values and every lookup returns its default.
 */
public class TtProperties {

    private static TtProperties sInstance;

    private final Properties mProperties = new Properties();

    private TtProperties(Context context) {
        InputStream in = null;
        // A missing asset throws here and leaves the properties empty.
        try {
            in = context.getAssets().open("ss.properties");
            mProperties.load(in);
        } catch (Exception e) {
            // no ss.properties in this package
        } finally {
            if (in != null) {
                // A failed close is ignored; the values are already loaded.
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static synchronized TtProperties inst(Context context) {
        if (sInstance == null) {
            // Loaded once per process with the application context; changes to the asset are not
            // seen later.
            sInstance = new TtProperties(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        // defValue is returned for a missing key, and for every key when the asset was absent.
        return mProperties.getProperty(key, defValue);
    }
}
