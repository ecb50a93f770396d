/*
 * Drives the fans or following list screen and turns taps in the list into events on public
 * PublishSubjects for whatever subscribes to them. setUsers, appendUsers, the show methods and the
 * on-success and on-failure callbacks let that subscriber push results back into the views. The
 * constructor binds the views against the activity's decor view, picks the title and empty-state
 * text from isFollowers, and wires the adapter's click streams. Every subscription goes through
 * one SubscriptionTracker, which onDestroy ends.
 */
package com.ss.android.eyeu.feed.fans;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.article.common.utility.ToastUtils2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.dialog.CustomAlertDialog;
import com.ss.android.eyeu.base.mvp.BaseScreen;
import com.ss.android.eyeu.feed.user.UserActivity;
import com.ss.android.eyeu.model.ugc.User;
import com.ss.android.eyeu.model.ugc.UserList;
import com.ss.android.eyeu.social.data.AccountManager;
import com.ss.android.eyeu.subscription.SubscriptionTracker;
import com.ss.android.eyeu.view.LoadingStateView;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class FansScreen extends BaseScreen {
    private Activity activity;
    private boolean isFollowers;
    /**
     * Latest list, set by setUsers or taken from the adapter's return value in appendUsers.
     */
    private UserList userList;

    @BindView(R.id.iv_back)
    ImageView mBackView;
    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.rv_fans)
    RecyclerView mFansView;
    @BindView(R.id.loading_state)
    LoadingStateView mLoadingStateView;

    private FansAdapter adapter;

    /**
     * Kept current by the observeUserId subscription; tapped users are compared against it to
     * detect the signed-in user.
     */
    private long selfUserId;
    private SubscriptionTracker subscriptions = new SubscriptionTracker();

    public FansScreen(Activity activity, boolean isFollowers) {
        this.activity = activity;
        this.isFollowers = isFollowers;
        AccountManager am = AccountManager.getInstance();
        selfUserId = am.getUserId();
        subscribe(am.observeUserId(), userId -> selfUserId = userId);
        // Binding must happen before any of the @BindView fields are touched, since they are null
        // until this call.
        ButterKnife.bind(this, activity.getWindow().getDecorView());
        if (this.isFollowers) {
            mTitle.setText(R.string.follwers);
        } else {
            mTitle.setText(R.string.following);
        }
        mLoadingStateView.setStateStyle(this.activity, R.color.grey_999,
                this.isFollowers ? R.string.ugc_followers_empty : R.string.ugc_followings_empty,
                R.drawable.img_empty_gray, R.string.ugc_network_unavailable,
                R.drawable.img_nointernet_gray, R.drawable.loading);
        LinearLayoutManager llm = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mFansView.setLayoutManager(llm);
        // refreshSignals and the other subjects are field initializers, so they already exist when
        // the constructor body runs and hands them out here.
        adapter = new FansAdapter(mFansView, refreshSignals);
        mFansView.setAdapter(adapter);
        mBackView.setOnClickListener(view -> this.activity.finish());
        // Taps the adapter reports on its unfollowClicks stream are forwarded unchanged onto this
        // screen's followClicks subject.
        subscribe(adapter.unfollowClicks, each -> followClicks.onNext(each));
        subscribe(adapter.followClicks, each -> {
            // A tap on the signed-in user shows only a toast. Any other user gets a confirmation
            // dialog, and only its positive button emits on unfollowClicks; cancel emits nothing.
            if (each.first.user_id == selfUserId) {
                ToastUtils2.showToast(this.activity, R.string.always_follow_self);
            } else {
                new CustomAlertDialog.Builder(this.activity)
                        .setTitleText(this.activity.getString(R.string.unfollow_confirm, each.first.name))
                        .positiveButton(R.string.unfollow,
                                (dialog, which) -> unfollowClicks.onNext(each))
                        .negativeButton(R.string.cancel, null)
                        .showDialog();
            }
        });
        subscribe(adapter.userClicks, each -> {
            UserActivity.start(this.activity, each);
        });
    }

    private <T> void subscribe(Observable<T> observable, Action1<? super T> action) {
        subscriptions.subscribe(observable, action);
    }

    public void setUsers(UserList userList) {
        this.userList = userList;
        adapter.setUserList(userList);
    }

    public void showLoading() {
        mLoadingStateView.showLoading();
    }

    public void hideLoading() {
        mLoadingStateView.hide();
    }

    public void showNetworkError() {
        mLoadingStateView.showNetworkError();
    }

    public void showEmpty() {
        mLoadingStateView.showEmpty();
    }

    public void appendUsers(UserList userList) {
        // The footer is set to -1 before appending, and userList takes the list returned by
        // adapter.appendUsers, not the argument.
        adapter.setFooterState(-1);
        this.userList = this.adapter.appendUsers(userList);
    }

    public void onFollowSuccess(Pair<User, Integer> each) {
        ToastUtils2.showToast(this.activity, R.string.follow_success);
        // The Pair's second value is the adapter position, so the user is changed in place and
        // only that row is rebound; for example, Pair(user, 3) sets is_following to 1 and
        // refreshes row 3.
        each.first.is_following = 1;
        adapter.notifyItemChanged(each.second);
    }

    public void onFollowFailed() {
        ToastUtils2.showToast(this.activity, R.string.follow_failed);
    }

    public void onUnfollowFailed() {
        ToastUtils2.showToast(this.activity, R.string.unFollow_failed);
    }

    public void onUnfollowSuccess(Pair<User, Integer> each) {
        ToastUtils2.showToast(this.activity, R.string.unFollow_success);
        // Mirror of onFollowSuccess: clears is_following and rebinds just the row at each.second.
        each.first.is_following = 0;
        adapter.notifyItemChanged(each.second);
    }

    public void showLoadMoreError() {
        // Footer state 2 marks a failed next-page load; appendUsers sets it back to -1.
        adapter.setFooterState(2);
    }

    public PublishSubject<Pair<User, Integer>> followClicks = PublishSubject.create();
    public PublishSubject<Pair<User, Integer>> unfollowClicks = PublishSubject.create();
    public PublishSubject<Void> refreshSignals = PublishSubject.create();

    @Override
    public void onDestroy() {
        // After this, nothing may go through subscribe, since the tracker is set to null.
        activity = null;
        subscriptions.unsubscribe();
        subscriptions = null;
    }
}
