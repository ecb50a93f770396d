/*
 * Sets the horizontal gaps in the style strip. Every item gets spacing on both sides, the first
 * item gets a wider left edge and the last item a doubled right edge. With a context the sizes are
 * 2dp and 10dp; with a null context they fall back to 4 and 20 pixels.
 */
package com.ss.android.eyeu.faceChange;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.article.common.utility.ToastUtils2;

/**
 * 处理每个item之间的间距以及两端的间距
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 0;
    private int startSpacing = 0;
    public SpacingItemDecoration(Context context){
        if(context != null){
            spacing = (int)ToastUtils2.dip2Px(context,2.0F);
            startSpacing = (int)ToastUtils2.dip2Px(context,10.0F);
        }else{
            spacing = 4;
            startSpacing = 20;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = spacing;
        outRect.right = spacing;

        // At density 3, inner items get 6px on each side, so neighbours sit 12px apart; the first
        // item's left edge is 30 and the last item's right edge is 12. A view with no adapter
        // position gets -1 and matches neither edge case, unless the adapter is empty.
        int position = parent.getChildAdapterPosition(view);
        if(position == 0){
            outRect.left = startSpacing ;
        }
        if(position == parent.getAdapter().getItemCount()-1){
            outRect.right = spacing * 2;
        }
    }
}
