package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame whose children are full-size layers. A touch goes to the top-most layer that can handle
 * it at the down point, and every other layer is told the touch fell outside it. The layer that
 * took the last touch is the selected one.
 */
public class LayerFrameLayout extends FrameLayout {

    protected View selectedChild;
    private View touchTarget;

    public LayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A target is chosen only on the down. The rest of the gesture follows it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
            // Walks from the last child, which is drawn on top, downward.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (!(child instanceof ChildTouchHandler)) {
                    continue;
                }
                ChildTouchHandler handler = (ChildTouchHandler) child;
                // Once a target is found, every layer below it is told the touch is outside, as
                // are any above it that refused.
                if (touchTarget == null && handler.canHandleTouch(event)) {
                    touchTarget = child;
                } else {
                    handler.dispatchOutsideTouch(event);
                }
            }
            // A down that no layer takes keeps the previous selection.
            if (touchTarget != null) {
                selectedChild = touchTarget;
            }
        }
        if (touchTarget == null) {
            // Returning false on the down means the rest of the gesture is not sent here. Children
            // that are not ChildTouchHandlers never get touches.
            return false;
        }
        boolean handled = touchTarget.dispatchTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchTarget = null;
        }
        return handled;
    }

    public interface ChildTouchHandler {
        boolean canHandleTouch(MotionEvent event);

        void dispatchOutsideTouch(MotionEvent event);
    }
}
