/*
 * Shows collage template thumbnails in a RecyclerView and keeps a single selection. Each holder's
 * template view stores its adapter position as a tag. User clicks and the binding of the selected
 * row both go through onClick, which deselects the previous view, records the tag as
 * selectedPosition and notifies the listener. setTemplates refills a list the adapter owns and
 * records the ratio used to draw thumbnails, and callers must notify the adapter afterwards.
 */
package com.ss.android.eyeu.collage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.collage.view.CollageTemplateView;
import com.ss.android.eyeu.model.CollageTemplate;

import java.util.ArrayList;
import java.util.List;

public class CollageTemplateAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final String tag = CollageTemplateAdapter.class.getSimpleName();
    private Context context;
    private List<CollageTemplate> templates;
    private CollageTemplateView selectedView;
    private OnTemplateSelectedListener listener;
    /**
     * Starts at 0, so the first template is selected when its row is first bound. It is not reset
     * by setTemplates, so after a ratio switch the same index is chosen again.
     */
    private int selectedPosition = 0;
    private CollageConstant.RatioType ratioType = CollageConstant.RatioType.oneToOne;

    public CollageTemplateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and refills the adapter's own list rather than keeping the caller's reference. A null
     * temps leaves an empty list.
     */
    public void setTemplates(List<CollageTemplate> temps, CollageConstant.RatioType ratioType) {
        if (this.templates != null) {
            this.templates.clear();
        }
        if (this.templates == null) {
            this.templates = new ArrayList<>();
        }
        if (temps != null) {
            this.templates.addAll(temps);
        }
        this.ratioType = ratioType;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnTemplateSelectedListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTemplateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTemplateHolder((TemplateViewHolder)holder, position);
    }

    public TemplateViewHolder createTemplateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collage, parent, false);
        return new TemplateViewHolder(view);
    }

    public void bindTemplateHolder(TemplateViewHolder holder, int position) {
        if (templates != null && templates.size() > position) {
            CollageTemplate template = templates.get(position);
            if (holder != null && holder.templateView != null) {
                holder.templateView.setRatio(this.ratioType);
                holder.templateView.setOnClickListener(this);
                holder.templateView.setTemplate(template);
                // The tag must be set before the onClick below, which reads it as the selected
                // position.
                holder.setPosition(position);
                // Rebinding the selected row fires onClick again, so the listener reapplies that
                // template after each notifyDataSetChanged.
                if (selectedPosition == position) {
                    onClick(holder.templateView);
                } else {
                    // A recycled holder may still show the selection of an earlier position, so it
                    // is cleared here.
                    holder.templateView.setSelected(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return templates != null && templates.size() > 0 ? templates.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Without a listener nothing happens, not even the selection update.
        if (listener != null && v != null && v instanceof CollageTemplateView) {
            Logger2.e(tag, "onclick  mSelectedTemplateView = " + selectedView + ", templateView");
            CollageTemplateView templateView = (CollageTemplateView)v;
            if (selectedView == null) {
                Logger2.e(tag, "onclick  mSelectedTemplateView is null ");
            } else {
                // Clicking the already selected view keeps it selected instead of toggling it off.
                if (!selectedView.equals(templateView)) {
                    selectedView.setSelected(false);
                }
            }
            // Unboxes the Integer tag written by setPosition.
            selectedPosition = (int)templateView.getTag();
            templateView.setSelected(true);
            listener.onTemplateSelected(templateView.getBindTemplate());
            selectedView = templateView;
        }
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder {
        CollageTemplateView templateView;
        public TemplateViewHolder(View view) {
            super(view);
            templateView = (CollageTemplateView) view.findViewById(R.id.templateView);
        }

        public void setPosition(int position) {
            templateView.setTag(position);
        }
    }

    public interface OnTemplateSelectedListener {
        void onTemplateSelected(CollageTemplate template);
    }

}
