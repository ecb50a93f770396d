/*
 * LinearLayout that turns 30 % opaque while pressed and returns to fully opaque on release or
 * cancel. Every constructor makes it clickable so the layout consumes ACTION_DOWN and therefore
 * receives the matching UP or CANCEL.
 */
package com.ss.android.eyeu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class AutoPressedLinearLayout extends LinearLayout {

  public AutoPressedLinearLayout(Context context) {
    super(context);
    setClickable(true);
  }

  public AutoPressedLinearLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
  }

  public AutoPressedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setClickable(true);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public AutoPressedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setClickable(true);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {

        // setAlpha applies to the whole layout, so its children fade with it.
        setAlpha(0.3F);

        break;
      }

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {

        setAlpha(1f);


        break;
      }
      default:
        break;
    }
    // The touch still goes to LinearLayout, so clicks and pressed states behave as usual.
    return super.onTouchEvent(event);
  }
}
