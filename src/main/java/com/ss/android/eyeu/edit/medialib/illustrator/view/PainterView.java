/*
 * Each touch sequence becomes a smoothed path, and onDraw repaints all stored paths in order.
 * Colour, width and type are copied into a new DrawItem at the down, so later setter calls affect
 * only strokes not yet started. The event listener gets every touch while the view is touchable.
 * The state listener fires when a stroke ends, on undo and redo, and when the data is replaced.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.eyeu.edit.medialib.illustrator.drawing.DrawItem;
import com.ss.android.eyeu.edit.medialib.illustrator.drawing.IllustrationState;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger drawing over a transparent background. Each stroke becomes a DrawItem in the sketch
 * data's paths; undo moves the last stroke to the redo list and redo moves it back. A new stroke
 * clears the redo list.
 */
public class PainterView extends View {

    /**
     * Its paths list is the stroke record itself, and getStrokeRecordList returns that same list.
     * Changes a caller makes to it show on the next draw.
     */
    private IllustrationState sketchData = new IllustrationState();
    private final List<DrawItem> redoList = new ArrayList<>();
    /**
     * This is non-null only between a down and its up or cancel, so a move or up with no down does
     * nothing.
     */
    private DrawItem currentItem;
    private float lastX;
    private float lastY;

    /**
     * It starts false, so touches are ignored until setTouchable(true). Returning false then lets
     * them reach the views below.
     */
    private boolean touchable;
    private int strokeColor = 0xffffffff;
    private int strokeSize = 12;
    private int strokeType = 2;

    private OnPainterStateChangedListener stateListener;
    private OnEventChangedListener eventListener;

    public PainterView(Context context) {
        super(context);
    }

    public PainterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces what is drawn and drops the redo list.
     */
    public void setSketchData(IllustrationState sketchData) {
        this.sketchData = sketchData;
        // Redo entries from the old data are dropped. Nulling currentItem stops an unfinished
        // stroke from taking further points.
        redoList.clear();
        currentItem = null;
        invalidate();
        notifyStateChanged();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    /**
     * Sets the width in pixels of the strokes drawn from now on, and the DrawItem type they get.
     */
    public void setStrokeSize(int size, int type) {
        strokeSize = size;
        strokeType = type;
    }

    public void setOnDrawChangedListener(OnPainterStateChangedListener listener) {
        stateListener = listener;
    }

    public void setOnEventChangedListener(OnEventChangedListener listener) {
        eventListener = listener;
    }

    public int getStrokeRecordCount() {
        return sketchData.paths.size();
    }

    public int getRedoCount() {
        return redoList.size();
    }

    public List<DrawItem> getStrokeRecordList() {
        return sketchData.paths;
    }

    public void undo() {
        if (!sketchData.paths.isEmpty()) {
            // With paths [A, B, C], undo leaves [A, B] and a redo list of [C]. A second undo gives
            // [C, B], and redo puts B back first.
            redoList.add(sketchData.paths.remove(sketchData.paths.size() - 1));
            invalidate();
            notifyStateChanged();
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            sketchData.paths.add(redoList.remove(redoList.size() - 1));
            invalidate();
            notifyStateChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        // The listener sees every event while touchable, including ones that change no stroke.
        if (eventListener != null) {
            eventListener.onEventChanged(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentItem = new DrawItem(strokeType);
                // Each stroke owns its Paint, so changing the colour or size later never restyles
                // finished strokes.
                currentItem.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                currentItem.paint.setStyle(Paint.Style.STROKE);
                currentItem.paint.setStrokeCap(Paint.Cap.ROUND);
                currentItem.paint.setStrokeJoin(Paint.Join.ROUND);
                currentItem.paint.setColor(strokeColor);
                currentItem.paint.setStrokeWidth(strokeSize);
                currentItem.path = new Path();
                currentItem.path.moveTo(x, y);
                // A dot: a path with one point draws nothing, so the stroke starts as a tiny line.
                currentItem.path.lineTo(x + 0.1f, y);
                // The stroke is added at the down, so it is drawn while still being made.
                sketchData.paths.add(currentItem);
                redoList.clear();
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentItem != null) {
                    // The previous touch point is the control point and the midpoint to the new
                    // point is the end. From (0,0) to (10,10), the curve ends at (5,5) with its
                    // control at (0,0).
                    currentItem.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentItem != null) {
                    // The last quadTo stopped at a midpoint, so this line carries the stroke to
                    // where the finger lifted.
                    currentItem.path.lineTo(x, y);
                    currentItem = null;
                    invalidate();
                    // The state listener is not called on down or move, only once the stroke is
                    // complete.
                    notifyStateChanged();
                }
                break;
        }
        // Every event is consumed while touchable, so the view keeps receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are drawn in list order, so later strokes cover earlier ones.
        for (DrawItem item : sketchData.paths) {
            canvas.drawPath(item.path, item.paint);
        }
    }

    private void notifyStateChanged() {
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
    }

    public interface OnPainterStateChangedListener {
        void onStateChanged();
    }

    public interface OnEventChangedListener {
        void onEventChanged(MotionEvent event);
    }
}
