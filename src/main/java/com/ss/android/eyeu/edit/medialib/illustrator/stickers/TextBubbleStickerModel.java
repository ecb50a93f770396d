/*
 * A StickerModel subtype that adds no state; its constructor hands every value to StickerModel
 * through super.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.graphics.PointF;

public class TextBubbleStickerModel extends StickerModel {

    public TextBubbleStickerModel(AbsSticker.StickersType type, StickerInfo info, PointF position,
            float scale, float rotation, float alpha) {
        super(type, info, position, scale, rotation, alpha);
    }
}
