/*
 * Shows a list of strings as bold text items in a RecyclerView, dims every item except the
 * selected position, and reports taps with the item's on-screen center x. Appearance settings such
 * as color, size and fixed height live in fields that bindItem applies on every bind. setTextColor
 * and setSelectedPosition refresh all items, while setTextSize and setFixedHeight take effect on
 * the next bind.
 */
package com.ss.android.eyeu.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.eyeu.R;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    /**
     * Stays -1 only until initDefaults sets it to 0, so the first item starts selected.
     */
    private int selectedPosition = -1;
    private boolean shadowEnabled = false;
    /**
     * -1 means no fixed size, and bindItem calls setHeight or setWidth only for other values.
     */
    private int fixedHeight = -1;
    private int fixedWidth = -1;
    private float unselectedAlpha = .5F;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TextViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, int centerX);
    }

    public TextAdapter(Context context, List<String> items, OnItemSelectedListener l) {
        this.context = context;
        listener = l;
        // setItems copies the given list into the adapter's own list, so later changes to the
        // caller's list do not reach the adapter.
        setItems(items);
        initDefaults();
    }

    private void initDefaults() {
        inflater = LayoutInflater.from(context);
        selectedPosition = 0;
        textColor = Color.parseColor("#333333");
        // Text size in dip, applied with COMPLEX_UNIT_DIP in bindItem.
        textSize = 16;
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        TextViewHolder(View view) {
            super(view);
            textView = (TextView) view;
        }
    }

    public TextViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_text, parent, false);
        return new TextViewHolder(itemView);
    }

    public void bindItem(TextViewHolder holder, final int position) {
        holder.textView.setText(items.get(position));
        holder.textView.setTypeface(Typeface.DEFAULT_BOLD);
        holder.textView.setTextColor(textColor);
        // A non-default color gets a shadow radius of 8, while the default color gets 0, which
        // removes the shadow.
        holder.textView.setShadowLayer(shadowEnabled ? 8F : 0F, 0F, 0F, Color.argb(100, 0, 0, 0));
        holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        if (fixedWidth != -1) {
            holder.textView.setWidth(fixedWidth);
        }
        if (fixedHeight != -1) {
            holder.textView.setHeight(fixedHeight);
        }
        // Unselected items fade to 0.35 with the default dark color and to 0.6 with any other
        // color.
        if (selectedPosition == position) {
            holder.textView.setAlpha(1);
        } else {
            if (textColor == Color.parseColor("#333333")) {
                holder.textView.setAlpha(.35F);
            } else {
                holder.textView.setAlpha(.6F);
            }
        }
        // The listener captures the position at bind time, which is why insertItem rebinds the
        // items that shift.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                if (listener != null) {
                    // Reports the center x in screen coordinates; a visible rect from 100 to 300
                    // gives 200.
                    listener.onItemSelected(position, (rect.left + rect.right) / 2);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setItems(List<String> items) {
        this.items.clear();
        // Null or empty input leaves the list cleared.
        if (!(items == null || items.isEmpty())) {
            this.items.addAll(items);
        }
    }

    /**
     * Items after the insertion point move down and carry stale click positions, so the range from
     * position to the end is rebound. Inserting at 2 into 5 items gives 6 items and rebinds 4 of
     * them.
     */
    public void insertItem(int position, String item) {
        items.add(position, item);
        notifyItemInserted(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    private int textColor;
    private int textSize;

    public void setTextColor(@ColorInt int color) {
        textColor = color;
        // Any color other than the default dark gray turns the shadow on.
        if (color != Color.parseColor("#333333")) {
            shadowEnabled = true;
        } else {
            shadowEnabled = false;
        }
        notifyDataSetChanged();
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

    public void setFixedHeight(int height) {
        fixedHeight = height;
    }
}
