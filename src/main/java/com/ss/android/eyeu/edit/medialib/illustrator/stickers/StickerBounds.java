package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

/**
 * State kept beside a sticker model; the base only knows which model it belongs to.
 */
public class StickerBounds {
    protected StickerModel sticker;

    public StickerBounds(StickerModel sticker) {
        this.sticker = sticker;
    }

    public void copyFrom(StickerBounds sb) {
        // Shares the same model object, not a copy of it.
        sticker = sb.sticker;
    }
}
