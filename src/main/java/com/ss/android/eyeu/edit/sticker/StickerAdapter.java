/*
 * Shows one horizontal row of sticker thumbnails for a single group, loading each StickerItem2's
 * icon into an ImageView through Glide with a cross-fade. Every row reports the same view type, so
 * pages in the pager can share one recycled view pool. Taps go to the listener set by
 * setOnItemClickListener, along with the adapter position and the item.
 */
package com.ss.android.eyeu.edit.sticker;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.image.CrossFadeTransitionFactory;
import com.ss.android.eyeu.image.EyeuGlide;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(int position, StickerItem2 item);
    }

    private OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates EmojiViewHolder instances.
        bindHolder((EmojiViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    static class EmojiViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            // The root of the inflated item_emoji layout must itself be an ImageView, or this cast
            // throws.
            this.image = (ImageView)itemView;
        }
    }

    private List<StickerItem2> stickers;

    public StickerAdapter(List<StickerItem2> stickers) {
        this.stickers = stickers;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public EmojiViewHolder createHolder(ViewGroup parent, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_emoji, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same constant. StickerPagerAdapter sizes its shared
        // RecycledViewPool with this same value, so the two must change together.
        return 10086;
    }

    public void bindHolder(EmojiViewHolder holder, int position) {
        // loadedDirectly 为本地文件,不使用占位图
        StickerItem2 item = stickers.get(position);
        // Items built from local files skip the placeholder. Cloud items show
        // shape_emoji_placeholder until their icon loads.
        if (item.loadedDirectly) {
            EyeuGlide.withRequests(holder.itemView.getContext())
                    .load(stickers.get(position).icon)
                    .transition(DrawableTransitionOptions.with(new CrossFadeTransitionFactory()))
                    .into(holder.image);
        } else {
            EyeuGlide.withRequests(holder.itemView.getContext())
                    .load(stickers.get(position).icon)
                    .placeholder(R.drawable.shape_emoji_placeholder)
                    .transition(DrawableTransitionOptions.with(new CrossFadeTransitionFactory()))
                    .into(holder.image);
        }

        // The listener field is read at click time, so a listener set after binding still gets
        // taps. With none set, taps are ignored.
        holder.itemView.setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.onItemClick(position, item);
            }
        });

    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
