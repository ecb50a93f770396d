/*
 * Adds vertical space above and below the last row, which in the message adapters is the load-more
 * footer, and no side inset on any row. The space is 10 dp converted to pixels, or 20 pixels when
 * the context is null.
 */
package com.ss.android.eyeu.message;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.article.common.utility.ToastUtils2;

public class FooterSpacingDecoration extends RecyclerView.ItemDecoration {

    private int baseSpacing = 0;
    private int footerSpacing = 0;

    public FooterSpacingDecoration(Context context) {
        if (context != null) {
            baseSpacing = (int) ToastUtils2.dip2Px(context, 0);
            footerSpacing = (int) ToastUtils2.dip2Px(context, 10);
        } else {
            baseSpacing = 0;
            footerSpacing = 20;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = 0;
        outRect.right = 0;

        // getItemCount() - 1 is the last adapter row. Every other row keeps the zero offsets set
        // by the super call.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.top = footerSpacing;
            outRect.bottom = footerSpacing;
        }

    }
}
