/*
 * RecyclerView that reports through FeedPageable.isLastPage whether the last adapter item is
 * visible. It answers true only with a GridLayoutManager and an adapter set; otherwise it reports
 * false.
 */
package com.ss.android.eyeu.feed.follow.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import com.ss.android.eyeu.feed.detail.view.FeedPageable;

public class FeedLoadMoreRecycleView extends RecyclerView implements FeedPageable {

    private static final String TAG = FeedLoadMoreRecycleView.class.getSimpleName();

    public FeedLoadMoreRecycleView(Context context) {
        super(context);
    }

    public FeedLoadMoreRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedLoadMoreRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isLastPage() {
        LayoutManager layoutManager = getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            int pos = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter != null) {
                int count = adapter.getItemCount();
                Log.e(TAG, "pos = " + pos);
                // count is first decremented to the last index, so an adapter with zero or one
                // item never counts as the last page. Example: with 10 items, a last visible
                // position of 9 returns true and 8 returns false.
                if (--count > 0 && pos == count) {
                    return true;
                }
            }
        }
        return false;
    }
}
