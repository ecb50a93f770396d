/*
 * Draws a small grid that marks how far through a collage's cells the user is. There are columns x
 * rows cells separated by gap-wide lines, and cells 0 through selectedIndex are filled, with the
 * current cell in selectedColor and earlier cells in otherColor. onMeasure sizes the view from the
 * cell size and gap, while onDraw builds the line path and cell rectangles once after each
 * setParams. That build uses the size recorded by onSizeChanged. selectNext steps the highlight
 * forward and wraps around, and resetSelection returns it to the first cell.
 */
package com.ss.android.eyeu.collage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.Logger2;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.eyeu.R;

import java.util.ArrayList;

public class CollageTipView extends View {

    int cellWidth, cellHeight;
    int columns, rows;
    ArrayList<RectF> cellRects;
    int gap;
    int selectedColor;
    int defaultColor;
    int otherColor;
    Paint paint = new Paint();
    Path path = new Path();
    int viewWidth, viewHeight;
    private String tag = CollageTipView.class.getSimpleName();
    /**
     * Ranges over 0 to columns*rows-1 because selectNext wraps.
     */
    private int selectedIndex;

    public CollageTipView(Context context) {
        super(context);
        init();
    }

    public CollageTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        init();
    }

    public CollageTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        init();
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        // The attributes are read by position 0 to 5. The one-argument constructor skips this
        // method, so there columns, rows, gap and the colours stay 0 until setParams sets columns
        // and rows.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CollageTipView);
        columns = typedArray.getInt(0, 2);
        rows = typedArray.getInt(1, 2);
        gap = typedArray.getInt(2, (int) UIUtils.dip2Px(context, 2));
        defaultColor = typedArray.getColor(3, Color.parseColor("#B3ffffff"));
        otherColor = typedArray.getColor(4, Color.parseColor("#80ffffff"));
        selectedColor = typedArray.getColor(5, Color.parseColor("#B3ff674b"));
        typedArray.recycle();
    }

    private void init() {
        // The cell starts as a 13dp square. setParams keeps this width and derives the height from
        // it.
        cellWidth = (int) UIUtils.dip2Px(getContext(), 13);
        cellHeight = (int) UIUtils.dip2Px(getContext(), 13);
        clearCells();
        // The capacity is only a hint; the rectangles themselves are added in onDraw.
        cellRects = new ArrayList<>(columns * rows);
        // The stroke width equals the gap, so each grid line exactly fills the space between two
        // cells.
        paint.setStrokeWidth(gap);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setParams(int ratio, int columns, int rows) {
        // Emptying the path makes the next onDraw rebuild the lines and rectangles for the new
        // grid.
        path.rewind();
        // Ratio 0 gives 9:16 cells, so a width of 26px gives round(26/9*16)=46. Ratio 1 gives 3:4
        // cells, so 26px gives round(34.67)=35. Every other value gives square cells.
        switch (ratio) {
            case 0:
                cellHeight = Math.round((((cellWidth * 1f) / 9) * 16));
                break;
            case 1:
                cellHeight = Math.round((((cellWidth * 1f) / 3) * 4));
                break;
            case 2:
                cellHeight = cellWidth;
                break;
            default:
                cellHeight = cellWidth;
                break;
        }
        Logger2.d(tag, "setParas cellWidth = " + cellWidth + ", cellHeight = " + cellHeight);
        this.columns = columns;
        this.rows = rows;
        clearCells();
        cellRects = new ArrayList<>(columns * rows);
        // Measuring with spec 0 (UNSPECIFIED) lets resolveSize return the desired size;
        // requestLayout then asks the parent to apply it.
        measure(0, 0);
        requestLayout();
    }

    private void clearCells() {
        if (cellRects != null) {
            cellRects.clear();
            cellRects = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The desired width is cells plus one gap on each side of every cell; for example, 2
        // columns of 26px with a 4px gap give 2*26+3*4=64.
        setMeasuredDimension(resolveSize(columns * cellWidth + (columns + 1) * gap, widthMeasureSpec),
                resolveSize(rows * cellHeight + (rows + 1) * gap, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // draw grid lines
        int startX, startY;

        // The empty path is the signal to rebuild, which happens once per setParams, so cellRects
        // is not refilled on every frame.
        if (path.isEmpty()) {
            for (int row = 0; row < columns + 1; row++) {
                // The lines sit at the centre of each gap, so with gap 4 and cell width 26 the
                // vertical lines are at x=2, 32, 62.
                startX = gap / 2 + row * (cellWidth + gap);
                path.moveTo(startX, 0);
                path.lineTo(startX, viewHeight);
            }
            for (int cln = 0; cln < rows + 1; cln++) {
                startY = gap / 2 + cln * (cellHeight + gap);
                path.moveTo(0, startY);
                path.lineTo(viewWidth, startY);
            }

            // Rectangles are stored row by row, so the index is row*columns+column; in a 2x2 grid
            // the first cell of the second row is index 2. With gap 4 and width 26 the lefts are 4
            // and 34.
            for (int cln = 0; cln < rows; cln++) {
                for (int row = 0; row < columns; row++) {
                    RectF rectF = new RectF();
                    rectF.left = gap + row * (gap + cellWidth);
                    rectF.top = gap + cln * (gap + cellHeight);
                    rectF.right = rectF.left + cellWidth;
                    rectF.bottom = rectF.top + cellHeight;
                    cellRects.add(rectF);
                }
            }
            Logger2.d(tag, "onDraw mCooridatesList = " + cellRects);
        }
        paint.setColor(defaultColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        // Fills every index from 0 up to the selected one. The size check skips any index that has
        // no rectangle.
        for (int i = 0; i < selectedIndex + 1; i++) {
            if (selectedIndex == i)
                paint.setColor(selectedColor);
            else
                paint.setColor(otherColor);

            if (i < cellRects.size()) {
                canvas.drawRect(cellRects.get(i), paint);
            }
        }
    }

    public void selectNext() {
        // The index wraps, so in a 2x2 grid index 3 moves back to 0.
        selectedIndex = (selectedIndex + 1) % (columns * rows);
        invalidate();
    }

    public void resetSelection() {
        selectedIndex = 0;
        invalidate();
    }
}
