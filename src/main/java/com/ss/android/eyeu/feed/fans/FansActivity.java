/*
 * Shows the users following, or followed by, one user; startFollowers and startFollowing pass the
 * user id and the choice of list through intent extras. onCreate builds the FansScreen view and
 * the FansRepository presenter and loads the first page. It then routes the screen's retry taps,
 * load-more signals and follow or unfollow taps to the repository, and sends each result back to
 * the screen. Each result callback re-reads screen and leaves it alone when it is null.
 */
package com.ss.android.eyeu.feed.fans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.article.common.utility.CollectionUtils;
import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.MvpActivity;
import com.ss.android.eyeu.social.SSOActivity;
import com.ss.android.eyeu.social.data.AccountManager;

public class FansActivity extends MvpActivity<FansRepository, FansScreen> {
    private long userId;
    private boolean followers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingEnabled(false);
        setContentView(R.layout.activity_fans);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give userId -1 and followers false, the same as startFollowing would
            // pass.
            userId = intent.getLongExtra("user_id", -1);
            followers = intent.getBooleanExtra("followers", false);
        }

        screen = new FansScreen(this, followers);
        presenter = new FansRepository(userId, followers);

        loadFans();

        subscribe(screen.mLoadingStateView.clickSubject, o -> {
            loadFans();
        });

        // Each load-more signal asks for the next page; a null list or an error shows the
        // load-more error, and errors are also logged.
        subscribe(screen.refreshSignals, o -> {
            presenter.loadNextPage().subscribe(userList -> {
                if (screen == null) {
                    return;
                }
                if (userList != null) {
                    screen.appendUsers(userList);
                } else {
                    screen.showLoadMoreError();
                }
            }, e -> {
                if (screen != null) {
                    screen.showLoadMoreError();
                }
                Logger.e("FansActivity", Log.getStackTraceString(e));
            });
        });

        subscribe(screen.followClicks, userIntegerPair -> {
            // Without a login, the tap opens SSOActivity and sends no request.
            if (!AccountManager.getInstance().isLoggedIn()) {
                SSOActivity.start(this);
                return;
            }
            // The pair's first element is the tapped user; on success the whole pair goes back to
            // the screen, while false or an error reports a failure.
            presenter.follow(userIntegerPair.first.user_id).subscribe(result -> {
                if (screen == null) {
                    return;
                }
                if (result) {
                    screen.onFollowSuccess(userIntegerPair);
                } else {
                    screen.onFollowFailed();
                }
            }, e -> {
                if (screen != null) {
                    screen.onFollowFailed();
                }
                Logger.e("FansActivity", Log.getStackTraceString(e));
            });
        });

        // Mirrors the follow path, using unfollow calls.
        subscribe(screen.unfollowClicks, userIntegerPair -> {
            if (!AccountManager.getInstance().isLoggedIn()) {
                SSOActivity.start(this);
                return;
            }
            presenter.unfollow(userIntegerPair.first.user_id).subscribe(result -> {
                if (screen == null) {
                    return;
                }
                if (result) {
                    screen.onUnfollowSuccess(userIntegerPair);
                } else {
                    screen.onUnfollowFailed();
                }
            }, e -> {
                if (screen != null) {
                    screen.onUnfollowFailed();
                }
                Logger.e("FansActivity", Log.getStackTraceString(e));
            });
        });
    }

    /**
     * E.g. a page with users hides the loading state and shows them; an empty user list shows the
     * empty state; a null list or an error shows the network error, which the state view's tap
     * retries.
     */
    private void loadFans() {
        screen.showLoading();
        presenter.loadFirstPage().subscribe(userList -> {
            if (screen == null) {
                return;
            }
            if (userList != null) {
                if (!CollectionUtils.isEmpty(userList.users)) {
                    screen.hideLoading();
                    screen.setUsers(userList);
                } else {
                    screen.showEmpty();
                }
            } else {
                screen.showNetworkError();
            }
        }, e -> {
            if (screen != null) {
                screen.showNetworkError();
            }
            Logger.e("FansActivity", Log.getStackTraceString(e));
        });
    }


    /**
     * The two starters differ only in the followers extra.
     */
    public static void startFollowers(Context context, long userId) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("followers", true);
        context.startActivity(intent);
    }

    public static void startFollowing(Context context, long userId) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("followers", false);
        context.startActivity(intent);
    }
}
