/*
 * Caches one LocalSettings per preferences file name, so repeated lookups with the same name share
 * one instance; the one-argument lookup uses a fixed default file name.
 */
package com.ss.android.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class LocalSettings {
    private static Map<String, LocalSettings> instances = new HashMap<>();
    private SharedPreferences prefs = null;

    private LocalSettings(Context context, String perferencesName) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        this.prefs = context.getSharedPreferences(perferencesName, 0);
    }

    public static LocalSettings getInstance(Context context) {
        return getInstance(context, "local_settings.prefs");
    }

    public static LocalSettings getInstance(Context context, String perferencesName) {
        // The first read is unlocked; the second read under the class lock stops two threads from
        // both creating an instance for the same name.
        LocalSettings inst = instances.get(perferencesName);
        if (inst == null) {
            synchronized (LocalSettings.class) {
                inst = instances.get(perferencesName);
                if (inst == null) {
                    inst = new LocalSettings(context, perferencesName);
                    instances.put(perferencesName, inst);
                }
            }
        }
        return inst;
    }
}
