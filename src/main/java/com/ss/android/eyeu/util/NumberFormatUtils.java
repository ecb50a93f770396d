/*
 * Shortens a count for display: below 1000 it is shown as is, then as thousands with K or millions
 * with M, keeping one truncated decimal only while the leading part is a single digit.
 */
package com.ss.android.eyeu.util;

/**
 * 数字格式化函数。
 */
public class NumberFormatUtils {
  public static String formatCount(int count) {
    String formatCount;
    if (count < 1000) {
      formatCount = count + "";
    } else if (count >= 1000 && count < 1000000) {
      int k = count / 1000;
      if (k >= 10) {
        formatCount = k + "K";
      } else {
        // Example: 1550 gives k=1 and suffix=(1550-1000)/100=5, so "1.5K"; 15500 gives "15K"
        // because from 10 up the decimal is dropped.
        int suffix = (count - k * 1000) / 100;
        formatCount = k + "." + suffix + "K";
      }
    } else {
      int k = count / 1000000;
      if (k >= 10) {
        formatCount = k + "M";
      } else {
        int suffix = (count - 1000000 * k) / 100000;
        formatCount = k + "." + suffix + "M";
      }
    }
    return formatCount;
  }
}
