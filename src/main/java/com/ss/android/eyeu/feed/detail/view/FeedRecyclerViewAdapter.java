/*
 * Base class for the adapters FeedRecyclerView accepts; it adds only a protected loading flag.
 */
package com.ss.android.eyeu.feed.detail.view;

import android.support.v7.widget.RecyclerView;

public abstract class FeedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected boolean loading = false;
}
