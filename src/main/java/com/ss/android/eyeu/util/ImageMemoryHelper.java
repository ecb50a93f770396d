package com.ss.android.eyeu.util;

import android.content.Context;

/**
 * Checks that a bitmap fits in the heap before it is allocated.
 */
public class ImageMemoryHelper {

  /**
   * Throws when an ARGB_8888 bitmap of the given size needs more than the heap has left.
   */
  public static void checkMemory(Context context, int width, int height) throws Exception {
    // The long cast stops int overflow. Four bytes per pixel: 4000 x 3000 needs 48,000,000 bytes.
    long needed = (long) width * height * 4;
    Runtime runtime = Runtime.getRuntime();
    // Heap still free inside totalMemory counts as available, as does heap not yet grown to.
    long available = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    if (needed > available) {
      throw new Exception("not enough memory for a " + width + "x" + height + " bitmap: "
          + needed + " bytes needed, " + available + " available");
    }
  }
}
