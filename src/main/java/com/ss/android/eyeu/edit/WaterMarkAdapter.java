/*
 * RecyclerView adapter for watermark choices backed by a list of EditItem. For each row it shows
 * the item's image, shows the indicator only for selected items, and emits the row position on
 * clickSubject when the row is tapped. clickSubject is a public field that must be set before any
 * row is clicked.
 */
package com.ss.android.eyeu.edit;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.eyeu.R;

import java.util.ArrayList;
import java.util.List;

import rx.subjects.PublishSubject;

public class WaterMarkAdapter extends RecyclerView.Adapter {

    private List<EditItem> items = new ArrayList<>();
    public PublishSubject<Integer> clickSubject;

    @Override public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        bindHolder((WaterMarkHolder) vh, pos);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public WaterMarkHolder inflateHolder(ViewGroup parent, int viewType) {
        return new WaterMarkHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_watermark, parent, false));
    }

    public void bindHolder(final WaterMarkHolder holder, final int position) {
        EditItem item = items.get(position);
        holder.mSelectedIndicator.setVisibility(item.selected?View.VISIBLE:View.GONE);
        // The item's type field is used directly as a drawable resource id.
        holder.mWaterMarkImage.setImageResource(item.type);
        // The emitted value is the position at bind time, so rows must be rebound after the list
        // changes for it to stay right.
        holder.itemView.setOnClickListener(view -> clickSubject.onNext(position));
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * The holder binds its two views in its constructor, so they are ready before bindHolder uses
     * them.
     */
    static class WaterMarkHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_selected_indicator) ImageView mSelectedIndicator;
        @BindView(R.id.iv_water_mark) ImageView mWaterMarkImage;

        public WaterMarkHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
