package com.ss.android.eyeu.util;

import com.ss.android.eyeu.collage.CollageConstant;

/**
 * Where the collage template lists lie in the assets.
 */
public class CollageTemplateSource {

  /**
   * For example "collage/threeToFour_3.json" for three photos at 3:4.
   */
  public static String getTemplatePath(CollageConstant.RatioType ratio, int photoCount) {
    // The enum constant's name is used as written, so renaming a constant changes the asset path.
    return "collage/" + ratio.name() + "_" + photoCount + ".json";
  }
}
