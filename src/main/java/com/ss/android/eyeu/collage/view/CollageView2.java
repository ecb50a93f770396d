/*
 * Draws the cells of a collage template as solid filled rectangles. setTemplate stores the
 * template and its cells, whose rects hold fractions of the view size. onDraw turns them into
 * pixel rects using the view's current width and height, caches them, and then paints them. The
 * cache is kept until clearCellRects nulls it.
 */
package com.ss.android.eyeu.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.model.Cell;
import com.ss.android.eyeu.model.CollageTemplate;

import java.util.ArrayList;
import java.util.List;

public class CollageView2 extends View {
    private static final String TAG = CollageView2.class.getSimpleName();

    private Paint mPaint;
    private CollageTemplate mTemplate;
    private List<Cell> mCells;
    private List<RectF> mCellRects;

    public CollageView2(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        // The color comes from an app resource, and FILL style makes each cell a solid block
        // rather than an outline.
        mPaint.setColor(getResources().getColor(R.color.collage_template_color));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setTemplate(CollageTemplate template) {
        // A null template is ignored, so the previously set template and cells stay in place.
        if(template == null) {
            Logger2.e(TAG, "setTemplate, input data Illegal, will return ");
            return;
        }
        mTemplate = template;
        mCells = mTemplate.geTemplateData();
    }

    /**
     * mCells = List<Cell>, Cell data is rate.
     * mCellRects = List<RectF>, RectF data is absolute.
     * mCellRects is synonymous with mCells, but is absolute.
     * mCellRects is computed lazily in onDraw; clearing it forces the next onDraw to recompute it.
     */
    public void clearCellRects() {
        mCellRects = null;
    }
    /**
     * Multiplies each fractional cell rect by the view size. For example, a cell with left 0.5 in
     * a 1080-pixel-wide view gets left 540. A null or empty cell list leaves mCellRects as it was.
     */
    private void computeCellRects() {
        int containerWidth = this.getWidth();
        int containerHeight = this.getHeight();
        if(mCells != null && mCells.size() > 0) {
            RectF rf;
            mCellRects = new ArrayList<>(mCells.size());
            for (Cell cell : mCells) {
                // Each rect is copied first so that scaling does not change the RectF held by the
                // cell.
                rf = new RectF(cell.getRectF());
                rf.left *= containerWidth;
                rf.top *= containerHeight;
                rf.right *= containerWidth;
                rf.bottom *= containerHeight;
                mCellRects.add(rf);
            }
        }
    }

    /**
     * 获取布局绑定的模板 如果为空 则表示没有添加过模板
     */
    public CollageTemplate getBindTemplate() {
        return mTemplate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCells != null) {
            // Computed here rather than in setTemplate because getWidth and getHeight only hold
            // real sizes once layout has run.
            if(mCellRects == null) {
                computeCellRects();
            }
            // Still null when the cell list is empty, so nothing is drawn.
            if (mCellRects != null) {
                for (RectF rect : mCellRects) {
                    canvas.drawRect(rect, mPaint);
                }
            }
        }
    }

}
