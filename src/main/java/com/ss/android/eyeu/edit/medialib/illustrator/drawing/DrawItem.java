/*
 * Mutable record for one drawn element: a type fixed at construction, a path with paint or a text
 * with text paint, plus colour index, opacity, rotation and bounds.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

public class DrawItem {

    public int type;

    public Path path;
    public Paint paint;

    public String text;

    public TextPaint textPaint;

    public int colorIndex;
    public int opacity;
    public int rotation;

    public RectF bounds;

    public DrawItem(int type) {
        this.type = type;
    }

}
