/*
 * Holds app-wide media settings: sticker category keys, a scale factor, mutable flags, and
 * converters from numeric media and source type codes to names.
 */
package com.ss.android.eyeu.common;

public final class MediaConfig {

  public static final String[] stickerCategories = new String[]{"used_sticker_history", "hot", "new",
      "fashion", "funky", "cute", "makeup", "man", "zoology", "dream", "3d", "funny", "double"};

  public static float scaleFactor = 1.1315789f;
  public static boolean enabled = false;

  public static String selectedPath = "";

  /**
   * Codes 1–3 map to names, and anything else is "unknown".
   */
  public static String getMediaTypeName(int type){
    switch (type){
      case 1: return "pic";
      case 2: return "video";
      case 3: return "gif";
      default: return "unknown";
    }
  }
  /**
   * Codes 3 and 4 both give "app_collage", and codes outside 1–4 give "unknown".
   */
  public static String getSourceTypeName(int type){
    switch (type){
      case 0: return "unknown";
      case 1: return "system";
      case 2: return "app_single";
      case 3: return "app_collage";
      case 4: return "app_collage";
      default: return "unknown";
    }
  }
}
