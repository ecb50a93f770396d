/*
 * Spaces out template thumbnails horizontally: 5dp on each side of every item, widened to four
 * times that on the left of the first item and twice that on the right of the last.
 */
package com.ss.android.eyeu.collage;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.article.common.utility.ToastUtils2;

public class TemplateSpacingDecoration extends RecyclerView.ItemDecoration  {
    private int spacing = 0;
    public TemplateSpacingDecoration(Context context) {
        if (context != null) {
            this.spacing = (int)ToastUtils2.dip2Px(context, 5.0F);
        } else {
            // Without a context the spacing falls back to 10 raw pixels.
            spacing = 10;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = spacing;
        outRect.right = spacing;
        int position = parent.getChildAdapterPosition(view);
        // With spacing 10, the first item gets a left offset of 40, and a single item gets both
        // the first-item and last-item offsets.
        if (position == 0) {
            outRect.left = spacing * 4;
        }
        // With spacing 10, the last item gets a right offset of 20.
        if (position == parent.getAdapter().getItemCount() - 1) {
            outRect.right = spacing * 2;
        }
    }
}
