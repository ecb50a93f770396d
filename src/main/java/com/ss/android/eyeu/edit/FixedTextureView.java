/*
 * A TextureView that shows video letterboxed. adjustAspectRatio works out the largest centred
 * rectangle with the video's proportions, applies it as a transform matrix and records the video
 * size. getBitmap then scales each captured frame back to that size. Until adjustAspectRatio runs,
 * both sizes are zero and getBitmap returns the frame unchanged.
 */
package com.ss.android.eyeu.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.TextureView;

import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.BitmapUtils;

public class FixedTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;
    private Matrix matrix;

    public FixedTextureView(Context context) {
        super(context);
    }

    public FixedTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Transforms the view content so the video keeps its aspect ratio.
     */
    public void adjustAspectRatio(int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // For example, a 1280x720 video gives 0.5625. In a 1080x1920 view, 1080*0.5625 is 607,
        // which is less than 1920, so the content is 1080x607 with offsets 0,656.
        double aspectRatio = (double)videoHeight / videoWidth;
        int newWidth, newHeight;
        if (viewHeight > (int) (viewWidth * aspectRatio)) {
            // limited by narrow width; restrict height
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * aspectRatio);
        } else {
            // limited by short height; restrict width
            newHeight = viewHeight;
            newWidth = (int) (viewHeight / aspectRatio);
        }
        int xoff = (viewWidth - newWidth) / 2;
        int yoff = (viewHeight - newHeight) / 2;
        Log.v("FixedTextureView", "video=" + videoWidth + "x" + videoHeight +
                " view=" + viewWidth + "x" + viewHeight +
                " newView=" + newWidth + "x" + newHeight +
                " off=" + xoff + "," + yoff);

        // The matrix is reused across calls and reset so that an earlier scale and translation do
        // not carry over.
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        // The scale is relative to the view size because the content is otherwise stretched over
        // the whole view. Here that gives 1 by 607/1920, then a shift down by 656.
        matrix.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
        matrix.postTranslate(xoff, yoff);
        setTransform(matrix);
        invalidate();
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = super.getBitmap();
        // The frame is rescaled only when the video size is known and the captured bitmap differs
        // from it; a null bitmap is returned as null.
        if(videoWidth != 0 && videoHeight != 0 && (bitmap == null || videoWidth != bitmap.getWidth() || videoHeight != bitmap.getHeight())){
            if (bitmap != null){
                bitmap = BitmapUtils.scaleBitmapToPairFiltered(bitmap, new Pair<Integer, Integer>(videoWidth, videoHeight), false);
            }
        }
        return bitmap;
    }
}
