/*
 * Shows the art filter choices in a RecyclerView, loading each thumbnail with Glide and styling
 * each row by the filter's canUse and selected flags. Clicks go to an optional listener along with
 * the row position and filter. The adapter never changes selection itself, so the caller must
 * update the flags and refresh the list.
 */
package com.ss.android.eyeu.edit.artfilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.artfilter.model.ArtFilter;
import com.ss.android.eyeu.image.EyeuGlide;

import java.util.List;

public class ArtFilterAdapter extends RecyclerView.Adapter<ArtFilterAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, ArtFilter artFilter);
    }

    /**
     * Set to null when the adapter is detached, so it must not be bound again after detaching.
     */
    private Context context;
    private OnItemClickListener listener;
    /**
     * Held by reference, so changes the caller makes appear after a notify call.
     */
    private List<ArtFilter> artFilters;

    /**
     * Both colours are resolved once in the constructor: selected rows use the first, all others
     * the second.
     */
    private int selectedColor;
    private int unselectedColor;

    public ArtFilterAdapter(Context context, List<ArtFilter> artFilters) {
        this.context = context;
        this.artFilters = artFilters;
        selectedColor = context.getResources().getColor(R.color.editor_orange);
        unselectedColor = context.getResources().getColor(R.color.zi1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_art_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final ArtFilter artFilter = artFilters.get(position);
        // Row 0 is the original image; its thumbnail is cropped to a circle, and Glide keeps the
        // transformed resource in the disk cache.
        if (position == 0) {
            EyeuGlide.withRequests(context)
                    .load(artFilter.url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .circleCrop()
                    .fitCenter()
                    .into(holder.mIconView);
        } else {
            EyeuGlide.withRequests(context)
                    .load(artFilter.url)
                    .into(holder.mIconView);
        }

        holder.mNameView.setText(artFilter.name);

        // position is captured at bind time, so if items move without a rebind, the click reports
        // the old position.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(position, artFilter);
            }
        });

        // Unavailable filters are dimmed to half opacity and never show the selection mask, even
        // when selected is true.
        if (!artFilter.canUse) {
            holder.mMaskView.setVisibility(View.INVISIBLE);
            holder.mNameView.setTextColor(unselectedColor);
            holder.itemView.setAlpha(0.5f);
        } else {
            // Alpha must be reset here because a recycled row may still carry 0.5 from an
            // unavailable filter; the mask and text colour below are reset for the same reason.
            holder.itemView.setAlpha(1.0f);
            if (artFilter.selected) {
                holder.mMaskView.setVisibility(View.VISIBLE);
                holder.mNameView.setTextColor(selectedColor);
            } else {
                holder.mMaskView.setVisibility(View.INVISIBLE);
                holder.mNameView.setTextColor(unselectedColor);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        context = null;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows rather than throwing.
        return artFilters != null ? artFilters.size() : 0;
    }

    static class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_art_filter)
        ImageView mIconView;
        @BindView(R.id.tv_name)
        TextView mNameView;
        @BindView(R.id.iv_selected)
        View mMaskView;

        public Holder(View itemView) {
            super(itemView);
            // Fills the three annotated fields from itemView through the ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
