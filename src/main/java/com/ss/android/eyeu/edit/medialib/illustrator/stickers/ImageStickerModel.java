/*
 * A StickerModel subtype that adds no state; its constructor passes all six values to the base.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.graphics.PointF;

public class ImageStickerModel extends StickerModel {

    public ImageStickerModel(AbsSticker.StickersType type, StickerInfo info, PointF position,
            float scale, float rotation, float alpha) {
        super(type, info, position, scale, rotation, alpha);
    }
}
