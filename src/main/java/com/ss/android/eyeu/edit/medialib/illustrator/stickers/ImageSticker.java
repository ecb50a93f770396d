package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Sticker showing one bitmap, stretched over the middle rect. With mNeedsExpand the touch area
 * reaches a corner radius beyond the bitmap, for small stickers.
 */
public class ImageSticker extends AbsSticker {

    boolean mNeedsExpand = false;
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
        setIsInitOnDraw(true);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (middleBitmap != null) {
            canvas.drawBitmap(middleBitmap, null, getMiddleRect(), bitmapPaint);
        }
    }

    @Override
    protected float getMiddleRectInitWidth() {
        return middleBitmap == null ? 0 : middleBitmap.getWidth();
    }

    @Override
    protected float getMiddleRectInitHeight() {
        return middleBitmap == null ? 0 : middleBitmap.getHeight();
    }
}
