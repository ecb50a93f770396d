/*
 * Wires the follow-message list into the shared message fragment: it creates the
 * FollowMessageAdapter, takes pages from the data store's follow feed, and handles the adapter's
 * callbacks. Follow and unfollow taps send asynchronous UGC API requests that only log the
 * outcome; the adapter has already updated the rows by then. Avatar taps open the user's page. A
 * load-more request fetches the next page, or, when offline, shows a toast and puts the footer
 * into the no-more state so its tappable text returns.
 */
package com.ss.android.eyeu.message;

import com.bytedance.common.utility.Logger2;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.feed.user.UserActivity;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.ugc.Msg;
import com.ss.android.eyeu.view.SwipeRefreshView;

import java.util.List;

import rx.Observable;

public class FollowMessageFragment extends BaseMessageFragment {

    @Override
    protected void setupAdapter() {

        // The adapter gets the fragment's current visibility flag through setLoading before it is
        // attached to the list.
        adapter = new FollowMessageAdapter(getContext());
        if (adapter != null)
            adapter.setLoading(userVisible);
        mRecyclerView.setAdapter(adapter);

        ((FollowMessageAdapter) adapter).setListener(new FollowMessageAdapter.FollowListener() {
            @Override
            public void onFollowClick(int pos, Msg msg) {
                Logger2.d(tag, "onFollowClick ... pos = " + pos);
                // A message without a user has no id to send, so the tap is logged and dropped.
                if (msg == null || msg.user == null) {
                    Logger2.e(tag, "onFollowClick ... " + pos + ", data Illegal!");
                    return;
                }

                // Neither callback touches the adapter; markFollowed has already switched the row.
                ApiFactory.getUgcApi().follow(msg.user.user_id,
                        303).enqueue(new Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, SsResponse<ResponseData<Object>> resp) {
                        Logger2.d(tag, "follow success ");
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable e) {
                        Logger2.d(tag, "follow success ");
                    }
                });
            }

            @Override
            public void onFollowingClick(int pos, Msg msg) {
                Logger2.d(tag, "onFollowingClick ... pos = " + pos);
                if (msg == null || msg.user == null) {
                    Logger2.e(tag, "onFollowingClick ... " + pos + ", data Illegal!");
                    return;
                }

                // Same shape as the follow call: the adapter cleared the flag once the dialog was
                // confirmed, and these callbacks only log.
                ApiFactory.getUgcApi().unfollow(msg.user.user_id).enqueue(new
                        Callback<ResponseData<Object>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Object>> call, SsResponse<ResponseData<Object>> resp) {
                        Logger2.d(tag, "unfollow success ");
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Object>> call, Throwable e) {
                        Logger2.d(tag, "unfollow success ");
                    }
                });
            }

            @Override
            public void onAvatarClick(int pos, Msg msg) {
                Logger2.e(tag, "onUserClick ... pos = " + pos);
                // Rows without a user open nothing.
                if (msg == null || msg.user == null) {
                    return;
                }

                UserActivity.start(getContext(), msg.getUser());
            }

            @Override
            public void onLoadMore() {
                Logger2.e(tag, "onClickLoadMore user ... ");

                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(getContext(), R.string.please_check_network, 0);
                    // The state change and redraw are posted to mainHandler, so the footer is
                    // rebound to its tappable text in place of the spinner the tap turned on.
                    mainHandler.post(() -> {
                        loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
                        adapter.notifyDataSetChanged();
                    });
                } else {
                    loadMoreData();
                }
            }
        });
    }

    @Override
    protected Observable<List<Msg>> createDataObservable() {
        // Returns null instead of an observable once the follow feed has no more pages; otherwise
        // the stored cursor is read at this call.
        return dataStore.fetchFollowMessages();
    }

    @Override
    boolean isLastPage() {
        // Reflects the more-pages flag from the last successful follow response; it starts false
        // until a response reports no more pages.
        return dataStore.isFollowEnd();
    }

}
