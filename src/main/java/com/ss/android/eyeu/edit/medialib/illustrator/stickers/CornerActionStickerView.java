package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.content.Context;

/**
 * Text sticker made in code; its corner actions are set by the layout that creates it.
 */
public class CornerActionStickerView extends TextSticker {

    public CornerActionStickerView(Context context) {
        // Passes no attributes or style, since it is only built in code.
        super(context, null, 0);
    }
}
