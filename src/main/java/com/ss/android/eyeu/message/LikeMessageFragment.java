/*
 * Wires the like-message list into the shared message fragment: it creates a LikeMessageAdapter,
 * takes pages from the like feed, and handles taps. A row tap opens the message's open_url through
 * an ACTION_VIEW intent, with the current account's user id added as a query parameter. Avatar
 * taps open the user's page. A load-more request fetches the next page, or, when offline, shows a
 * toast and puts the footer back in its tappable state.
 */
package com.ss.android.eyeu.message;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger2;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.feed.user.UserActivity;
import com.ss.android.eyeu.model.ugc.Msg;
import com.ss.android.eyeu.social.data.AccountManager;
import com.ss.android.eyeu.view.SwipeRefreshView;

import java.util.List;

import rx.Observable;

public class LikeMessageFragment extends BaseMessageFragment {

    private static final String TAG = LikeMessageFragment.class.getSimpleName();

    @Override
    protected void setupAdapter() {
        adapter = new LikeMessageAdapter(getContext());
        if (adapter != null)
            adapter.setLoading(userVisible);
        mRecyclerView.setAdapter(adapter);

        ((LikeMessageAdapter) adapter).setListener(
                new LikeMessageAdapter.LikeListener() {
                    @Override
                    public void onItemClick(int pos, Msg msg) {
                        Logger2.e(TAG, "onItemClick ... pos = " + pos);
                        // Rows without an open_url have nowhere to go.
                        if(msg == null || TextUtils.isEmpty(msg.open_url)){
                            return;
                        }
                        Uri openURIUri = null;
                        try {
                            Uri msgUri = Uri.parse(msg.open_url);
                            Uri.Builder uriBuilder = msgUri.buildUpon();
                            // Existing query parameters are kept, so a URL ending in ?id=5 with
                            // user id 42 ends in ?id=5&user_id=42.
                            uriBuilder.appendQueryParameter("user_id", ""+AccountManager.getInstance().getUserId());
                            openURIUri = uriBuilder.build();
                        }catch (Exception e){
                            if(e != null){
                                e.printStackTrace();
                            }
                            return;
                        }
                        // The launch is wrapped on its own, so an exception here, such as no
                        // installed app handling the URL, is printed instead of ending the app.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(openURIUri);
                            LikeMessageFragment.this.getContext().startActivity(intent);
                        } catch (Exception e) {
                            if(e != null){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadMore() {
                        Logger2.e(TAG, "onClickLoadMore ... user ");

                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            ToastUtils.showToast(getContext(), R.string.please_check_network, 0);
                            // Posted to mainHandler so the footer is rebound to no-more, replacing
                            // the spinner the tap showed.
                            mainHandler.post(() -> {
                                loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
                                adapter.notifyDataSetChanged();
                            });
                        } else {
                            loadMoreData();
                        }
                    }

                    @Override
                    public void onAvatarClick(int pos, Msg msg) {
                        Logger2.e(TAG, "onAvatarClick ... pos = " + pos);
                        if (msg == null || msg.user == null) {
                            return;
                        }

                        UserActivity.start(getContext(), msg.getUser());
                    }
                });
    }

    @Override
    protected Observable<List<Msg>> createDataObservable() {
        // Returns null once the like feed has no more pages; otherwise it asks for 20 messages
        // from the stored like cursor.
        return  dataStore.fetchLikeMessages();
    }

    @Override
    boolean isLastPage() {
        // True only after a successful like response reported no more pages.
        return dataStore.isLikeEnd();
    }


}
