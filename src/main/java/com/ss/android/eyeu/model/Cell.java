/*
 * Holds one rectangle of a collage layout and builds its RectF lazily.
 */
package com.ss.android.eyeu.model;

import android.graphics.RectF;

public class Cell {
    float top;
    float left;
    float right;
    float bottom;
    String type;

    private RectF mRectF;

    public RectF getRectF() {
        // Built once from the current edges and then cached, so later edge changes do not reach
        // the returned RectF.
        if (mRectF == null) {
            mRectF = new RectF(left, top, right, bottom);
        }
        return mRectF;
    }
}
