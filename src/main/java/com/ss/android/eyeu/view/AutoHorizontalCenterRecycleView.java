/*
 * Horizontal list that settles with the item nearest a chosen x coordinate sitting under that
 * point. setup must run first, because it stores the target x, the layout manager used to find
 * visible positions, and the listener. When scrolling goes idle, snapToCenter either reports an
 * item already within 2 px of the point, or smooth-scrolls the nearest item there. That scroll
 * ends in another idle state, which repeats the check and then reports the item. Every scroll
 * delta is also forwarded to the listener.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 横向自动居中RecyclerView
 */
public class AutoHorizontalCenterRecycleView extends SpeedyRecyclerView {
	private static final String TAG = AutoHorizontalCenterRecycleView.class.getSimpleName();
	/**
	 * Target x, in the coordinates returned by getGlobalVisibleRect, against which each item's
	 * horizontal center is compared.
	 */
	private int centerX;
	private LinearLayoutManager layoutManager;
	private CenterScrollListener scrollListener;

	public AutoHorizontalCenterRecycleView(Context context) {
		super(context);
	}

	public AutoHorizontalCenterRecycleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoHorizontalCenterRecycleView(Context context, @Nullable AttributeSet attrs, int
			defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 初始化参数，
	 *
	 * @param centerX 中心位置的x坐标
	 */
	public void setup(int centerX, SpeedyScrollCenterLinearLayoutManager manager,
			CenterScrollListener listener) {
		this.centerX = centerX;
		layoutManager = manager;
		scrollListener = listener;
		setLayoutManager(layoutManager);
	}


	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);

		if (state == RecyclerView.SCROLL_STATE_IDLE) {
			snapToCenter();
		}
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		if (scrollListener != null) {
			scrollListener.onScrolled2(dx, dy);
		}
	}

	/**
	 * Jumps to the position first, then after 100 ms, once the item has been laid out, measures
	 * its center and smooth-scrolls by the gap. If no holder exists for the position by then,
	 * nothing more happens.
	 */
	public void scrollToPositionCentered(final int position) {
		scrollToPosition(position);

		postDelayed(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				RecyclerView.ViewHolder holder = findViewHolderForLayoutPosition(position);
				if (holder != null) {
					holder.itemView.getGlobalVisibleRect(rect);
					// Example: an item center of 700 with centerX 540 scrolls by 160, moving the
					// content left.
					int scrollx = (rect.left + rect.right) / 2 - centerX;
					smoothScrollBy(scrollx, 0);
				}
			}
		}, 100);

	}

	public void snapToCenter() {

		if (!snapIfCloseEnough()) {
			smoothCenterNearest();
		}
	}

	/**
	 * @return true if a child view is near enough to snap
	 */
	private boolean snapIfCloseEnough() {
		Rect rect;
		// 10000 means no item has been found yet; if no visible holder exists it stays, the 2 px
		// check fails and the method returns false.
		int minAbsDx = 10000;
		int targetPos = -1;


		int first = layoutManager.findFirstVisibleItemPosition();
		int last = layoutManager.findLastVisibleItemPosition();

		for (int pos = first; pos < last + 1; pos++) {

			RecyclerView.ViewHolder holder = findViewHolderForLayoutPosition(pos);
			if (holder != null) {
				rect = new Rect();
				holder.itemView.getGlobalVisibleRect(rect);
				int childx = (rect.left + rect.right) / 2;
				if (Math.abs(childx - centerX) < Math.abs(minAbsDx)) {
					// Stored signed (target minus item center) but compared by absolute value, so
					// items on either side compete equally.
					minAbsDx = centerX - childx;
					targetPos = pos;
				}

			}
		}
		// 2 px tolerance; inside it the item counts as centered and the listener gets its layout
		// position.
		if (Math.abs(minAbsDx) <= 2) {
			scrollListener.onItemCentered(targetPos);
			return true;
		} else {
			return false;
		}
	}


	/**
	 * smoothScrollBy to center of nearest child
	 */
	private void smoothCenterNearest() {
		Rect rect;
		int offx;
		int minAbsDx = 10000;


		int first = layoutManager.findFirstVisibleItemPosition();
		int last = layoutManager.findLastVisibleItemPosition();

		for (int pos = first; pos < last + 1; pos++) {

			RecyclerView.ViewHolder holder = findViewHolderForLayoutPosition(pos);
			if (holder != null) {
				rect = new Rect();
				holder.itemView.getGlobalVisibleRect(rect);
				int childx = (rect.left + rect.right) / 2;
				if (Math.abs(childx - centerX) < Math.abs(minAbsDx)) {
					minAbsDx = centerX - childx;
				}
			}
		}
		offx = minAbsDx;
		// Negated because minAbsDx is centerX minus the item center: centerX 540 and an item
		// center of 600 give -60, so the content scrolls 60 px left over 200 ms.
		smoothScrollByWithDuration(-offx, 0, 200);
	}

	/**
	 * onItemCentered receives the layout position of the snapped item; onScrolled2 receives every
	 * scroll delta.
	 */
	public interface CenterScrollListener {
		void onItemCentered(int index);

		void onScrolled2(int dx, int dy);
	}
}
