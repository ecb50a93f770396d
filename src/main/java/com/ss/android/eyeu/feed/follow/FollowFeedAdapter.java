/*
 * Displays feed items in a two-column grid where each cell takes half the screen width, less one
 * gap, and keeps a 3:4 width-to-height shape. The constructor computes the cell size once, and
 * createItemHolder applies it to every inflated cell. bindItemHolder passes each item to
 * FeedViewHolder.bind, which picks a type icon, fills in the user name and like text, loads a
 * cover image and routes clicks to the single shared listener. replaceData and clear only change
 * the backing list, while appendData also adds new non-null items and notifies the inserted range.
 * SpacingDecoration supplies the gaps between columns and rows.
 */
package com.ss.android.eyeu.feed.follow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.ugc.FeedDetailItem;
import com.ss.android.eyeu.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowFeedAdapter extends RecyclerView.Adapter<FollowFeedAdapter.FeedViewHolder> {

    /**
     * Backing list for every position. The same list instance is handed to the click listener, so
     * later replaceData or appendData calls change what a listener holding it sees.
     */
    private List<FeedDetailItem> items = new ArrayList<>();
    private static final String TAG = FollowFeedAdapter.class.getSimpleName();

    private int mItemWidth = 0;
    private int mItemHeight = 0;

    private Context context;
    private FollowFeedAdapter.OnItemClickListener listener;

    public FollowFeedAdapter(Context context) {
        this.context = context;

        Point screenSize = ScreenUtils.getScreenSize(context);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.follow_feed_line);
        int row = 2;
        // Here row is the column count, so one gap separates the two cells. Example: screen 1080
        // px, spacing 6 gives (1080 - 6) / 2 = 537 px per cell.
        mItemWidth = (screenSize.x - spacing * (row - 1)) / row;
        // Height is four thirds of the width. For 537 this is 537 / 3 * 4 = 716, truncated to int.
        mItemHeight = (int) (((double) mItemWidth) / 3 * 4);
        Logger.d(TAG, "screenSize.x = " + screenSize.x
                + ", mItemWidth = " + mItemWidth
                + ", mItemHeight = " + mItemHeight + ", spacing = " + spacing);
    }

    public void replaceData(List<FeedDetailItem> data) {
        items.clear();
        items.addAll(data);

    }

    public void clear() {
        items.clear();

    }

    /**
     * Adds only items that are non-null and not already in items (checked by equals through
     * contains), then notifies only the inserted range so existing cells are not rebound.
     * Duplicates inside feedList itself are all added, because contains checks items and not
     * tempList. Example: items A,B and feedList A,C,null give tempList C and
     * notifyItemRangeInserted(2, 1).
     */
    public void appendData(List<FeedDetailItem> feedList) {
        List<FeedDetailItem> tempList = new ArrayList<>();
        Logger.e(TAG, "attachData  feedList.size = " + feedList.size());

        if (feedList != null && feedList.size() > 0) {
            for (FeedDetailItem item : feedList) {
                if (item != null && !items.contains(item)) {
                    tempList.add(item);
                }
            }
        }

        if (tempList != null && tempList.size() > 0) {
            // Read before addAll so that it is the index of the first appended item.
            final int pos = items.size();
            items.addAll(tempList);
            Logger.e(TAG, "attachData" + " pos = " + pos + ", tempList.size = " + tempList.size());
            notifyItemRangeInserted(pos, tempList.size());
        }
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public FeedViewHolder createItemHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_follow_item, parent, false);

        // Setting the computed size here overrides the size declared in the layout file, so every
        // cell keeps the same 3:4 shape.
        view.setLayoutParams(new ViewGroup.LayoutParams(mItemWidth, mItemHeight));
        return new FeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void bindItemHolder(FeedViewHolder holder, int position) {
        if (holder != null) {
            // replaceData does not filter nulls, so an entry can be null; such positions are only
            // logged and bind is not called.
            FeedDetailItem item = items.get(position);
            if (item != null) {
                holder.bind(item, position);
            } else {
                Logger.e(TAG, "this positon [" + position + "] data null");
            }
        }
    }


    public class FeedViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        ImageView typeIcon;
        TextView userName;
        TextView likeCount;
        FeedDetailItem item;
        int position;


        public FeedViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.image);
            typeIcon = view.findViewById(R.id.type_icon);
            userName = view.findViewById(R.id.user_name);
            likeCount = view.findViewById(R.id.like_num);
        }

        /**
         * Nothing happens for a null item. Otherwise each view is set on every call, so a recycled
         * holder is fully refreshed.
         */
        public void bind(FeedDetailItem item, int position) {
            if (item != null) {
                this.item = item;
                this.position = position;

                // Only multi_pic and single_pic get an icon. Any other type, including video,
                // clears the icon so a recycled cell does not keep the previous item's icon.
                if ("multi_pic".equals(item.dongtai_type)) {
                    typeIcon.setImageResource(R.drawable.ic_multi_pic);
                } else if ("single_pic".equals(item.dongtai_type)) {
                    typeIcon.setImageResource(R.drawable.ic_single_pic);
                } else {
                    typeIcon.setImageDrawable(null);
                }

                userName.setText(this.item.user != null ? this.item.user.name : "");

                likeCount.setText(this.item.action != null ? this.item.action.getLikeText() : "");

                // Videos show their animated cover when one is available
                String imageUrl = ("video".equals(item.dongtai_type)
                        && item.gif_cover_image != null && !TextUtils.isEmpty(item.gif_cover_image.url)) ?
                        item.gif_cover_image.url : item.cover_image.url;

                EyeuGlide.withRequests(context)
                        .load(imageUrl).into(image);

                // The listener field is read at click time, so a listener set after binding still
                // receives clicks. It gets the position captured at bind time and the whole
                // backing list.
                itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onItemClick(position, items);
                    }
                });
            }
        }


    }


    public void setOnItemClickListener(FollowFeedAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Offsets for a two-column grid. Even positions (left column) get a right gap of spacing, and
     * every position from 2 on (second row onward) gets a top gap. Example with spacing 6:
     * position 0 gets right 6, and position 3 gets top 6 only.
     */
    static class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns NO_POSITION (-1) for a view without a valid
            // position. In Java -1 % 2 is -1, so such a view gets no horizontal gap.
            int position = parent.getChildAdapterPosition(view);
            if (position % 2 == 0) {
                outRect.left = 0;
                outRect.right = spacing;
            }

            if (position >= 2) {
                outRect.top = spacing;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, List<FeedDetailItem> items);
    }

}
