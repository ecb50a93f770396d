/*
 * Finds the current process name by matching this process's pid against the ActivityManager's
 * running app processes, and caches the first name found in a static field. isMainProcess compares
 * that name with the application's declared process name.
 */
package com.ss.android.eyeu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;

public final class ProcessUtils {

  private static String cachedProcessName = null;
  private static long cachedLongValue = 0;
  private static int cachedIntValue = 0;
  private static String cachedValue = null;
  private static String cachedExtraValue = null;

  public static String getCurrentProcessName(Context context) {
    String processName = cachedProcessName;
    if (TextUtils.isEmpty(processName)) {
      try {
        int myPid = android.os.Process.myPid();
        // "activity" is the system service name for ActivityManager.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        Iterator<ActivityManager.RunningAppProcessInfo> iterator =
            activityManager.getRunningAppProcesses().iterator();
        while (iterator.hasNext()) {
          ActivityManager.RunningAppProcessInfo info = iterator.next();
          if (info.pid == myPid) {
            processName = info.processName;
            // Only a found name is cached, so later calls skip the process scan.
            cachedProcessName = processName;
            return processName;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // With no matching pid, or after an exception, null is returned and the cache stays empty,
      // so the next call scans again.
      processName = null;
    }

    return processName;
  }

  public static boolean isMainProcess(Context context) {
    String processName = getCurrentProcessName(context);
    com.bytedance.common.utility.Logger.i("EP_Init", "currentProcessName: " + processName);
    // A name that could not be found (null) is treated as the main process.
    return processName == null || TextUtils.equals(context.getApplicationInfo().processName, processName);
  }
}
