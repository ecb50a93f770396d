/*
 * Wraps the UGC API calls behind a user profile page as RxJava Observables. Each method runs a
 * blocking execute() inside fromCallable, which works on the io scheduler and delivers on the
 * Android main thread once subscribed. An unsuccessful response becomes null (user, feed) or false
 * (follow, unfollow) rather than an error, while a thrown exception reaches the subscriber's error
 * callback. The only shared state is feedCursor: loadFirstFeedPage sets it and loadMoreFeed reads
 * and advances it, so the first page has to be loaded before any further page.
 */
package com.ss.android.eyeu.feed.user;

import com.bytedance.article.common.utility.CollectionUtils;
import com.bytedance.retrofit2.SsResponse;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.base.mvp.BasePresenter;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.ugc.FeedResult;
import com.ss.android.eyeu.model.ugc.User;
import com.ss.android.eyeu.model.ugc.UserResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedUserRepository extends BasePresenter {
    /**
     * Paging position, taken from minCursor of the most recent page that held items. It starts at
     * 0, is written on the io thread and is read by the next load-more request.
     */
    private long feedCursor;

    public Observable<User> loadUser(final long uid) {
        Observable<User> observable = Observable.fromCallable(() -> {
            SsResponse<ResponseData<UserResult>> response
                    = ApiFactory.getUgcApi().userHome(uid).execute();
            // The user is returned only when both the HTTP status and the body's own success flag
            // report success.
            if (response.isSuccessful() && response.body().isSuccess()) {
                return response.body().data.user;
            }
            return null;
        });
        // The request runs on the scheduler passed to subscribeOn and results are delivered on the
        // one passed to observeOn; a failed or unsuccessful response emits null instead of an error.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FeedResult> loadFirstFeedPage(final long uid) {
        Observable<FeedResult> observable = Observable.fromCallable(() -> {
            SsResponse<ResponseData<FeedResult>> response
                    = ApiFactory.getUgcApi().getSelfFeed(0, 0, 1, uid).execute();
            FeedResult result = null;
            if (response.isSuccessful() && response.body().isSuccess()) {
                // The cursor moves only when the page has items, so an empty first page leaves it
                // at its earlier value. The data is still returned, which lets the fragment show
                // its empty state.
                if (!CollectionUtils.isEmpty(response.body().data.feedList)) {
                    feedCursor = response.body().data.minCursor;
                }
                result = response.body().data;
            }
            return result;
        });
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<FeedResult> loadMoreFeed(final long uid) {
        Observable<FeedResult> observable = Observable.fromCallable(() -> {
            SsResponse<ResponseData<FeedResult>> response
                    = ApiFactory.getUgcApi().getSelfFeed(0, feedCursor, 2, uid).execute();
            FeedResult result = null;
            if (response.isSuccessful() && response.body().isSuccess()) {
                // The cursor advances only when the page reports hasMore and contains items.
                // Otherwise it keeps its value, and the page data is returned either way.
                if (response.body().data.hasMore()) {
                    if (!CollectionUtils.isEmpty(response.body().data.feedList)) {
                        feedCursor = response.body().data.minCursor;
                    }
                }
                result = response.body().data;
            }
            return result;
        });
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns true only when both the HTTP status and the body flag succeed, and false for any
     * other response. The constant 303 is passed exactly as given.
     */
    public Observable<Boolean> follow2(final long targetUid) {
        Observable<Boolean> observable = Observable.fromCallable(() -> {
            SsResponse<ResponseData<Object>> response
                    = ApiFactory.getUgcApi().follow(targetUid, 303).execute();
            if (response.isSuccessful() && response.body().isSuccess()) {
                return true;
            }
            return false;
        });
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same mapping as follow2, through the unfollow endpoint with no extra argument.
     */
    public Observable<Boolean> unfollow2(final long targetUid) {
        Observable<Boolean> observable = Observable.fromCallable(() -> {
            SsResponse<ResponseData<Object>> response
                    = ApiFactory.getUgcApi().unfollow(targetUid).execute();
            if (response.isSuccessful() && response.body().isSuccess()) {
                return true;
            }
            return false;
        });
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
