package com.ss.android.common.adapter;

import android.view.View;

/**
 * Row holder of BaseListAdapter: the row view and the view type it was made for.
 */
public class ViewHolder {
    public final View mItemView;
    /**
     * Not set by the constructor; it stays 0 until the adapter assigns it.
     */
    public int mViewType;

    public ViewHolder(View itemView) {
        mItemView = itemView;
    }
}
