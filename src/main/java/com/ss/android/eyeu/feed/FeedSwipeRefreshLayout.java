/*
 * A SwipeRefreshLayout that can be switched off completely: while refreshEnabled is false it
 * neither intercepts nor consumes touches, so every gesture passes through to its children.
 */
package com.ss.android.eyeu.feed;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FeedSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean refreshEnabled = true;

    public FeedSwipeRefreshLayout(Context context) {
        super(context);
    }

    public FeedSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshEnabled(boolean enable) {
        refreshEnabled = enable;
        // Also sets the view's own enabled state, so it stays in step with the flag that the touch
        // overrides check.
        setEnabled(enable);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false leaves the gesture to the child views.
        return false;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (refreshEnabled) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
}
