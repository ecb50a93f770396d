/*
 * Fetches pages of the follow feed through the UGC API and keeps paging state in minCursor and
 * hasMore. loadFirstPage resets hasMore and asks for 30 items from cursor 0 as page 1.
 * loadNextPage sends the minCursor stored by the previous response as page 2, or returns null once
 * hasMore is false. Both fields are written on the io thread inside the request and read on the
 * caller's thread.
 */
package com.ss.android.eyeu.feed.follow;

import com.bytedance.retrofit2.SsResponse;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.ugc.FeedDetailItem;
import com.ss.android.eyeu.model.ugc.FeedResult;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowRepository {
    private static final String TAG = FollowRepository.class.getSimpleName();

    /**
     * Cursor for the next page, taken from the last response that carried data.
     */
    public long minCursor = 0;
    public boolean hasMore = true;


    public Observable<List<FeedDetailItem>> loadPage(long maxCursor, int count, int page) {
        // fromCallable sends a new request on each subscription. If the response is unsuccessful
        // or has no data, null is emitted and minCursor and hasMore keep their old values.
        Observable<List<FeedDetailItem>> observable = Observable.fromCallable(() -> {
            SsResponse<ResponseData<FeedResult>> response = ApiFactory.getUgcApi()
                    .loadFollowList(maxCursor, count, page).execute();
            List<FeedDetailItem> result = null;
            if (response != null && response.isSuccessful()) {
                if (response.body() != null && response.body().data != null) {
                    // Both fields are set before the list is returned, so a subscriber on the main
                    // thread already sees the new hasMore when it handles the list.
                    hasMore = response.body().data.hasMore();
                    minCursor = response.body().data.minCursor;
                    result = response.body().data.feedList;
                }
            }
            return result;
        });
        // Runs the request in the background and observes the result on the main thread. A
        // 10-second limit is applied through timeout(10, SECONDS).
        return observable.subscribeOn(Schedulers.io()).timeout(10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<FeedDetailItem>> loadFirstPage() {
        // Resetting here lets paging go on again after an earlier response reported no more items.
        hasMore = true;
        return loadPage(0, 30, 1);
    }

    public Observable<List<FeedDetailItem>> loadNextPage() {
        // Returns null, not an empty Observable, when there is nothing more, so callers must
        // null-check.
        if (hasMore) {
            return loadPage(minCursor, 30, 2);
        } else {
            return null;
        }
    }


    public boolean hasMore() {
        return this.hasMore;
    }
}
