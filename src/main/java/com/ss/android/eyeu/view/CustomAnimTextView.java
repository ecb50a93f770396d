/*
 * Text view that scales to 90 % over 50 ms when pressed and back to full size when the touch ends
 * or is cancelled, leaving click handling to AppCompatTextView.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomAnimTextView extends AppCompatTextView{


	public CustomAnimTextView(Context context) {
		super(context);
	}

	public CustomAnimTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomAnimTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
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

				// Runs on both UP and CANCEL, so a gesture that a parent takes over still restores
				// the size.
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
