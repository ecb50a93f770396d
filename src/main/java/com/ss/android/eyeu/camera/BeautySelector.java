/*
 * Adapter for a RecyclerView that shows a row of beauty options, each with an icon, a name and a
 * background that is highlighted when selected. The adapter keeps its own copy of the item list,
 * filled by setItems, and one selected position. Changing the selection or the text color rebinds
 * every row through notifyDataSetChanged. Each bound row passes taps to an ItemClickListener with
 * its position and a signed offset equal to the row's width.
 */
package com.ss.android.eyeu.camera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;
import com.ss.android.eyeu.image.EyeuGlide;

import java.util.ArrayList;
import java.util.List;

public class BeautySelector extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list belongs to the adapter. setItems copies entries into it, so later changes to the
     * caller's list do not show here until setItems is called again.
     */
    private List<BeautyItem> items = new ArrayList<>();
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    private final LayoutInflater inflater;
    private ItemClickListener clickListener;
    private int textColor;

    public BeautySelector(Context context, List<BeautyItem> items, ItemClickListener clickListener) {
        // The default label color is white with alpha 0x99, about 60 percent opacity. setTextColor
        // replaces it for all rows.
        textColor = Color.parseColor("#99ffffff");

        this.context = context;
        setItems(items);
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public BeautyViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.new_ui_beauty_item, parent, false);
        return new BeautyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BeautyViewHolder) holder, position);
    }

    public void bindItem(BeautyViewHolder holder, int position) {
        // getItemCount already returns 0 for an empty list, so this guard only matters when
        // bindItem is called directly.
        if (items == null || items.isEmpty()) {
            return;
        }

        // The selected row gets a red background and an icon tinted solid white. SRC_ATOP keeps
        // the icon's shape and replaces its colors. Other rows get grey and have the tint cleared,
        // because recycled holders would otherwise keep an old highlight.
        if (selectedPosition == position) {
            holder.backgroundView.setBackgroundResource(R.color.lemo_red);
            holder.imageView.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        } else {
            holder.backgroundView.setBackgroundResource(R.color.recording_circle_grey);
            holder.imageView.clearColorFilter();
        }

        EyeuGlide.withRequests(context).load(items.get(position).icon).into(holder.imageView);
        holder.nameView.setText(items.get(position).name);
        holder.nameView.setTextColor(textColor);

        // A new listener is set on every bind and captures this bind's position, so a recycled
        // holder reports the position it was last bound to.
        holder.rootView.setOnClickListener(view -> {
            if (clickListener != null) {
                Rect rect = new Rect();
                holder.rootView.getGlobalVisibleRect(rect);
                int centerX = (rect.left + rect.right) / 2;
                // Example: on a 1080-pixel screen, a 200-pixel-wide row whose visible center is at
                // 300 gives dx = -200. With its center at 800 it gives +200.
                int dx = centerX < ScreenUtils.screenWidth / 2 ? -holder.rootView.getWidth() : holder.rootView.getWidth();
                clickListener.onItemClick(position, dx);
            }
        });
    }

    public void setItems(List<BeautyItem> items) {
        this.items.clear();
        // Null or empty input leaves the adapter with no rows.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds all rows so that both the old and the new selection redraw.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        notifyDataSetChanged();
    }

    /**
     * Plain data for one row. icon is handed straight to the image-loading request, so its type is
     * whatever that request accepts.
     */
    public static class BeautyItem {
        Object icon;
        String name;

        BeautyItem(String name, Object icon) {
            this.name = name;
            this.icon = icon;
        }
    }

    public class BeautyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView backgroundView;
        public ImageView imageView;
        public TextView nameView;

        BeautyViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.root);
            backgroundView = (ImageView) view.findViewById(R.id.background);
            imageView = (ImageView) view.findViewById(R.id.image);
            nameView = (TextView) view.findViewById(R.id.name);
        }
    }

    public interface ItemClickListener {
        /**
         * dx is the signed row width computed in bindItem. Its sign tells which half of the screen
         * holds the tapped row's visible center.
         */
        void onItemClick(final int position, int dx);
    }
}
