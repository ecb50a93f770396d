package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.graphics.Bitmap;

/**
 * What a sticker shows: text for text and bubble stickers, a bitmap for image and bubble stickers.
 * transform is required for bubble stickers only.
 */
public class StickerInfo {
    public String text;
    public Bitmap bitmap;
    public boolean mirrored;
    public boolean visible;
    /**
     * Holds the bubble's text padding and colour, not a geometric transform.
     */
    public BubbleTextStyle transform;
}
