package com.bytedance.article.common.utility;

import android.util.Log;

/**
 * Logs through android.util.Log at or above the level, Log.INFO until setLogLevel lowers it.
 * The vendor's Logger and Logger2 (com.bytedance.common.utility) hand on to it.
 */
public class Logger
{
  private static int sLevel = Log.INFO;

  public static void setLogLevel(int level)
  {
    sLevel = level;
  }

  public static boolean isDebug()
  {
    // true only at DEBUG or VERBOSE; the default INFO gives false.
    return sLevel <= Log.DEBUG;
  }

  public static void v(String tag, String msg)
  {
    print(Log.VERBOSE, tag, msg);
  }

  public static void d(String tag, String msg)
  {
    print(Log.DEBUG, tag, msg);
  }

  public static void i(String tag, String msg)
  {
    print(Log.INFO, tag, msg);
  }

  public static void w(String tag, String msg)
  {
    print(Log.WARN, tag, msg);
  }

  public static void e(String tag, String msg)
  {
    print(Log.ERROR, tag, msg);
  }

  private static void print(int priority, String tag, String msg)
  {
    // Log priorities rise from VERBOSE (2) to ERROR (6). A message passes when its priority is at
    // least the level: at INFO (4), d() at 3 is dropped and w() at 5 is printed.
    if (sLevel <= priority)
      Log.println(priority, tag, msg);
  }
}
