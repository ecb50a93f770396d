/*
 * Wraps a zoomable photo view for one collage cell and lets it draw a highlight frame over the
 * photo. When highlighted in mode 1 it paints the cell white and adds a thin dashed outline, and
 * in any other mode it adds a thick solid outline. The view keeps one matrix so callers can
 * snapshot the zoom/pan state with saveMatrix and reapply it later with restoreMatrix.
 */
package com.ss.android.eyeu.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.bytedance.common.utility.UIUtils;

public class CollageCellImageView extends PhotoView {

    private Paint highlightPaint;
    private Paint dashPaint;

    private boolean highlighted;
    /**
     * Only the value 1 is checked, so any other mode draws like 0.
     */
    private int highlightMode = 0; // 0 - dragged onto, 1 - dragged away

    /**
     * Snapshot written by saveMatrix. Until the first save it is a fresh identity matrix, so
     * restoreMatrix before any save reapplies an identity matrix.
     */
    private Matrix matrix = new Matrix();

    PhotoViewAttacher attacher;

    public CollageCellImageView(@NonNull Context context) {
        super(context);
        attacher = getAttacher();
        initPaints();
    }

    private void initPaints() {
        highlightPaint = new Paint();
        highlightPaint.setStrokeWidth(UIUtils.dip2Px(getContext(), 6));
        highlightPaint.setColor(Color.parseColor("#ffff674b"));
        highlightPaint.setStyle(Paint.Style.STROKE);

        dashPaint = new Paint();
        dashPaint.setStrokeWidth(UIUtils.dip2Px(getContext(), 2));
        dashPaint.setColor(Color.parseColor("#1c000000"));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{15, 10}, 0));
        dashPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlighted) {
            if (highlightMode == 1) {
                // The white fill is drawn after the photo and covers it, so only the dashed
                // outline shows on a blank cell.
                canvas.drawColor(Color.WHITE);
            }
            // The stroke is centred on the clip edges, so only its inner half falls inside the
            // drawn area.
            canvas.drawRect(canvas.getClipBounds(), highlightMode == 1 ? dashPaint : highlightPaint);
        }
    }

    public void setHighlight(boolean highlight, int mode) {
        highlighted = highlight;
        highlightMode = mode;
        // The new flag and mode only take effect when onDraw runs again.
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    public void restoreMatrix() {
        // Callers use saveMatrix first; this sets the display matrix back to whatever that call
        // stored.
        attacher.setDisplayMatrix(matrix);
    }

    public void saveMatrix() {
        attacher.getSuppMatrix(matrix);
    }
}
