/*
 * FrameLayout that shrinks to 90 % on both axes over 50 ms when touched and grows back to full
 * size on release or cancel. Scaling uses the view's pivot, which is its center by default, and
 * the event still goes to FrameLayout afterwards.
 */
package com.ss.android.eyeu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Scales itself down while pressed
 */
public class CustomAnimFrameLayout extends FrameLayout{


	public CustomAnimFrameLayout(@NonNull Context context) {
		super(context);
	}

	public CustomAnimFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomAnimFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int
			defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public CustomAnimFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int
			defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A float only because it is cast in setDuration; both animations take 50 ms.
		float duration = 50;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {


				// Starting a new animation on the same properties replaces a running one, so a
				// quick tap reverses smoothly.
				ViewCompat.animate(this).scaleX(0.9f).scaleY(0.9f).setDuration((long) (duration))
						.start();

				break;
			}

			// Android delivers UP or CANCEL here only if this layout handled ACTION_DOWN, for
			// example by being clickable or having a click listener.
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
