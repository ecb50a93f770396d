/*
 * Maps small integer codes to aspect-ratio label strings through two independent switch lookups
 * that keep no state, so they can be called in any order. Codes 0 to 4 and 0 to 7 respectively
 * have labels.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.bitmap;

public class AspectRatioLabels {

    public static String ratioName(int ratio) {
        // Any code outside 0 to 4, including negatives, falls through the switch and returns this
        // default.
        String name = "unknown";

        switch (ratio) {
            case 0:
                name = "9:16";
                break;
            case 1:
                name = "3:4";
                break;
            case 2:
                name = "1:1";
                break;
            case 3:
                name = "9:18";
                break;
            case 4:
                name = "other";
                break;
        }

        return name;
    }

    public static String sizeRatioName(int ratio) {
        // Codes outside 0 to 7 return this empty string rather than a named default, e.g. 8 gives
        // "".
        String name = "";

        switch (ratio) {
            case 0:
                name = "3:4_2*2";
                break;
            case 1:
                name = "3:4_2*1";
                break;
            case 2:
                name = "3:4_1*2";
                break;
            case 3:
                name = "1:1_2*2";
                break;
            case 4:
                name = "1:1_2*1";
                break;
            case 5:
                name = "1:1_1*2";
                break;
            case 6:
                name = "9:16_2*2";
                break;
            case 7:
                name = "9:16_2*1";
                break;
        }

        return name;
    }
}
