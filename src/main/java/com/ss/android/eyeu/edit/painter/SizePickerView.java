/*
 * A vertical slider that draws a bar bitmap with a draggable knob bitmap and turns the knob
 * position into a stroke size in pixels. The view height is fixed from the two bitmaps, and the
 * width comes from the parent, with both bitmaps centered horizontally. Every knob move, from
 * touch or from setSelectedPos, goes through clampKnobPos, which bounds the position and reports
 * the new size to the listener. The listener also gets drag start and end signals for touch down
 * and up.
 */
package com.ss.android.eyeu.edit.painter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;

public class SizePickerView extends View {

	private Bitmap knobBitmap;
	private Bitmap barBitmap;

	private float knobY;
	private float knobX;

	/**
	 * The bar starts half a knob down, so a knob at either extreme stays inside the view.
	 */
	private float barY;
	private float barX;

	/**
	 * Lowest knob top in pixels; it equals the bar bitmap's height.
	 */
	private float maxKnobY;

	private int barInset;

	/**
	 * trackPadding is the largest size and barInset the smallest; trackLength is the span between
	 * them.
	 */
	private int trackPadding;
	private int trackLength;

	private int viewWidth;
	private int viewHeight;

	private StrokeSizeListener strokeSizeListener;


	public SizePickerView(Context context) {
		super(context);
		initResources(context);
	}

	public SizePickerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public SizePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initResources(context);
	}

	@TargetApi(21)
	public SizePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initResources(context);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The height measure spec is ignored, and the height always equals the two bitmap heights
		// combined.
		setMeasuredDimension(viewWidth, viewHeight);

		knobX = (float) (viewWidth - knobBitmap.getWidth()) / 2;
		barX = (float) (viewWidth - barBitmap.getWidth()) / 2;
	}


	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(barBitmap, barX, barY, null);
		canvas.drawBitmap(knobBitmap, knobX, knobY, null);
	}


	private void initResources(Context context) {
		knobBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_tensionbar_round);
		barBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_tensionbar);

		// The height is measured from the bitmaps once, so a later reload on attach does not
		// change it.
		viewHeight = barBitmap.getHeight() + knobBitmap.getHeight();
		knobY = (viewHeight - knobBitmap.getHeight()) / 2.0f;
		maxKnobY = viewHeight - knobBitmap.getHeight();

		barY = knobBitmap.getHeight() / 2.0f;

		barInset = DensityUtils.dp2px(context, 4.0f);
		trackPadding = DensityUtils.dp2px(context, 16.0f);
		// At density 2 this gives 32 - 8 = 24 px of range.
		trackLength = trackPadding - barInset;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (strokeSizeListener != null) {
					strokeSizeListener.onDragStart();
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (strokeSizeListener != null) {
					strokeSizeListener.onDragEnd();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Only moves change the knob; a tap with no move leaves the size as it was.
				knobY = clampKnobPos(event.getY());
				postInvalidate();
				break;
		}
		// Consuming every event, including ACTION_DOWN, is what makes the later move and up events
		// arrive.
		return true;
	}


	public void setSelectedPos(float y) {
		knobY = clampKnobPos(y);
		invalidate();
	}


	private float clampKnobPos(float y) {
		// Touch y is taken as the knob center, so half the knob height is subtracted to get its
		// top.
		float knobPos = y - (float) knobBitmap.getHeight() / 2;
		if (knobPos < 0f) {
			knobPos = 0f;
		}

		if (knobPos > maxKnobY) {
			knobPos = maxKnobY;
		}

		if (strokeSizeListener != null) {
			float track = maxKnobY - knobPos;
			// Knob at the top gives the largest size and at the bottom the smallest. At density 2,
			// with maxKnobY 100, knobPos 50 gives track 50, so size = 0.5 * 24 + 8 = 20 px.
			strokeSizeListener.onSizeChanged((int) ((track / maxKnobY) * trackLength) + barInset);
		}

		return knobPos;
	}


	public void setOnStrokeSizeChangeListener(StrokeSizeListener listener) {
		this.strokeSizeListener = listener;
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reloads bitmaps dropped by a previous detach so that measuring and drawing can use them
		// again.
		if (knobBitmap == null) {
			knobBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_tensionbar_round);
		}
		if (barBitmap == null) {
			barBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_tensionbar);
		}
	}


	@Override
	protected void onDetachedFromWindow() {
		// Bitmaps are dropped on detach and loaded again when the view is reattached.
		knobBitmap = null;
		barBitmap = null;
		super.onDetachedFromWindow();
	}


	public interface StrokeSizeListener {
		void onSizeChanged(int size);
		void onDragStart();
		void onDragEnd();
	}
}
