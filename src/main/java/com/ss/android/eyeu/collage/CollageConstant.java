/*
 * The two collage frame aspect ratios, 1:1 and 3:4.
 */
package com.ss.android.eyeu.collage;

public class CollageConstant {
    public enum RatioType {
        oneToOne, threeToFour
    }
}
