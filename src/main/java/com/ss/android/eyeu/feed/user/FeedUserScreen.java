/*
 * Runs a user's profile feed page. The list is a three-column grid: position 0 is the user header
 * and, while more pages exist, the last position is a load-more row. Above it, a top bar turns
 * from transparent to opaque white and then fades in the user's name and follow button as the list
 * scrolls. User actions leave through the public PublishSubjects and the backSubject passed in,
 * and the caller sends results back through setUser or bindUser, onFeedLoaded, appendFeed and the
 * follow and unfollow callbacks. One FeedUserState object is shared with the adapter through
 * setFeedPage and changed in place here, so list edits and adapter notifications must stay in
 * step. A user must be bound before feed results arrive, and onFeedLoaded must set the list before
 * appendFeed adds to it.
 */
package com.ss.android.eyeu.feed.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.dialog.BottomSheetDialog;
import com.ss.android.eyeu.dialog.CustomAlertDialog;
import com.ss.android.eyeu.dialog.MenuItem;
import com.ss.android.eyeu.base.mvp.BaseScreen2;
import com.ss.android.eyeu.subscription.SubscriptionTracker;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.feed.fans.FansActivity;
import com.ss.android.eyeu.message.MessageCenterActivity;
import com.ss.android.eyeu.model.ugc.FeedResult;
import com.ss.android.eyeu.model.ugc.User;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class FeedUserScreen extends BaseScreen2 {
    private Activity activity;
    private FeedUserAdapter adapter;
    private FeedUserState state;
    /**
     * True when the shown user's user_id equals currentUserId. bindUser and setUser recompute it,
     * and the more button, the empty overlay and the follow-button fade read it when they run.
     */
    private boolean isSelf;
    private long currentUserId;
    /**
     * Vertical scroll distance in pixels, set on every scroll event, that updateTitleBar and
     * updateTitleFade compare against the thresholds below.
     */
    private int scrollOffset = 0;
    /**
     * Thresholds in pixels, all 0 until the runnable posted in the constructor measures the top
     * bar. The bar is fully opaque at collapseDistance, and the name fades from invisible at
     * fadeStart to fully visible at fadeEnd.
     */
    private int collapseDistance = 0;
    private int fadeStart = 0;
    private int fadeEnd = 0;
    private SubscriptionTracker subscriptions = new SubscriptionTracker();

    @BindView(R.id.layout_top_bar)
    View mTopLayout;
    @BindView(R.id.image_back)
    ImageView mBackImageView;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.image_more)
    ImageView mMoreImageView;
    @BindView(R.id.btn_follow)
    TextView mFollowView;
    @BindView(R.id.rv_feed)
    RecyclerView mFeedRecyclerView;
    @BindView(R.id.layout_state)
    View mStateLayout;
    @BindView(R.id.layout_tint)
    View mTintLayout;
    @BindView(R.id.tv_tint)
    TextView mTintText;
    @BindView(R.id.tv_upload)
    View mUploadButton;
    @BindView(R.id.layout_loading)
    View mLoadingLayout;

    /**
     * Outgoing events for the caller: loadMoreSubject fires from the adapter's load-more row and
     * followSubject from the header or the top-bar follow button. unfollowSubject fires only after
     * the confirm dialog is accepted, and retrySubject when the error overlay is tapped; the Void
     * subjects emit null.
     */
    public PublishSubject<Void> loadMoreSubject = PublishSubject.create();
    public PublishSubject<User> followSubject = PublishSubject.create();
    public PublishSubject<User> unfollowSubject = PublishSubject.create();
    public PublishSubject<Void> retrySubject = PublishSubject.create();

    /**
     * Last applied state of each effect, so icon swaps and visibility changes happen once per
     * crossing instead of on every scroll event. beforeFade and afterFade record that the offset
     * was last below fadeStart or above fadeEnd, which lets updateTitleFade return early while it
     * stays there. With nameHidden true and beforeFade false at the start, the first fade call
     * still runs and applies alpha 0.
     */
    private boolean titleOpaque = false;
    private boolean nameHidden = true;
    private boolean beforeFade = false;
    private boolean afterFade = true;

    /**
     * Binds the views, wires the grid, the scroll effects and the click handlers, and creates the
     * adapter. currentUserId is compared with each bound user's user_id to decide isSelf, and
     * backSubject receives null when the back icon is tapped.
     */
    public FeedUserScreen(Activity activity, View view,
                          long currentUserId, boolean isSelf,
                          final PublishSubject<Void> backSubject) {
        this.activity = activity;
        ButterKnife.bind(this, view);
        this.currentUserId = currentUserId;
        this.isSelf = isSelf;
        // A 3dp gap used both by the item decoration below and by the adapter.
        final int dividerSize = DensityUtils.dpToPx(activity, 3.0F);
        // Posted so it runs after layout, when mTopLayout.getHeight() is known. Example at density
        // 2 with a 100px bar: collapseDistance = 280 - 100 = 180, fadeStart = 180 + 24 = 204,
        // fadeEnd = 204 + 80 = 284.
        mTopLayout.post(new Runnable() {
            @Override
            public void run() {
                // distance for transparency -> opaque
                collapseDistance = DensityUtils.dpToPx(activity, 140.0F) - mTopLayout.getHeight();
                // distance for invisible -> visible
                fadeStart = collapseDistance + DensityUtils.dpToPx(activity, 12.0F);
                fadeEnd = fadeStart + DensityUtils.dpToPx(activity, 40.0F);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        // The header takes all 3 spans, and so does the last (load-more) position while
        // state.hasMore is true; every other feed item takes 1. Before any user is bound, state is
        // null and non-header positions get 0.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    // first span for user holder
                    return 3;
                }
                if (state == null) {
                    return 0;
                }
                if (state.hasMore) {
                    // last span for loading
                    return position == adapter.getItemCount() - 1 ? 3 : 1;
                }
                return 1;
            }
        });
        mFeedRecyclerView.setLayoutManager(layoutManager);
        mFeedRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The header sits at position 0, so feed items in the first column have positions
                // 1, 4, 7 and so on, which is why position % 3 == 1 marks them. Those get only a
                // bottom gap; the other two columns also get a left gap, giving two gaps across
                // three columns. For example, position 5 gives 5 % 3 = 2, so it gets a left and a
                // bottom dividerSize. Non-header positions read state.hasMore, so state must be
                // bound before feed items are laid out.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    // no margin for header
                    outRect.set(0, 0, 0, 0);
                } else if (FeedUserScreen.this.state.hasMore &&
                        position == adapter.getItemCount() - 1) {
                    // no margin for loading more
                    outRect.set(0, 0, 0, 0);
                } else {
                    if (position % 3 == 1) {
                        // no left margin for first column
                        outRect.set(0, 0, 0, dividerSize);
                    } else {
                        outRect.set(dividerSize, 0, 0, dividerSize);
                    }
                }
            }
        });
        mFeedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The offset is measured afresh on each event. When the adapter flags its header
                // holder as detached, its recorded userHolderHeight is added on top before the bar
                // color and then the name fade are recomputed.
                scrollOffset = mFeedRecyclerView.computeVerticalScrollOffset();
                // if user item detached, add extra offset
                if (adapter.userHolderDetached) {
                    scrollOffset += adapter.userHolderHeight;
                }
                updateTitleBar();
                updateTitleFade();
            }
        });
        adapter = new FeedUserAdapter(mFeedRecyclerView, dividerSize, this.currentUserId);
        mFeedRecyclerView.setAdapter(adapter);
        // Sheet entries for another user's profile; the more button shows them, and choosing
        // "report" opens the report-reasons sheet.
        final List<MenuItem> items = new ArrayList<>();
        {
            MenuItem item = null;
            item = new MenuItem("share", activity.getString(R.string.share_with_friend));
            items.add(item);
            item = new MenuItem("report", activity.getString(R.string.report));
            items.add(item);
        }
        // isSelf is read at tap time, so the button follows setUser switching users. Another
        // user's profile gets the share/report sheet, and the own profile opens
        // MessageCenterActivity.
        mMoreImageView.setOnClickListener((View v) -> {
            if (!FeedUserScreen.this.isSelf) {
                // show options
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                bottomSheetDialog.setItems(items, menuItem -> {
                    if (menuItem.title.equals("report")) {
                        showSpamDialog(activity);
                    }
                });
                bottomSheetDialog.show();
            } else {
                Intent intent = new Intent(FeedUserScreen.this.activity, MessageCenterActivity.class);
                FeedUserScreen.this.activity.startActivity(intent);
            }
        });
        mBackImageView.setOnClickListener((View v) -> backSubject.onNext(null));
        subscribe(adapter.itemClicks, (Integer position) -> {
        });
        // Both list screens read state.user at tap time, so they follow whichever user setUser
        // last switched to.
        subscribe(adapter.followersClicks, v -> FansActivity.startFollowers(activity, state.user.user_id));
        subscribe(adapter.followingClicks, v -> FansActivity.startFollowing(activity, state.user.user_id));
        subscribe(adapter.loadMoreClicks, v -> loadMoreSubject.onNext(null));
        subscribe(adapter.followClicks, user -> followSubject.onNext(user));
        // Unfollow goes out only after the confirm dialog's positive button is pressed. The dialog
        // title includes the user's name, and cancel just closes it.
        subscribe(adapter.unfollowClicks, user -> new CustomAlertDialog.Builder(activity)
                .setTitleText(activity.getString(R.string.unfollow_confirm, user.name))
                .positiveButton(R.string.unfollow, (dialog, which) -> unfollowSubject.onNext(user))
                .negativeButton(R.string.cancel, null)
                .showDialog());
        subscribe(adapter.editProfileClicks, v -> {
            Intent intent = new Intent(FeedUserScreen.this.activity, UserProfileActivity.class);
            FeedUserScreen.this.activity.startActivity(intent);
        });
        // The top-bar follow button emits the current user; taps before any user is bound are
        // ignored.
        mFollowView.setOnClickListener(v -> {
            if (state != null && state.user != null) {
                followSubject.onNext(state.user);
            }
        });
        // The bar starts transparent, so the white icon variant is chosen.
        updateMoreIcon(true);
    }

    /**
     * Every subscription goes through the tracker so that destroy can drop them all at once.
     */
    private <T> void subscribe(Observable<T> source, Action1<? super T> action) {
        subscriptions.subscribe(source, action);
    }

    /**
     * The own profile shows the notice icon, because the button opens the message center there;
     * other profiles show the more icon. White variants suit the transparent bar and black
     * variants the opaque one.
     */
    private void updateMoreIcon(boolean transparent) {
        if (isSelf) {
            if (transparent) {
                mMoreImageView.setImageResource(R.mipmap.ic_notice_white);
            } else {
                mMoreImageView.setImageResource(R.mipmap.ic_notice_black);
            }
        } else {
            if (transparent) {
                mMoreImageView.setImageResource(R.mipmap.ic_smallmore_white);
            } else {
                mMoreImageView.setImageResource(R.mipmap.ic_smallmore_balck);
            }
        }
    }

    /**
     * Switches the screen to a user. With no bound user yet, it defers to bindUser, and with the
     * same user_id it only scrolls to the top. With a different user it keeps the state object the
     * adapter holds, clears its list in place and sets hasMore to false so no load-more row shows.
     * It then hides the title name and follow button and restores the white icon. Loading the new
     * feed is left to the caller.
     */
    public void setUser(User user) {
        if (state != null && state.user != null) {
            if (state.user.user_id == user.user_id) {
                // same user, just scroll top
                mFeedRecyclerView.scrollToPosition(0);
            } else {
                state.user = user;
                state.hasMore = false;
                isSelf = user.user_id == currentUserId;
                // feedList stays null until onFeedLoaded has run once.
                if (state.feedList != null) {
                    state.feedList.clear();
                }
                adapter.setFeedPage(state);
                mFeedRecyclerView.scrollToPosition(0);

                // reset title
                mUserName.setVisibility(View.INVISIBLE);
                mUserName.setText(user.name);
                mFollowView.setVisibility(View.INVISIBLE);
                updateMoreIcon(true);
            }
        } else {
            bindUser(user);
        }
    }

    /**
     * Refreshes the header with a newer copy of the shown user; a user with a different user_id is
     * ignored.
     */
    public void updateUser(User user) {
        if (state != null && state.user != null && state.user.user_id == user.user_id) {
            state.user = user;
            adapter.rebindUserHolder(activity);
        }
    }

    /**
     * The listener is cleared so a tap on the loading overlay does not emit a retry left over from
     * showNetworkError.
     */
    public void showLoading() {
        mStateLayout.setOnClickListener(null);
        mStateLayout.setVisibility(View.VISIBLE);
        mTintLayout.setVisibility(View.INVISIBLE);
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideState() {
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mStateLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Empty-feed overlay: tapping it does nothing, and the upload button is shown only on the own
     * profile.
     */
    public void showEmpty() {
        mStateLayout.setOnClickListener(null);
        mStateLayout.setVisibility(View.VISIBLE);
        mTintLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mTintText.setText(R.string.user_no_content);
        if (isSelf) {
            mUploadButton.setVisibility(View.VISIBLE);
            mUploadButton.setOnClickListener((View view) -> {
            });
        } else {
            mUploadButton.setVisibility(View.GONE);
        }
    }

    /**
     * Network-error overlay: a tap anywhere on it emits retrySubject until showLoading or
     * showEmpty clears the listener.
     */
    public void showNetworkError() {
        mStateLayout.setOnClickListener((View view) -> retrySubject.onNext(null));
        mStateLayout.setVisibility(View.VISIBLE);
        mTintLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.setVisibility(View.INVISIBLE);
        mUploadButton.setVisibility(View.GONE);
        mTintText.setText(R.string.ugc_network_unavailable);
    }

    /**
     * Second sheet with the report reasons, opened from the "report" entry.
     */
    private void showSpamDialog(final Context context) {
        List<MenuItem> items = new ArrayList<>();
        MenuItem item = null;
        item = new MenuItem("spam", context.getString(R.string.spam));
        items.add(item);
        item = new MenuItem("inappropriate", context.getString(R.string.inappropriate));
        items.add(item);

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setItems(items, menuItem -> {
            if (menuItem.title.equals("spam")) {
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Paints the bar with alpha p = scrollOffset / collapseDistance; for example, 90 / 180 = 0.5.
     * It returns early on negative offsets and once the bar is opaque past collapseDistance, so
     * scrolling further down does no work, while scrolling back under the distance repaints. Icons
     * swap once per crossing of p = 1, tracked by titleOpaque.
     */
    private void updateTitleBar() {
        if (scrollOffset < 0 || (scrollOffset >= collapseDistance && titleOpaque)) {
            return;
        }

        float p = (float) scrollOffset / collapseDistance;
        mTopLayout.setBackgroundColor(titleColor(p));

        if (p >= 1.0f) {
            if (!titleOpaque) {
                mBackImageView.setImageResource(R.mipmap.ic_back_black);
                updateMoreIcon(false);
                titleOpaque = true;
            }
        } else {
            if (titleOpaque) {
                mBackImageView.setImageResource(R.mipmap.ic_back_white);
                updateMoreIcon(true);
                titleOpaque = false;
            }
        }
    }

    /**
     * Fades the name, and the follow button of a not-yet-followed other user, with alpha rising
     * linearly from 0 at fadeStart to 1 at fadeEnd. For example, offset 244 with a range of 204 to
     * 284 gives 40 / 80 = 0.5. Early returns skip repeat work while the offset stays below or
     * above the range after the first event there. Visibility flips only when alpha moves from 0
     * to above 0 or back, tracked by nameHidden.
     */
    private void updateTitleFade() {
        if (scrollOffset < fadeStart && nameHidden && beforeFade) {
            return;
        }
        if (scrollOffset > fadeEnd && !nameHidden && afterFade) {
            return;
        }

        float alpha = 0;
        if (scrollOffset < fadeStart) {
            beforeFade = true;
            afterFade = false;
            alpha = 0;
        } else if (scrollOffset > fadeEnd) {
            afterFade = true;
            beforeFade = false;
            alpha = 1;
        } else {
            beforeFade = afterFade = false;
            alpha = (float) (scrollOffset - fadeStart) / (float) (fadeEnd - fadeStart);
        }
        mUserName.setAlpha(alpha);
        // A followed user's follow button stays out of the fade, since onFollowSuccess hides it.
        if (!isSelf && (state == null || state.user == null ||
                !state.user.isFollowing())) {
            mFollowView.setAlpha(alpha);
        }
        if (alpha > 0) {
            // to visible
            if (nameHidden) {
                nameHidden = false;
                mUserName.setVisibility(View.VISIBLE);
                if (!isSelf && (state == null || state.user == null ||
                        !state.user.isFollowing())) {
                    mFollowView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // to invisible
            if (!nameHidden) {
                nameHidden = true;
                mUserName.setVisibility(View.INVISIBLE);
                if (!isSelf && (state == null || state.user == null ||
                        !state.user.isFollowing())) {
                    mFollowView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Returns opaque white at p >= 1, otherwise white with alpha p * 255 truncated; for example, p
     * = 0.5 gives 127, that is 0x7fffffff.
     */
    private int titleColor(float p) {
        if (p >= 1.0f) {
            return 0xffffffff;
        }

        int a = (int) (p * 255);
        int r = 255;
        int g = 255;
        int b = 255;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Starts a fresh state for the user with feedList null and hasMore false, hands it to the
     * adapter, and picks the icon that matches the bar's current opacity.
     */
    public void bindUser(User user) {
        state = new FeedUserState();
        state.user = user;
        mUserName.setText(user.name);
        adapter.setFeedPage(state);
        isSelf = user.user_id == currentUserId;
        updateMoreIcon(!titleOpaque);
    }

    /**
     * Adds a further page; feedList must already exist from onFeedLoaded. The adapter count is set
     * before the list grows, and hasMore is updated before the notify so the span lookup and
     * decoration see the new value. The inserted range starts one past the old count because the
     * header holds position 0. For example, 30 old and 12 new items give a count of 42 and
     * inserted positions 31 to 42.
     */
    public void appendFeed(FeedResult data) {
        adapter.setLoadState(-1);
        int oldCount = state.feedList.size();
        int newCount = data.feedList.size();
        adapter.setFeedCount(oldCount + newCount);
        state.hasMore = data.hasMore();
        state.feedList.addAll(data.feedList);
        adapter.notifyItemRangeInserted(oldCount + 1, newCount);
    }

    public void showLoadMore() {
        adapter.setLoadState(2);
    }

    /**
     * First page: the state takes the result's list itself, not a copy, and positions 1 to num are
     * reported as changed, not inserted; for example, 9 items give positions 1 to 9.
     */
    public void onFeedLoaded(FeedResult data) {
        state.feedList = data.feedList;
        int num = data.feedList.size();
        adapter.setFeedCount(num);
        state.hasMore = data.hasMore();
        adapter.notifyItemRangeChanged(1, num);
    }

    /**
     * Updates the passed user object in place, so the rebound header shows it when it is the shown
     * user. The top-bar follow button is hidden because the user is now followed.
     */
    public void onFollowSuccess(User user) {
        ToastUtils2.show(activity, R.string.follow_success);
        user.is_following = 1;
        user.fans_count++;
        adapter.rebindUserHolder(activity);
        if (mFollowView.getVisibility() == View.VISIBLE) {
            mFollowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirrors onFollowSuccess, with the fan count floored at 0. The top-bar follow button comes
     * back only while the name is shown, at the name's current alpha so the two stay matched.
     */
    public void onUnfollowSuccess(User user) {
        ToastUtils2.show(activity, R.string.unFollow_success);
        user.is_following = 0;
        if (user.fans_count > 0) {
            user.fans_count--;
        }
        adapter.rebindUserHolder(activity);
        if (!nameHidden) {
            mFollowView.setVisibility(View.VISIBLE);
            mFollowView.setAlpha(mUserName.getAlpha());
        }
    }

    public void onFollowFailed() {
        ToastUtils2.show(activity, R.string.follow_failed);
    }

    public void onUnfollowFailed() {
        ToastUtils2.show(activity, R.string.unFollow_failed);
    }

    /**
     * Drops the activity and all adapter subscriptions; the screen cannot be used afterwards.
     */
    @Override
    public void destroy() {
        activity = null;
        subscriptions.unsubscribe();
        subscriptions = null;
    }
}
