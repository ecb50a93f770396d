/*
 * A frame layout that watches touch-downs while they are offered for interception. It treats two
 * downs less than 400 ms apart as a double tap and reports it to the one registered listener.
 */
package com.ss.android.eyeu.feed.detail.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DetectDoubleClickLayout extends FrameLayout {

    private long lastClickTime;


    public DetectDoubleClickLayout(Context context) {
        super(context);
    }

    public DetectDoubleClickLayout(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectDoubleClickLayout(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // E.g. downs at 1000 and 1300 ms: 300 < 400, so the second down counts as a double
            // tap.
            if (SystemClock.elapsedRealtime() - lastClickTime < 400) {
                // Reset so that a third quick down starts a new pair instead of counting again.
                lastClickTime = -1;
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick();
                }
                // Intercepting the second down keeps it from the children.
                return true;
            } else {
                lastClickTime = SystemClock.elapsedRealtime();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    private OnDoubleClickListener doubleClickListener;
}
