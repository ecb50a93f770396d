/*
 * TextView drawn at 30 % opacity while a touch is down and restored on release or cancel. Each
 * constructor sets it clickable so it keeps receiving the gesture after ACTION_DOWN.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class AutoPressedTextView extends TextView {

  public AutoPressedTextView(Context context) {
    super(context);
    setClickable(true);
  }

  public AutoPressedTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setClickable(true);
  }

  public AutoPressedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setClickable(true);
  }

  public AutoPressedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setClickable(true);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {

        setAlpha(0.3f);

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
    // The result comes from TextView, so click listeners still fire; the alpha change is only
    // visual.
    return super.onTouchEvent(event);
  }
}
