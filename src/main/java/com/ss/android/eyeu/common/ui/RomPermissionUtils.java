/*
 * Identifies device makers from system properties and Build fields, and opens settings screens
 * where the user can grant permissions. Each open method starts an activity in a new task, and
 * each vendor screen falls back to this app's details page in system Settings if launching it
 * throws.
 */
package com.ss.android.eyeu.common.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RomPermissionUtils {
    /**
     * Caches the isMiui() result after the first getprop call; the two flags are not synchronized,
     * so concurrent first calls may each run getprop.
     */
    private static boolean isMiuiV8 = false;
    private static boolean miuiChecked = false;
    private static boolean sdkFlagA = false;
    private static boolean sdkFlagB = false;

    public static boolean isMiui() {
        if (!miuiChecked) {
            String version = getSystemProperty("ro.miui.ui.version.name");
            // True only when the property is exactly "V8"; other versions, an empty value or null
            // give false.
            isMiuiV8 = (!TextUtils.isEmpty(version) && version.equals("V8"));
            miuiChecked = true;
        }
        return isMiuiV8;
    }

    public static void openMiuiPermissionCenter(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as the application start
            // this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            openAppDetailsSettings(context);
        }
    }

    public static void openAppDetailsSettings(Context context) {
        try {
            // The package id is fixed here rather than taken from the context.
            Uri packageUri = Uri.parse("package:com.ss.android.eyeu");
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openIqooGuide(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            openAppDetailsSettings(context);
        }
    }

    public static void openColorOsPermissions(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            openAppDetailsSettings(context);
        }
    }

    /**
     * Runs getprop in a child process and returns its first output line; it returns "" if exec or
     * reading fails, and null if the process prints nothing.
     */
    static String getSystemProperty(String key) {
        String prop = "";
        BufferedReader input = null;
        try {
            input = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop " + key).getInputStream()), 1024);
            prop = input.readLine();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        return prop;
    }

    public static boolean isGioneeS11() {
        // Brand, manufacturer and model must all contain the text, ignoring case; a null field
        // gives false.
        return Build.BRAND != null && Build.BRAND.toLowerCase().contains("gionee")
                && Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("gionee")
                && Build.MODEL != null && Build.MODEL.toLowerCase().contains("gionee s11");
    }
}
