package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.content.Context;

/**
 * Image sticker whose right-bottom corner flips it left to right, once that corner has a bitmap.
 */
public class MirrorImageSticker extends ImageSticker {

    public MirrorImageSticker(Context context) {
        super(context);
        // Each tap on the corner toggles the flip, so two taps restore the original.
        setCornerListener(Corner.RIGHT_BOTTOM, event -> setMirror(!mirrored));
    }
}
