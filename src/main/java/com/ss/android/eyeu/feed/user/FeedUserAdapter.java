/*
 * Shows a user profile as one list. Position 0 is a header with the user's name, counts and one
 * action button, the following positions are feed cover tiles, and a load-more footer is added at
 * the end while the page reports more data. setFeedPage supplies the state and recomputes the tile
 * count and whether the shown user matches the userId given at construction. User actions are
 * published on public PublishSubjects instead of callbacks. Scrolling to the last position or
 * tapping the footer emits loadMoreClicks once, until setLoadState moves loadState away from 1.
 * Attach and detach hooks track the current header holder and its height.
 */
package com.ss.android.eyeu.feed.user;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.ugc.FeedDetailItem;
import com.ss.android.eyeu.model.ugc.User;
import com.ss.android.eyeu.util.NumberFormatUtils;

import rx.subjects.PublishSubject;

public class FeedUserAdapter extends RecyclerView.Adapter<FeedUserAdapter.BaseHolder> {

  /**
   * The Void subjects emit null. follow and unfollow clicks carry the page's User, and itemClicks
   * carries the feed index, which is the adapter position minus one.
   */
  public PublishSubject<Void> followersClicks = PublishSubject.create();
  public PublishSubject<Void> followingClicks = PublishSubject.create();
  public PublishSubject<Void> loadMoreClicks = PublishSubject.create();
  public PublishSubject<Void> editProfileClicks = PublishSubject.create();
  public PublishSubject<User> followClicks = PublishSubject.create();
  public PublishSubject<User> unfollowClicks = PublishSubject.create();
  public PublishSubject<Integer> itemClicks = PublishSubject.create();
  private long userId;
  private FeedUserState feedPage;
  // -1: initial, 1: loading, 2: footer offers a tap to load more
  private int loadState = -1;
  private Drawable placeholder;
  private int itemHeight;
  private boolean isSelfProfile;
  /**
   * Number of tiles that getItemCount reports. It is set from feedList in setFeedPage or directly
   * through setFeedCount, and onBindViewHolder indexes feedList with it, so it must not exceed
   * that list's size.
   */
  private int feedCount;
  /**
   * Header height recorded at its last detach. userHolderDetached is true while the most recently
   * attached header is off the window.
   */
  public int userHolderHeight;
  private FeedUserAdapter.BaseHolder userHolder;
  public boolean userHolderDetached = false;

  public FeedUserAdapter(RecyclerView recyclerView, int gap, long userId) {
    // One third of the width left after two gaps. Example: 1080 px wide with gap 6 gives (1080 -
    // 12) / 3 = 356 px.
    this.itemHeight = (ScreenUtils.screenWidth - gap * 2) / 3;
    // The RecyclerView must already have a GridLayoutManager, or this cast throws. It is captured
    // once for the scroll listener.
    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // More is requested only while the page reports more data and the last position, which is
        // the footer, is visible. Repeats are absorbed by loadMore while loading.
        if (feedPage != null && feedPage.hasMore) {
          int last = layoutManager.findLastVisibleItemPosition();
          if (last == getItemCount() - 1) {
            loadMore();
          }
        }
      }
    });

    this.userId = userId;
    placeholder = new ColorDrawable(recyclerView.getContext().
      getResources().getColor(R.color.default_image_color));
  }

  /**
   * loadState is set to 1 before emitting, so further scroll events or taps do nothing until
   * setLoadState changes it. The footer is rebound first so it shows the spinner.
   */
  private void loadMore() {
    if (loadState != 1) {
      loadState = 1;
      notifyItemChanged(getItemCount() - 1);
      loadMoreClicks.onNext(null);
    }
  }

  /**
   * feedPage must already be set. The footer is rebound only when one exists, that is, while
   * hasMore is true.
   */
  public void setLoadState(int loadState) {
    this.loadState = loadState;
    if (feedPage.hasMore) {
      notifyItemChanged(getItemCount() - 1);
    }
  }

  public void setFeedPage(FeedUserState feedPage) {
    this.feedPage = feedPage;
    // The profile counts as the viewer's own only when the page has a user whose user_id equals
    // the id passed at construction.
    isSelfProfile = feedPage.user != null && feedPage.user.user_id == userId;
    // A null or empty feedList gives 0 tiles.
    feedCount = CollectionUtils.isEmpty(this.feedPage.feedList) ? 0 : this.feedPage.feedList.size();
    notifyDataSetChanged();
  }

  // View types: 1 user header, 2 feed item, 3 load-more footer
  @NonNull @Override
  public FeedUserAdapter.BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    FeedUserAdapter.BaseHolder holder;
    if (viewType == 1) {
      holder = new UserItemHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_user_info, parent, false));
    } else if (viewType == 2) {
      View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_user_feed, parent, false);
      // Only the height is forced to itemHeight; the width stays as set by the inflated layout
      // params.
      ViewGroup.LayoutParams params = view.getLayoutParams();
      params.height = itemHeight;
      view.setLayoutParams(params);
      holder = new FeedItemHolder(view);
    } else {
      holder = new FooterHolder(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_user_footer, parent, false));
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
    Context context = holder.itemView.getContext();
    // Position 0 is always the header, as in getItemViewType, so this cast holds even before
    // feedPage is set. Example: 5 tiles with hasMore give 7 positions, where 1 to 5 map to
    // feedList indices 0 to 4 and 6 is the footer.
    if (position == 0) {
      bindUserItem(context, (UserItemHolder) holder);
    } else if (feedPage != null) {
      if (feedPage.hasMore) {
        if (position == getItemCount() - 1) {
          bindFooter(context, (FooterHolder) holder);
        } else {
          FeedDetailItem detailItem = feedPage.feedList.get(position - 1);
          bindFeedItem(context, (FeedItemHolder) holder, detailItem, position - 1);
        }
      } else {
        FeedDetailItem detailItem = feedPage.feedList.get(position - 1);
        bindFeedItem(context, (FeedItemHolder) holder, detailItem, position - 1);
      }
    }
  }

  /**
   * The framework callbacks delegate to the public hooks, which can also be called directly.
   */
  @Override public void onViewDetachedFromWindow(@NonNull BaseHolder holder) {
    onHolderDetached(holder);
  }

  @Override public void onViewAttachedToWindow(@NonNull BaseHolder holder) {
     onHolderAttached(holder);
  }

  /**
   * The height is recorded on every header detach. The detached flag is set only when the
   * detaching header is the one most recently attached.
   */
  public void onHolderDetached(BaseHolder holder){
    if (holder instanceof UserItemHolder){
      userHolderHeight = holder.itemView.getHeight();
      if (holder == userHolder) {
        userHolderDetached = true;
      }
    }
    super.onViewDetachedFromWindow(holder);
  }

  public void onHolderAttached(BaseHolder holder){
    if (holder instanceof UserItemHolder){
      userHolder = holder;
      userHolderDetached = false;
    }
    super.onViewAttachedToWindow(holder);
  }

  /**
   * Refreshes the tracked header in place from the current feedPage. It does nothing if no header
   * has been attached yet.
   */
  public void rebindUserHolder(Context context) {
    if (userHolder != null) {
      bindUserItem(context, (UserItemHolder) userHolder);
    }
  }

  private void bindUserItem(Context context, UserItemHolder holder) {
    if (feedPage != null && feedPage.user != null) {
      holder.mUserName.setText(feedPage.user.name);
      holder.mFollowingNum.setText(NumberFormatUtils.formatCount(feedPage.user.followings_count));
      holder.mFollowerNum.setText(NumberFormatUtils.formatCount(feedPage.user.fans_count));
      holder.mFollowersLayout.setOnClickListener(v -> followersClicks.onNext(null));
      holder.mFollowingLayout.setOnClickListener(v -> followingClicks.onNext(null));
      // All three action views are hidden first, so a rebind never leaves an earlier one visible.
      // Exactly one is then shown: edit for the viewer's own profile, the unfollow view when
      // already following, and follow otherwise. INVISIBLE keeps their space in the layout.
      holder.mEditProfileView.setVisibility(View.INVISIBLE);
      holder.mFollowingView.setVisibility(View.INVISIBLE);
      holder.mFollowLayout.setVisibility(View.INVISIBLE);
      if (isSelfProfile) {
        holder.mEditProfileView.setVisibility(View.VISIBLE);
        holder.mEditProfileView.setOnClickListener(v -> editProfileClicks.onNext(null));
      } else if (feedPage.user.isFollowing()) {
        holder.mFollowingView.setVisibility(View.VISIBLE);
        // The lambda reads feedPage.user when clicked, so it emits the user of the latest page and
        // not the one present at bind time.
        holder.mFollowingView.setOnClickListener(v -> unfollowClicks.onNext(feedPage.user));
      } else {
        holder.mFollowLayout.setVisibility(View.VISIBLE);
        holder.mFollowLayout.setOnClickListener(v -> followClicks.onNext(feedPage.user));
      }
      EyeuGlide.withRequests(context)
          .load(feedPage.user.avatar_url)
          .placeholder(R.mipmap.ic_launcher)
          .error(R.mipmap.ic_launcher)
          .into(holder.mAvatar);
    }
  }

  private void bindFooter(Context context, FooterHolder holder) {
    // Every state except 2, including the initial -1, shows the spinner with no click handler.
    // State 2 shows the tap text with a click that calls loadMore.
    if (loadState != 2) {
      holder.mLoadingView.setVisibility(View.VISIBLE);
      holder.mLoadMoreText.setVisibility(View.INVISIBLE);
      holder.itemView.setOnClickListener(null);
    } else {
      holder.mLoadMoreText.setVisibility(View.VISIBLE);
      holder.itemView.setOnClickListener(v -> loadMore());
      holder.mLoadingView.setVisibility(View.INVISIBLE);
    }
  }

  private void bindFeedItem(Context context, FeedItemHolder holder, FeedDetailItem item, int position) {
    // position here is the feedList index, not the adapter position.
    holder.itemView.setOnClickListener(v-> itemClicks.onNext(position));
    // Video hides the indicator, and single_pic shows the single-picture icon. Any other type,
    // including unknown ones, gets the multi-picture icon.
    if ("video".equals(item.dongtai_type)) {
      holder.mIndicator.setVisibility(View.INVISIBLE);
    } else if ("single_pic".equals(item.dongtai_type)) {
      holder.mIndicator.setImageResource(R.mipmap.ic_single_pic);
      holder.mIndicator.setVisibility(View.VISIBLE);
    } else {
      holder.mIndicator.setImageResource(R.mipmap.ic_multi_pic);
      holder.mIndicator.setVisibility(View.VISIBLE);
    }
    // Videos show their animated cover when one is available
    String imageUrl = ("video".equals(item.dongtai_type) && item.gif_cover_image != null &&
      !TextUtils.isEmpty(item.gif_cover_image.url)) ? item.gif_cover_image.url : item.cover_image.url;
    // Tiles share the one ColorDrawable placeholder built in the constructor.
    EyeuGlide.withRequests(context)
      .load(imageUrl)
      .placeholder(placeholder)
      .into(holder.mCover);
  }

  @Override
  public int getItemViewType(int position) {
    // Without a page the only position is the header, matching getItemCount returning 1.
    if (feedPage == null || position == 0) {
      return 1;
    } else if (feedPage.hasMore) {
      int type = position == getItemCount() - 1 ? 3 : 2;
      return type;
    } else {
      return 2;
    }
  }

  public void setFeedCount(int feedCount) {
    this.feedCount = feedCount;
  }

  @Override
  public int getItemCount() {
    // Example: feedCount 5 gives 7 with hasMore (header, five tiles, footer) and 6 without. A null
    // page gives 1, the header only.
    return feedPage == null ? 1 : (feedPage.hasMore ? feedCount + 2 : feedCount + 1);
  }

  public static class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public static class UserItemHolder extends FeedUserAdapter.BaseHolder {

    @BindView(R.id.layout_follow) View mFollowLayout;
    @BindView(R.id.user_name) TextView mUserName;
    @BindView(R.id.layout_followers) View mFollowersLayout;
    @BindView(R.id.num_followers) TextView mFollowerNum;
    @BindView(R.id.layout_following) View mFollowingLayout;
    @BindView(R.id.num_following) TextView mFollowingNum;
    @BindView(R.id.avatar) ImageView mAvatar;
    @BindView(R.id.tv_edit_profile) View mEditProfileView;
    @BindView(R.id.tv_unfollow) View mFollowingView;

    public UserItemHolder(View itemView) {
      super(itemView);
    }
  }

  public static class FeedItemHolder extends FeedUserAdapter.BaseHolder {

    @BindView(R.id.cover) ImageView mCover;
    @BindView(R.id.indicator) ImageView mIndicator;

    public FeedItemHolder(View itemView) {
      super(itemView);
    }
  }

  public static class FooterHolder extends FeedUserAdapter.BaseHolder {

    @BindView(R.id.load_more_text) TextView mLoadMoreText;
    @BindView(R.id.loading) ProgressBar mLoadingView;

    public FooterHolder(View itemView) {
      super(itemView);
    }
  }
}
