// Stands in for the plugin SDK's process checks (library code not in the first commit): the main process
// is named after the package, a plugin process is "<package>:plugin..." (as declared for plugin components).
package com.bytedance.frameworks.plugin.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class PluginChecker {

    public static boolean isMainProcess(Context context) {
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    public static boolean isPluginProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.startsWith(context.getPackageName() + ":plugin");
    }

    /**
     * Null when the activity manager does not list this pid.
     */
    private static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
