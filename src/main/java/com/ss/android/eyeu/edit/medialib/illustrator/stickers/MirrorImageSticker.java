package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Image sticker that can show its bitmap flipped left to right.
 */
public class MirrorImageSticker extends ImageSticker {

    private boolean mirrored;

    public MirrorImageSticker(Context context) {
        super(context);
    }

    public void setMirror(boolean mirror) {
        mirrored = mirror;
        invalidate();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (mirrored) {
            RectF rect = getMiddleRect();
            canvas.save();
            canvas.scale(-1, 1, rect.centerX(), rect.centerY());
            super.drawContent(canvas);
            canvas.restore();
        } else {
            super.drawContent(canvas);
        }
    }
}
