package com.ss.android.eyeu.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Message times as the user reads them.
 */
public class TimeFormatter {

  /**
   * createTime is in seconds. Within a week the text is relative ("5 minutes ago", "2 days ago"),
   * older times show the date.
   */
  public static String format(Context context, long createTime) {
    // Seconds to milliseconds.
    long time = createTime * 1000;
    long now = System.currentTimeMillis();
    // A time in the future also gives a difference under a week and so gets relative text. The
    // resolution is one minute, nothing finer.
    if (now - time < DateUtils.WEEK_IN_MILLIS) {
      return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }
    return DateUtils.formatDateTime(context, time,
        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
  }
}
