/*
 * Shows the face-change styles as a strip of icons over a list owned by the caller. Each row loads
 * its item's url into the icon, picks a selected or unselected background from item.selected, and
 * reports taps, with position and item, to a single listener. The adapter never changes the
 * selection itself: FaceChangeScreen flips the flags and calls notifyItemChanged for the affected
 * rows.
 */
package com.ss.android.eyeu.faceChange;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.FaceChangeItem;

import java.util.List;

public class FaceChangeAdapter extends RecyclerView.Adapter<FaceChangeAdapter.Holder> {

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private Context context;
    /**
     * The list is kept as given, so changes the caller makes show up once the matching rows are
     * notified; getItemCount treats a null list as empty.
     */
    private List<FaceChangeItem> items;

    public FaceChangeAdapter(Context context, List<FaceChangeItem> items) {
        this.context = context;
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, FaceChangeItem item);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_face, parent, false));
    }

    public void bindHolder(Holder holder, int position) {
        FaceChangeItem item = items.get(position);
        EyeuGlide.withRequests(context).load(item.url).into(holder.icon);
        // The listener captures the position and item at bind time; a row rebound through
        // notifyItemChanged gets a new listener. With no listener set, taps do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(position, item);
            }
        });

        if (item.selected) {
            holder.holder.setBackgroundResource(R.drawable.bg_change_face_selected);
        } else {
            holder.holder.setBackgroundResource(R.drawable.bg_change_face_unselected);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops the context when the adapter is detached; bindHolder loads images through this
        // context, so rows bind correctly only while the adapter is attached.
        context = null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * ButterKnife.bind fills icon and holder through FaceChangeAdapter$Holder_ViewBinding.
     */
    static class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.face_style_icon)
        RoundedImageView icon;
        @BindView(R.id.place_holder)
        View holder;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
