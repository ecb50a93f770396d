package com.ss.android.eyeu.feed.user;

import com.bytedance.article.common.utility.CollectionUtils;
import com.bytedance.retrofit2.SsResponse;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.base.mvp.BasePresenter;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.ugc.FeedResult;
import com.ss.android.eyeu.model.ugc.User;
import com.ss.android.eyeu.model.ugc.UserResult;

import rx.a.b.a_2;
import rx.c_2;

/**
 * Keeps the paging cursor between calls, so one instance serves one user's feed; loadFirstFeedPage
 * resets it and loadMoreFeed continues from it.
 */
public class FeedUserRepository extends BasePresenter {
    private long feedCursor;

    public c_2<User> loadUser(final long uid) {
        c_2<User> observable = c_2.a(() -> {
            SsResponse<ResponseData<UserResult>> response
                    = ApiFactory.getUgcApi().userHome(uid).execute();
            if (response.isSuccessful() && response.body().isSuccess()) {
                return response.body().data.user;
            }
            return null;
        });
        // The request runs on the scheduler passed to b and results are delivered on the one
        // passed to a; a failed or unsuccessful response emits null instead of an error.
        return observable.b(rx.d.a_2.b()).a(a_2.a());
    }

    public c_2<FeedResult> loadFirstFeedPage(final long uid) {
        c_2<FeedResult> observable = c_2.a(() -> {
            SsResponse<ResponseData<FeedResult>> response
                    = ApiFactory.getUgcApi().getSelfFeed(0, 0, 1, uid).execute();
            FeedResult result = null;
            if (response.isSuccessful() && response.body().isSuccess()) {
                if (!CollectionUtils.isEmpty(response.body().data.feedList)) {
                    // The cursor moves only when the page has items, so an empty first page leaves
                    // the previous value in place.
                    feedCursor = response.body().data.minCursor;
                }
                result = response.body().data;
            }
            return result;
        });
        return observable.b(rx.d.a_2.b()).a(a_2.a());
    }

    public c_2<FeedResult> loadMoreFeed(final long uid) {
        c_2<FeedResult> observable = c_2.a(() -> {
            SsResponse<ResponseData<FeedResult>> response
                    = ApiFactory.getUgcApi().getSelfFeed(0, feedCursor, 2, uid).execute();
            FeedResult result = null;
            if (response.isSuccessful() && response.body().isSuccess()) {
                // Once the server reports no more pages the cursor stays put, and a later call
                // asks for the same position again.
                if (response.body().data.hasMore()) {
                    if (!CollectionUtils.isEmpty(response.body().data.feedList)) {
                        feedCursor = response.body().data.minCursor;
                    }
                }
                result = response.body().data;
            }
            return result;
        });
        return observable.b(rx.d.a_2.b()).a(a_2.a());
    }

    public c_2<Boolean> follow2(final long targetUid) {
        c_2<Boolean> observable = c_2.a(() -> {
            SsResponse<ResponseData<Object>> response
                    = ApiFactory.getUgcApi().follow(targetUid, 303).execute();
            if (response.isSuccessful() && response.body().isSuccess()) {
                return true;
            }
            return false;
        });
        return observable.b(rx.d.a_2.b()).a(a_2.a());
    }

    public c_2<Boolean> unfollow2(final long targetUid) {
        c_2<Boolean> observable = c_2.a(() -> {
            SsResponse<ResponseData<Object>> response
                    = ApiFactory.getUgcApi().unfollow(targetUid).execute();
            if (response.isSuccessful() && response.body().isSuccess()) {
                return true;
            }
            return false;
        });
        return observable.b(rx.d.a_2.b()).a(a_2.a());
    }
}
