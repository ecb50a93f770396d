/*
 * Lists one UserList as one row per user, followed by a footer row while the list has more pages.
 * setUserList replaces the list and appendUsers merges a later page into it. A scroll listener
 * registered by the constructor calls loadMore when the last row is visible. loadMore marks the
 * footer as loading and emits on loadMoreRequests, and the owner answers with appendUsers or
 * setFooterState. Row taps are pushed to the public subjects for the owner to handle.
 */
package com.ss.android.eyeu.feed.fans;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.article.common.utility.CollectionUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.ugc.User;
import com.ss.android.eyeu.model.ugc.UserList;

import rx.subjects.PublishSubject;

public class FansAdapter extends RecyclerView.Adapter {

    /**
     * Each pair holds the tapped user and the position it was bound at.
     */
    public PublishSubject<Pair<User, Integer>> followClicks = PublishSubject.create();
    public PublishSubject<Pair<User, Integer>> unfollowClicks = PublishSubject.create();
    public PublishSubject<User> userClicks = PublishSubject.create();
    private UserList userList;
    /**
     * The cached size of users; it is also the footer's position.
     */
    private int userCount;
    PublishSubject<Void> loadMoreRequests;
    /**
     * -1 until set; any value other than 2 binds the footer with its progress bar.
     */
    private int footerState = -1;

    public static class FansViewHolder extends RecyclerView.ViewHolder {

        public FansViewHolder(View itemView) {
            super(itemView);

            // Binding here fills each subclass's annotated fields through its _ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class UserItemHolder extends FansViewHolder {

        @BindView(R.id.avatar)
        ImageView mAvatar;

        @BindView(R.id.user_name)
        TextView mUserName;

        @BindView(R.id.follow)
        TextView mFollowView;

        @BindView(R.id.layout_user)
        View mUserLayout;

        public UserItemHolder(View itemView) {
            super(itemView);
        }

    }

    public static class FooterHolder extends FansViewHolder {

        @BindView(R.id.load_more_text)
        TextView mLoadMoreText;

        @BindView(R.id.loading)
        ProgressBar mLoadingView;

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager, because it is cast and captured
     * here; setting one later fails or leaves the listener on the old one.
     */
    public FansAdapter(RecyclerView recyclerView, PublishSubject<Void> loadMoreRequests) {
        this.loadMoreRequests = loadMoreRequests;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (userList == null || !userList.hasMore()) {
                    return;
                }
                // E.g. 20 users and a footer make 21 items, and seeing position 20 calls loadMore.
                // onScrolled fires many times during one scroll, so loadMore's state check keeps
                // this to one request.
                boolean breakLowerEdge = layoutManager.findLastVisibleItemPosition() == getItemCount() - 1;
                if (breakLowerEdge) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        // footer state 1: loading in progress
        if (footerState == 1) {
            return;
        }

        // The state stays 1, which blocks further loads, until the owner calls setFooterState.
        footerState = 1;
        notifyItemChanged(getItemCount() - 1);

        loadMoreRequests.onNext(null);
    }

    public void setFooterState(int state) {
        footerState = state;
        // userList must be set first; when there are no more pages there is no footer to redraw.
        if (userList.hasMore()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setUserList(UserList userList) {
        this.userList = userList;
        // Null or empty users give 0, which also makes getItemCount 0 and hides the footer.
        userCount = CollectionUtils.isEmpty(userList.users) ? 0 : userList.users.size();
        notifyDataSetChanged();
    }

    /**
     * Needs an earlier setUserList with a non-null users list, which this method mutates and
     * returns. E.g. 20 users plus 10 more with has_more false: rows 20 to 29 are inserted ahead of
     * the footer, which moves to 30 and is then removed.
     */
    public UserList appendUsers(UserList userList) {
        int oldCount = userCount;
        int appendCount = userList.users.size();
        userCount += appendCount;

        this.userList.has_more = userList.has_more;
        this.userList.users.addAll(userList.users);
        // The new rows go in before the footer, which leaves when this was the last page.
        notifyItemRangeInserted(oldCount, appendCount);
        if (!this.userList.hasMore()) {
            notifyItemRemoved(userCount);
        }
        return this.userList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFansViewHolder(parent, viewType);
    }

    // view type 1 is a user row; any other type gets the footer
    public FansViewHolder createFansViewHolder(ViewGroup parent, int viewType) {
        FansViewHolder holder;
        if (viewType == 1) {
            holder = new UserItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
        } else {
            holder = new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_footer, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FansViewHolder) holder, position);
    }

    /**
     * Position userCount is the footer and lower positions are users; getItemViewType gives them
     * matching holder types, so the casts hold.
     */
    public void bindViewHolder(FansViewHolder fansViewHolder, int position) {
        Context context = fansViewHolder.itemView.getContext();
        if (position == userCount) {
            bindFooter(context, (FooterHolder) fansViewHolder);
        } else {
            bindUserItem(context, (UserItemHolder) fansViewHolder, userList.users.get(position), position);
        }
    }

    private void bindFooter(Context context, FooterHolder footerViewHolder) {
        // footer state 2: show the tappable load-more text instead of the progress bar
        if (footerState != 2) {
            footerViewHolder.mLoadingView.setVisibility(View.VISIBLE);
            footerViewHolder.mLoadMoreText.setVisibility(View.INVISIBLE);
            // While loading, the footer ignores taps.
            footerViewHolder.itemView.setOnClickListener(null);
        } else {
            footerViewHolder.mLoadMoreText.setVisibility(View.VISIBLE);
            // Tapping the retry text loads again, which first puts the footer back into the
            // loading state.
            footerViewHolder.itemView.setOnClickListener(v -> {
                loadMore();
            });
            footerViewHolder.mLoadingView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindUserItem(Context context, UserItemHolder userItemHolder, User user,
            int position) {
        // The launcher icon stands in while the avatar loads and when it fails to load.
        EyeuGlide.withRequests(context)
                .load(user.avatar_url)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(userItemHolder.mAvatar);
        userItemHolder.mUserName.setText(user.name);
        // Both the button's look and which subject its tap emits on follow user.isFollowing().
        if (user.isFollowing()) {
            userItemHolder.mFollowView.setBackgroundResource(R.drawable.shape_edit_profile);
            userItemHolder.mFollowView.setText(R.string.following);
            userItemHolder.mFollowView.setTextColor(context.getResources().getColor(R.color.grey_666));
            userItemHolder.mFollowView.setOnClickListener(v -> followClicks.onNext(new Pair<>(user, position)));
        } else {
            userItemHolder.mFollowView.setBackgroundResource(R.drawable.shape_follow);
            userItemHolder.mFollowView.setText(R.string.follow);
            userItemHolder.mFollowView.setTextColor(context.getResources().getColor(R.color.black_3b1a09));
            userItemHolder.mFollowView.setOnClickListener(v -> unfollowClicks.onNext(new Pair<>(user, position)));
        }

        // A tap anywhere on the row emits the user.
        userItemHolder.mUserLayout.setOnClickListener(v -> {
            userClicks.onNext(user);
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (userList == null || CollectionUtils.isEmpty(userList.users)) {
            return 0;
        } else if (position == userCount) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // E.g. 20 users with more pages give 21 items, and without more pages give 20; an empty or
        // missing list gives 0 even when more pages exist.
        if (userList == null || CollectionUtils.isEmpty(userList.users)) {
            return 0;
        } else if (userList.hasMore()) {
            return userCount + 1;
        } else {
            return userCount;
        }
    }
}
