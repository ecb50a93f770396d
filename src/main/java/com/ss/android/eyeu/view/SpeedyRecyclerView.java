/*
 * Slows horizontal flings and adds a smooth scroll with a caller-chosen duration. The timed scroll
 * uses reflection to read the support RecyclerView's private layout manager and its internal
 * flinger, then calls the flinger's four-argument smoothScrollBy with a linear interpolator. Any
 * reflection failure is printed and the method simply returns.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.bytedance.article.common.utility.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

@SuppressWarnings("unused")
public class SpeedyRecyclerView extends RecyclerView {
	/**
	 * Only the one-argument constructor sets this; the other two leave it null.
	 */
	Context context;
	public SpeedyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpeedyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpeedyRecyclerView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		// Only the horizontal velocity is scaled: 2000 becomes 1200, and the cast truncates toward
		// zero. velocityY passes through unchanged.
		velocityX = (int) (velocityX*0.6);
		Logger.e("fling", velocityX+"");
		return super.fling(velocityX, velocityY);
	}

	/**
	 * 以指定时长平滑滚动
	 */
	public void smoothScrollByWithDuration(final int dx, final int dy, final int duration) {
		//获取mViewFlinger
		try {
			Class<?> recyclerView;
			try {
				// The private fields are declared on the support RecyclerView class, not on this
				// subclass, so they are looked up on that class by name.
				recyclerView = Class.forName("android.support.v7.widget.RecyclerView");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return;
			}
			Field layoutField = recyclerView.getDeclaredField("mLayout");
			layoutField.setAccessible(true);
			LayoutManager mLayout;
			try {
				mLayout = (LayoutManager) layoutField.get(this);
				if (mLayout == null) return;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return;
			}
			// Zeroes the component for any axis the layout manager cannot scroll. On a vertical
			// list, dx=100 and dy=300 become 0 and 300.
			int dx2 = mLayout.canScrollHorizontally() ? dx: 0;
			int dy2 = mLayout.canScrollVertically()? dy : 0;
			Field mViewFlingerField = recyclerView.getDeclaredField("mViewFlinger");
			mViewFlingerField.setAccessible(true);
			try {
				Class<?> mViewFlingerClass;
				try {
					mViewFlingerClass = Class.forName(mViewFlingerField.getType().getName());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return;
				}
				//定义方法名
				try {
					java.lang.reflect.Method smoothScrollBy =
							mViewFlingerClass.getDeclaredMethod("smoothScrollBy", int.class, int.class, int.class,
									Interpolator.class);
					smoothScrollBy.setAccessible(true);
					
					// When both axes end up zero, it returns before the flinger is invoked.
					if (dx2 == 0 && dy2 == 0) {
						return;
					} else {
						Logger.d("MySmoothScrollBy", "dx=" + dx2 + " dy=" + dy2);
					}
						try {
							// The identity interpolator gives constant speed over the whole
							// duration.
							Interpolator linearInterpolator = new Interpolator() {
								@Override
								public float getInterpolation(float x) {
									return x;
								}
							};
							// The flinger instance is read from this view at call time, and the
							// duration is passed on unchanged.
							smoothScrollBy.invoke(mViewFlingerField.get(this), dx2, dy2, duration, linearInterpolator);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
