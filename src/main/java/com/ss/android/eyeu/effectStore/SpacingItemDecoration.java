/*
 * Gives each list item equal side padding and a gap above it, with different top and bottom
 * spacing for the first and last items.
 */
package com.ss.android.eyeu.effectStore;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.article.common.utility.ToastUtils2;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private int spacing = 0;
	private int edgeSpacing = 0;

	public SpacingItemDecoration(Context context) {
		if (context != null) {
			// 16 and 20 dp are converted to pixels for the device's screen density.
			spacing = (int)ToastUtils2.dipToPx(context, 16);
			edgeSpacing = (int)ToastUtils2.dipToPx(context, 20);
		} else {
			// With no context, fixed pixel values of twice the dp numbers are used, as at a 2x
			// density.
			spacing = 32;
			edgeSpacing = 40;
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);

		outRect.left = spacing;
		outRect.right = spacing;
		outRect.top = edgeSpacing;
		outRect.bottom = 0;

		int position = parent.getChildAdapterPosition(view);
		// The first item gets the smaller spacing on top instead of edgeSpacing. Only the last
		// item gets a bottom gap. A one-item list takes only the first branch, so that item has no
		// bottom gap.
		if (position == 0) {
			outRect.top = spacing;
		} else if (position == parent.getAdapter().getItemCount() - 1) {
			outRect.bottom = edgeSpacing;
		}
	}
}
