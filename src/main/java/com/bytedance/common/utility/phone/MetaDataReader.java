/*
 * Reads values from the app's manifest meta-data bundle by key and casts them to String or int.
 */
package com.bytedance.common.utility.phone;

import android.content.Context;

public class MetaDataReader {
    private static Object readMetaData(Context context, String str) {
        Object obj = null;
        if (context == null) {
            return obj;
        }
        try {
            // Flag 128 is PackageManager.GET_META_DATA, without which metaData is not filled; any
            // exception here yields null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.get(str);
        } catch (Exception unused) {
            return obj;
        }
    }

    public static String getMetaString(Context context, String str) {
        return (String) readMetaData(context, str);
    }

    public static int getMetaInt(Context context, String str) {
        return ((Integer) readMetaData(context, str)).intValue();
    }
}
