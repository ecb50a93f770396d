package com.ss.android.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Process and ROM checks.
 */
public class ToolUtils {

    /**
     * Set only after a successful lookup; a failed lookup leaves it null and is tried again on the
     * next call.
     */
    private static String sProcessName;

    /**
     * The main process carries the package name. When the process name cannot be read this
     * answers true, so start-up work still runs.
     */
    public static boolean isMainProcess(Context context) {
        String name = getCurProcessName(context);
        // A name that cannot be read counts as the main process.
        return name == null || name.equals(context.getPackageName());
    }

    /**
     * The process a multidex app uses to install its secondary dex files, named "<package>:nodex".
     */
    public static boolean isNoDexProcess(Context context) {
        String name = getCurProcessName(context);
        return name != null && name.endsWith(":nodex");
    }

    /**
     * Zip entry names that climb out of the target folder ("../") are refused, so a crafted APK
     * or zip cannot write elsewhere.
     */
    public static String handleZipEntryGetNameLeak(String name) {
        // null passes through unchanged.
        if (name != null && name.contains("../")) {
            throw new SecurityException("unsafe zip entry name: " + name);
        }
        return name;
    }

    public static boolean isMiui() {
        // The property is set only on MIUI ROMs.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * The EMUI version string, for example "EmotionUI_8.0.0", or "" off Huawei ROMs.
     */
    public static String getEmuiInfo() {
        return getSystemProperty("ro.build.version.emui");
    }

    public static boolean isEmui(String emuiInfo) {
        // The match ignores case.
        return !TextUtils.isEmpty(emuiInfo) && emuiInfo.toLowerCase().contains("emotionui");
    }

    private static String getCurProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Matched by pid because the list holds every running process of the app.
                    if (info.pid == pid) {
                        sProcessName = info.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sProcessName;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden class, reached by reflection; any failure gives "".
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            // null becomes "", so callers need only an isEmpty check.
            return value == null ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }
}
