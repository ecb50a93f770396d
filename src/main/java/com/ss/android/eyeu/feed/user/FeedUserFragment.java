/*
 * Shows one user's profile header and post feed by connecting a FeedUserScreen view to
 * FeedUserRepository requests. The target user comes from setTargetUserId or setTargetUser when
 * one is called before the view exists; otherwise it comes from the shared user subject in
 * FeedSubjectCache. onViewCreated subscribes to the page-position subject and to the screen's
 * retry, load-more, follow and unfollow subjects. Loading runs in two stages: the user record
 * first (loadTargetUser), then the first feed page (loadFeed). Load-more depends on the repository
 * cursor that the first page sets, and every request callback checks screen for null before using
 * it.
 */
package com.ss.android.eyeu.feed.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.article.common.utility.CollectionUtils;
import com.bytedance.article.common.utility.Logger;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.base.mvp.MvpFragment;
import com.ss.android.eyeu.feed.detail.subject.FeedSubjectCache;
import com.ss.android.eyeu.model.ugc.FeedResult;
import com.ss.android.eyeu.model.ugc.User;
import com.ss.android.eyeu.social.SSOActivity;
import com.ss.android.eyeu.social.data.AccountManager;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class FeedUserFragment extends MvpFragment<FeedUserRepository, FeedUserScreen> {

    /**
     * Stays -1 until a setter or the cache subject supplies a user. It is compared with
     * loginUserId to decide whether this is the logged-in user's own profile.
     */
    private long targetUserId = -1;
    /**
     * The AccountManager subscription made in onCreateView keeps this current, so refreshSelfInfo
     * compares against the latest login.
     */
    private long loginUserId;
    /**
     * Handed to FeedUserScreen at construction; this class never emits on it itself.
     */
    public PublishSubject<Void> refreshSignal = PublishSubject.create();
    private User targetUser;
    /**
     * True once a user record has been bound. While it is true, onViewCreated and retry go
     * straight to loadFeed instead of fetching the user again.
     */
    private boolean hasUserData = false;
    /**
     * Stays true only when neither setter ran before onViewCreated. In that case the user comes
     * from FeedSubjectCache instead of from these fields.
     */
    private boolean isFirstLoad = true;
    /**
     * Set when the cache subject switches to another user. The feed for that user loads only on
     * the next position-7 event, not at the moment of the switch.
     */
    private boolean userChanged = false;
    /**
     * Set by position 7 and by both setters, and cleared by position 11. Position 2 refreshes user
     * info only while this is true.
     */
    private boolean isVisible = false;
    /**
     * Matters only in setter mode: the first position-2 event is swallowed here, and only later
     * ones call refreshSelfInfo.
     */
    private boolean skipNextRefresh = true;
    private boolean isFollowing = false;
    /**
     * Kept apart from the subscribe() calls so that onDestroyView can unsubscribe it itself.
     */
    private Subscription loginIdSubscription;

    /**
     * Must run before onViewCreated to take effect. Clearing hasUserData makes onViewCreated fetch
     * the user through loadTargetUser, and isFirstLoad=false turns off the cache-subject path.
     */
    public void setTargetUserId(long userId) {
        targetUserId = userId;
        hasUserData = false;
        isFirstLoad = false;
        isVisible = true;
    }

    /**
     * Works like setTargetUserId, but the record is already in hand, so onViewCreated binds it and
     * goes straight to loadFeed. user.user_id is read without a null check.
     */
    public void setTargetUser(User user) {
        targetUserId = user.user_id;
        targetUser = user;
        hasUserData = true;
        isFirstLoad = false;
        isVisible = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feed_user, container, false);
        AccountManager accountManager = AccountManager.getInstance();
        // This snapshot is taken before the screen is built, so the own-profile flag passed below
        // uses the login at creation time.
        loginUserId = accountManager.getUserId();
        loginIdSubscription = accountManager.observeUserId().subscribe(new Action1<Long>() {
            @Override
            public void call(Long id) {
                loginUserId = id;
            }
        });
        // The own-profile flag is computed only once. A later login change, or a user switch from
        // the cache subject, does not update it.
        screen = new FeedUserScreen(getActivity(), root, loginUserId,
                loginUserId == targetUserId,
                refreshSignal);
        presenter = new FeedUserRepository();
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Setter mode binds or fetches the user right away. Cache mode waits for the user subject
        // to emit.
        if (!isFirstLoad) {
            if (hasUserData) {
                screen.bindUser(targetUser);
                loadFeed(targetUserId);
            } else {
                loadTargetUser();
            }
        } else {
            subscribe(FeedSubjectCache.getUserSubject(getContext()), new Action1<User>() {
                @Override
                public void call(User user) {
                    // Null emissions and re-emissions of the current id are ignored. A new user is
                    // only shown with setUser; its feed is deferred to position 7 through
                    // userChanged.
                    if (user != null && user.user_id != targetUserId) {
                        targetUserId = user.user_id;
                        screen.setUser(user);
                        hasUserData = true;
                        userChanged = true;
                    }
                }
            });
        }
        subscribe(FeedSubjectCache.getPagePosSubject(getContext()), new Action1<Integer>() {
            @Override
            public void call(Integer pos) {
                // Position values are compared exactly as given. Trace in setter mode: the first 2
                // while visible sees skipNextRefresh true, clears it and sends nothing; the second
                // 2 calls refreshSelfInfo. In cache mode every 2 while visible refreshes.
                if (pos == 7) {
                    if (userChanged) {
                        userChanged = false;
                        loadFeed(targetUserId);
                    }
                    isVisible = true;
                } else if (pos == 11) {
                    isVisible = false;
                } else if (pos == 2 && isVisible) {
                    if (isFirstLoad) {
                        refreshSelfInfo();
                    } else {
                        if (skipNextRefresh) {
                            skipNextRefresh = false;
                        } else {
                            refreshSelfInfo();
                        }
                    }
                }
            }
        });

        subscribe(screen.retrySubject, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Retries whichever stage failed. With user data present only the feed is
                // reloaded; otherwise the user load runs again and chains into the feed.
                if (hasUserData) {
                    loadFeed(targetUserId);
                } else {
                    loadTargetUser();
                }
            }
        });
        subscribe(screen.loadMoreSubject, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Reads the repository's feedCursor, which loadFirstFeedPage must already have
                // set. A null result and an error are handled the same way, with showLoadMore.
                presenter.loadMoreFeed(targetUserId).subscribe(new Action1<FeedResult>() {
                    @Override
                    public void call(FeedResult feedResult) {
                        if (screen != null) {
                            if (feedResult != null) {
                                screen.appendFeed(feedResult);
                            } else {
                                screen.showLoadMore();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (screen != null) {
                            screen.showLoadMore();
                        }
                        Logger.e("FeedUserFragment", Log.getStackTraceString(throwable));
                    }
                });
            }
        });
        subscribe(screen.followSubject, new Action1<User>() {
            @Override
            public void call(final User user) {
                // When no one is logged in, this only opens SSOActivity and sends no follow
                // request.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    SSOActivity.start(getContext());
                } else {
                    // isFollowing is set before the request and cleared on both the success path
                    // and the error path.
                    isFollowing = true;
                    presenter.follow2(user.user_id)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (screen != null) {
                                        // The result is false when either the HTTP status or the
                                        // body's success flag failed; that case and a thrown error
                                        // both end in onFollowFailed.
                                        if (aBoolean) {
                                            screen.onFollowSuccess(user);
                                        } else {
                                            screen.onFollowFailed();
                                        }
                                    }
                                    isFollowing = false;
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (screen != null) {
                                        screen.onFollowFailed();
                                    }
                                    isFollowing = false;
                                    Logger.e("FeedUserFragment", Log.getStackTraceString(throwable));
                                }
                            });
                }
            }
        });
        subscribe(screen.unfollowSubject, new Action1<User>() {
            @Override
            public void call(final User user) {
                // Mirrors the follow handler: same login check, same isFollowing bracket and same
                // success/failure mapping, but through unfollow2.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    SSOActivity.start(getContext());
                } else {
                    isFollowing = true;
                    presenter.unfollow2(user.user_id)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean success) {
                                    if (screen != null) {
                                        if (success) {
                                            screen.onUnfollowSuccess(user);
                                        } else {
                                            screen.onUnfollowFailed();
                                        }
                                    }
                                    isFollowing = false;
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (screen != null) {
                                        screen.onUnfollowFailed();
                                    }
                                    isFollowing = false;
                                    Logger.e("FeedUserFragment", Log.getStackTraceString(throwable));
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops the AccountManager stream from writing loginUserId after the view is gone. Setting
        // the field to null makes a second call do nothing.
        if (loginIdSubscription != null) {
            loginIdSubscription.unsubscribe();
            loginIdSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Shows loading, then fetches the user. On success it binds the user, sets hasUserData and
     * chains into loadFeed, which shows loading again. A null user and an error both show the
     * network error and leave hasUserData false, so retry comes back here.
     */
    private void loadTargetUser() {
        screen.showLoading();
        presenter.loadUser(targetUserId).subscribe(new Action1<User>() {
            @Override
            public void call(User user) {
                if (screen != null) {
                    if (user != null) {
                        screen.bindUser(user);
                        hasUserData = true;
                        loadFeed(targetUserId);
                    } else {
                        screen.showNetworkError();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (screen != null) {
                    screen.showNetworkError();
                }
                Logger.e("FeedUserFragment", Log.getStackTraceString(throwable));
            }
        });
    }

    /**
     * 刷新本人的用户信息
     */
    private void refreshSelfInfo() {
        // Acts only when the profile is the logged-in user's own. Unlike loadTargetUser, it calls
        // updateUser, leaves the loading state untouched, and apart from logging ignores null
        // users and errors.
        if (loginUserId == targetUserId) {
            presenter.loadUser(targetUserId).subscribe(new Action1<User>() {
                @Override
                public void call(User user) {
                    if (screen != null && user != null) {
                        screen.updateUser(user);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.e("FeedUserFragment", Log.getStackTraceString(throwable));
                }
            });
        }
    }

    /**
     * The parameter shadows the field; every caller passes the field. A null result means a failed
     * response and shows the network error. A result with an empty feedList shows the empty state;
     * otherwise hideState runs before onFeedLoaded.
     */
    private void loadFeed(long targetUserId) {
        screen.showLoading();
        presenter.loadFirstFeedPage(targetUserId).subscribe(new Action1<FeedResult>() {
            @Override
            public void call(FeedResult feedResult) {
                if (screen != null) {
                    if (feedResult != null) {
                        if (CollectionUtils.isEmpty(feedResult.feedList)) {
                            screen.showEmpty();
                        } else {
                            screen.hideState();
                            screen.onFeedLoaded(feedResult);
                        }
                    } else {
                        screen.showNetworkError();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (screen != null) {
                    screen.showNetworkError();
                }
                Logger.e("FeedUserFragment", Log.getStackTraceString(throwable));
            }
        });
    }
}
