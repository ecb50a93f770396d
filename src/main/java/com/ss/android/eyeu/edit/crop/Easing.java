/*
 * Cubic easing curves: time from 0 to duration maps to values from start to start + change,
 * slowing at the end or at both ends.
 */
package com.ss.android.eyeu.edit.crop;

public final class Easing {

  public static float easeOutCubic(float time, float start, float change, float duration) {
    float t = time / duration - 1;
    return (t * (t * t) + 1) * change + start;
  }

  public static float easeInOutCubic(float time, float start, float change, float duration) {
    float t = time / (duration / 2);
    if (t < 1) return t * (change / 2 * t * t) + start;
    t -= 2;
    return (t * (t * t) + 2) * (change / 2) + start;
  }
}
