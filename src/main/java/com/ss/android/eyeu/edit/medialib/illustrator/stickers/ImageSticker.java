/*
 * The bitmap is drawn into the middle rect that AbsSticker supplies, and its pixel size serves as
 * that rect's starting width and height. Setting a bitmap calls setIsInitOnDraw(true). Mirroring
 * changes only the drawing, so setMirror just invalidates.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Sticker showing one bitmap, stretched over the middle rect and flipped left to right when
 * mirrored. With mNeedsExpand the touch area reaches a corner radius beyond the bitmap, for small
 * stickers.
 */
public class ImageSticker extends AbsSticker {

    boolean mNeedsExpand = false;
    protected boolean mirrored = false;
    private Bitmap middleBitmap;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ImageSticker(Context context) {
        super(context, null, 0);
        mStickersType = StickersType.IMAGE;
        setMinScaleRate(0.3f);
        setMaxScaleRate(10);
    }

    public void setExpandRect(boolean expand) {
        mNeedsExpand = expand;
    }

    public void setMiddleBitmap(Bitmap bitmap) {
        middleBitmap = bitmap;
        // The flag is set after the field, so getMiddleRectInitWidth and getMiddleRectInitHeight
        // already return the new bitmap's size.
        setIsInitOnDraw(true);
    }

    public void setMirror(boolean mirror) {
        mirrored = mirror;
        invalidate();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (middleBitmap != null) {
            RectF rect = getMiddleRect();
            canvas.save();
            // scale(-1, 1) about the rect's centre flips it in place: in a rect spanning x 100 to
            // 300, x 100 lands on 300. save and restore keep the flip off any other drawing.
            if (mirrored) {
                canvas.scale(-1, 1, rect.centerX(), rect.centerY());
            }
            // A null source rect draws the whole bitmap, stretched to fill the middle rect.
            canvas.drawBitmap(middleBitmap, null, rect, bitmapPaint);
            canvas.restore();
        }
    }

    @Override
    protected float getMiddleRectInitWidth() {
        // Both sizes are 0 while there is no bitmap.
        return middleBitmap == null ? 0 : middleBitmap.getWidth();
    }

    @Override
    protected float getMiddleRectInitHeight() {
        return middleBitmap == null ? 0 : middleBitmap.getHeight();
    }
}
