/*
 * Swaps two elements of an array in place.
 */
package com.ss.android.eyeu.util;

public class ArrayUtils {

  public static <T> void swap(T[] array, int i, int j) {
    T temp = array[i];
    array[i] = array[j];
    array[j] = temp;
  }
}
