/*
 * Loads paged lists of a user's fans or followed users and sends follow and unfollow requests.
 * Each call returns an RxJava Observable that runs the blocking request on the io scheduler and
 * delivers the result on the Android main thread. The two page loaders share the cursor field.
 * loadFirstPage always asks from cursor 0 and stores the cursor it gets back; loadNextPage sends
 * that stored cursor and replaces it with the next one, so it depends on a first page having
 * loaded. The isFans flag given at construction picks the fans or the following endpoint for both
 * loaders.
 */
package com.ss.android.eyeu.feed.fans;

import com.bytedance.retrofit2.SsResponse;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.base.mvp.BaseFragment;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.ugc.UserList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FansRepository extends BaseFragment {

    /**
     * Paging position from the last successful page. It is written only inside the callables, on
     * the io thread, and only when the response succeeded and carried data.
     */
    private long cursor;
    private long userId;
    private boolean isFans;

    public FansRepository(long userId, boolean isFans) {
        this.userId = userId;
        this.isFans = isFans;
    }

    public Observable<UserList> loadFirstPage() {
        // fromCallable defers the request until subscription, so every subscribe sends a fresh
        // request.
        return Observable.fromCallable(() -> {
            SsResponse<ResponseData<UserList>> response = isFans
                    ? ApiFactory.getUgcApi().getFans(userId, 0L).execute()
                    : ApiFactory.getUgcApi().getFollowing(userId, 0L).execute();
            UserList userList = null;
            // Null is emitted when the HTTP call fails, the body reports failure, or data is null.
            // In those cases the cursor keeps its old value, so a retry asks for the same page
            // again.
            if (response.isSuccessful() && response.body().isSuccess() && response.body().data != null) {
                cursor = response.body().data.cursor;
                userList = response.body().data;
            }
            return userList;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UserList> loadNextPage() {
        return Observable.fromCallable(() -> {
            SsResponse<ResponseData<UserList>> response = isFans
                    ? ApiFactory.getUgcApi().getFans(userId, cursor).execute()
                    : ApiFactory.getUgcApi().getFollowing(userId, cursor).execute();
            UserList userList = null;
            if (response.isSuccessful() && response.body().isSuccess() && response.body().data != null) {
                cursor = response.body().data.cursor;
                userList = response.body().data;
            }
            return userList;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The userId parameter shadows the field, so this follows the user passed in, not the one
     * whose list is shown; it emits true only when both the HTTP call and the body report success,
     * and an exception from execute reaches onError.
     */
    public Observable<Boolean> follow(long userId) {
        return Observable.fromCallable(() -> {
            SsResponse<ResponseData<Object>> response = ApiFactory.getUgcApi().follow(userId, 303).execute();
            return response.isSuccessful() && response.body().isSuccess();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same success rule as follow: true only when both the HTTP response and the body succeed.
     */
    public Observable<Boolean> unfollow(long userId) {
        return Observable.fromCallable(() -> {
            SsResponse<ResponseData<Object>> response = ApiFactory.getUgcApi().unfollow(userId).execute();
            return response.isSuccessful() && response.body().isSuccess();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
