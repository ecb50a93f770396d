/*
 * ImageView that dims its image to alpha 77 of 255 while pressed and restores full alpha on
 * release or cancel, leaving click handling to ImageView.
 */
package com.ss.android.eyeu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class AutoPressedImageView extends ImageView {

  public AutoPressedImageView(Context context) {
    super(context);
  }

  public AutoPressedImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    // Being clickable makes ImageView's onTouchEvent consume ACTION_DOWN, which Android needs
    // before it sends the later UP or CANCEL that restores the alpha.
    setClickable(true);
  }

  public AutoPressedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setClickable(true);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public AutoPressedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setClickable(true);
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // setImageAlpha changes only the drawable's alpha, so the background stays as it is.
        setImageAlpha(77);
        break;
      }

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        setImageAlpha(255);
        break;
      }
      default:
        break;
    }
    return super.onTouchEvent(event);
  }
}
