/*
 * A generic list adapter that recycles rows through a holder stored on each row view. getView
 * reuses a recycled row's holder when its saved view type matches the position's type, otherwise
 * asks the subclass for a new holder, and then always hands binding to the subclass. setList
 * replaces the backing data with a copy and refreshes the list.
 */
package com.ss.android.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ss.android.common.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * A resource id is used as the tag key, so the holder tag does not collide with a plain setTag
     * value on the same row.
     */
    private static final int TAG_VIEW_HOLDER = R.id.tag_view_holder;
    protected ArrayList<T> mList;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = getViewHolder(convertView);
            final int viewType = getItemViewType(position);
            // A recycled row of a different type is not rebound. For example, a type-1 row offered
            // for a type-0 position is dropped, and a fresh holder and row are built instead.
            if (holder.mViewType != viewType) {
                holder = onCreateViewHolder(position, parent);
                holder.mViewType = viewType;
                setViewHolderTag(holder.mItemView, holder);
            }
        } else {
            holder = onCreateViewHolder(position, parent);
            holder.mViewType = getItemViewType(position);
            setViewHolderTag(holder.mItemView, holder);
        }
        onBindViewHolder(position, holder);
        return holder.mItemView;
    }

    protected abstract ViewHolder onCreateViewHolder(int position, ViewGroup parent);

    protected abstract void onBindViewHolder(int position, ViewHolder holder);

    public void setList(List<T> list) {
        mList = new ArrayList(list);
        notifyDataSetChanged();
    }

    public ArrayList<T> getList() {
        return mList;
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Before the first setList the list is null, and the adapter reports zero rows.
        return mList == null ? 0 : mList.size();
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    private static void setViewHolderTag(View view, ViewHolder holder) {
        view.setTag(TAG_VIEW_HOLDER, holder);
    }

    protected static ViewHolder getViewHolder(View view) {
        return (ViewHolder) view.getTag(TAG_VIEW_HOLDER);
    }

}
