/*
 * Image view that scales down to 90 % over 50 ms on touch down and back to 100 % on release or
 * cancel, then passes the event on to AppCompatImageView.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomAnimImageView extends AppCompatImageView{


	public CustomAnimImageView(Context context) {
		super(context);
	}

	public CustomAnimImageView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// Being clickable lets the view consume ACTION_DOWN, so the UP or CANCEL that restores the
		// scale is delivered.
		setClickable(true);
	}

	public CustomAnimImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float duration = 50;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {


				ViewCompat.animate(this).scaleX(0.9f).scaleY(0.9f).setDuration((long) (duration))
						.start();

				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {

				ViewCompat.animate(this).scaleX(1f).scaleY(1f).setDuration((long) (duration))
						.start();

				break;
			}
			default:
				break;
		}
		return super.onTouchEvent(event);
	}
}
