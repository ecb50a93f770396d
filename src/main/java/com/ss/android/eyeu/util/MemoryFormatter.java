/*
 * Turns memory-pressure values into log text. Trim levels from onTrimMemory become a constant name
 * plus the raw number, and ActivityManager.MemoryInfo byte counts become whole megabytes.
 */
package com.ss.android.eyeu.util;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;

/**
 * Readable text for memory callbacks, for the log.
 */
public class MemoryFormatter {

  /**
   * The number is always appended, so an unlisted level still logs, e.g. 80 gives
   * "TRIM_MEMORY_COMPLETE(80)" and 42 gives "TRIM_MEMORY_UNKNOWN(42)".
   */
  public static String formatTrimLevel(int level) {
    String name;
    switch (level) {
      case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
        name = "TRIM_MEMORY_COMPLETE";
        break;
      case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
        name = "TRIM_MEMORY_MODERATE";
        break;
      case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
        name = "TRIM_MEMORY_BACKGROUND";
        break;
      case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
        name = "TRIM_MEMORY_UI_HIDDEN";
        break;
      case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
        name = "TRIM_MEMORY_RUNNING_CRITICAL";
        break;
      case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
        name = "TRIM_MEMORY_RUNNING_LOW";
        break;
      case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
        name = "TRIM_MEMORY_RUNNING_MODERATE";
        break;
      default:
        name = "TRIM_MEMORY_UNKNOWN";
        break;
    }
    return name + "(" + level + ")";
  }

  /**
   * Sizes in megabytes, e.g. "availMem=512MB totalMem=2048MB threshold=128MB lowMemory=false".
   */
  public static String formatMemoryInfo(ActivityManager.MemoryInfo info) {
    // Shifting right by 20 divides by 1048576 and drops the remainder, so 536870911 bytes shows as
    // 511MB.
    return "availMem=" + (info.availMem >> 20) + "MB totalMem=" + (info.totalMem >> 20)
        + "MB threshold=" + (info.threshold >> 20) + "MB lowMemory=" + info.lowMemory;
  }
}
