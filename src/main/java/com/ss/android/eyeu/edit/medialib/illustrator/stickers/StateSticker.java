/*
 * Sticker bounds extended with a layer index and a lock flag; copyFrom copies both only when the
 * source is also a StateSticker and otherwise keeps the current values.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

public class StateSticker extends StickerBounds {

    public StateSticker(ColoredSticker ss) {
        super(ss);
    }

    private boolean locked;// 未用

    public int layerIndex;

    @Override public void copyFrom(StickerBounds sb) {
        super.copyFrom(sb);
        if (sb instanceof StateSticker) {
            StateSticker ss = (StateSticker)sb;
            layerIndex = ss.layerIndex;
            locked = ss.locked;
        }
    }
}
