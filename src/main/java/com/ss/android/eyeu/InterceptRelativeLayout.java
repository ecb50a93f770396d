package com.ss.android.eyeu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that, while intercept is on, takes every touch for itself (its own click
 * listener) instead of passing it to its children.
 */
public class InterceptRelativeLayout extends RelativeLayout {

  private boolean intercept;

  public InterceptRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setIntercept(boolean intercept) {
    this.intercept = intercept;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning true sends the rest of the gesture to this layout's onTouchEvent, and the child
    // that had the touch gets a cancel event.
    return intercept || super.onInterceptTouchEvent(ev);
  }
}
