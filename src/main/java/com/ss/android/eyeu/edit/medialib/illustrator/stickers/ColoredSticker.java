/*
 * A sticker model that, after the base constructor stores its type, info, position, scale and
 * rotation, swaps in a StateSticker bound to itself as its state.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.graphics.PointF;

public class ColoredSticker extends StickerModel {

    public ColoredSticker(AbsSticker.StickersType type, StickerInfo sticker, PointF position,
            float scale, float scaleRate, float rotation) {
        super(type, sticker, position, scale, scaleRate, rotation);
        stickerState = new StateSticker(this);
    }
}
