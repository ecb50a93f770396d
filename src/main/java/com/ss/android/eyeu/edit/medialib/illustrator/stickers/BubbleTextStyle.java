package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

/**
 * Text padding inside a bubble's bitmap, in bitmap pixels, and the text colour.
 */
public class BubbleTextStyle {
    /**
     * Each padding is measured inward from the matching edge of the bitmap.
     */
    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
    public int textColor;
}
