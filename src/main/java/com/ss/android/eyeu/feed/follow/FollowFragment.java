/*
 * Shows the signed-in user's follow feed as a two-column grid with pull-to-refresh and load-more,
 * fetched through a FollowRepository. onCreate builds the layout manager, adapter and repository
 * once per fragment instance. onViewCreated binds the views and subscribes to three streams: retry
 * taps on the state view, page-position events from FeedSubjectCache, and changes of the account's
 * user id. The first load starts lazily on the page-position value 5 for a logged-in user, or when
 * the user id changes. refreshData replaces the grid contents, and loadMore appends to them.
 */
package com.ss.android.eyeu.feed.follow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger2;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.feed.FeedSwipeRefreshLayout;
import com.ss.android.eyeu.feed.LoadMoreFrameLayout;
import com.ss.android.eyeu.feed.detail.subject.FeedSubjectCache;
import com.ss.android.eyeu.feed.follow.view.FeedLoadMoreRecycleView;
import com.ss.android.eyeu.model.ugc.FeedDetailItem;
import com.ss.android.eyeu.social.SSOActivity;
import com.ss.android.eyeu.social.data.AccountManager;
import com.ss.android.eyeu.view.LoadingStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;

public class FollowFragment extends Fragment {
    private static final String TAG = FollowFragment.class.getSimpleName();
    private FollowRepository repository;
    /**
     * Shared page-position subject that FeedSubjectCache returns for this context; set in
     * onViewCreated and cleared in onDestroy.
     */
    private PublishSubject<Integer> tabEvents;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init data
        Logger2.i(TAG, "onCreate.......");
        // Because these objects belong to the fragment rather than its view, a recreated view
        // reuses the same adapter and its data.
        layoutManager = new GridLayoutManager(getContext(), 2);
        adapter = new FollowFeedAdapter(getContext());
        repository = new FollowRepository();
    }

    @BindView(R.id.recycler_view)
    FeedLoadMoreRecycleView mRecyclerView;
    @BindView(R.id.swipe_layout)
    FeedSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.load_more_layout)
    LoadMoreFrameLayout mLoadMoreLayout;
    @BindView(R.id.loading_view)
    LoadingStateView mStateView;

    @BindDimen(R.dimen.follow_feed_line)
    int spacing;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger2.i(TAG, "onCreateView.......");
        View root = inflater.inflate(R.layout.fragment_follow_feed, container, false);
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mStateView.setStateStyle(getContext(), R.color.white_alpha_40, R.string.follow_data_empty, R.drawable.empty_data, R.string.ugc_network_unavailable, R.drawable.img_nointernet_white, R.drawable.ugc_loading);
        // A tap on the retry or empty state shows the spinner and reloads the first page.
        subscriptions.add(mStateView.clickSubject.subscribe(v -> {
            mStateView.showLoading();
            refreshData();
        }));


        tabEvents = FeedSubjectCache.getPagePosSubject(getContext());

        Logger2.i(TAG, "onViewCreated.......");
        mLoadMoreLayout.setViews(mRefreshLayout, mRecyclerView);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new FollowFeedAdapter.SpacingDecoration(spacing));
        mRefreshLayout.setOnRefreshListener(() -> refreshData());
        mLoadMoreLayout.setLoadMoreListener(() -> loadMore());

        adapter.setOnItemClickListener(new FollowFeedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, List<FeedDetailItem> mData) {
                Logger2.e(TAG, "onItemClick...pos = " + pos + ", mData = " + mData);
            }
        });

        subscriptions.add(tabEvents.subscribe(integer -> {

            // Only value 5 is handled. A user who is not logged in is sent to SSOActivity every
            // time; a logged-in user gets the first load just once per flag reset, and the current
            // user is pushed to FeedSubjectCache on every event.
            if (integer == 5) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    SSOActivity.start(getContext());
                } else {
                    if (!initialLoadStarted) {
                        initialLoadStarted = true;
                        //load first page
                        mStateView.showLoading();
                        refreshData();
                    }
                    FeedSubjectCache.getUserSubject(getContext()).onNext(AccountManager.getInstance().getUser());
                }

            }
        }));
        // The id is read before subscribing so that an emission of the same id does nothing. For
        // example, with currentUserId 42, an emission of 42 is ignored, while 57 clears the grid,
        // clears the flag and reloads.
        currentUserId = AccountManager.getInstance().getUserId();
        subscriptions.add(AccountManager.getInstance().observeUserId().subscribe(ull -> {
            if (currentUserId != ull) {
                adapter.clear();
                currentUserId = ull;
                // The flag is cleared even though a load starts right here, so the next
                // page-position 5 starts one more load.
                initialLoadStarted = false;
                //load first page
                mStateView.showLoading();
                refreshData();
            }
        }));
    }

    private GridLayoutManager layoutManager = null;
    private FollowFeedAdapter adapter = null;

    /**
     * Holds the subscriptions made in onViewCreated; onDestroyView ends them and empties the list.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    private void refreshData() {
        // The load-more layout is reset before each refresh so paging starts fresh alongside the
        // repository's own reset in loadFirstPage.
        mLoadMoreLayout.reset();
        Observable<List<FeedDetailItem>> next = repository.loadFirstPage();
        // A null Observable is handled like an empty result: hide the spinner, show the empty
        // state and stop the refresh indicator.
        if (next == null) {
            mStateView.hide();
            showRefreshEmpty();
            mRefreshLayout.setRefreshing(false);
        } else {
            next.subscribe(list -> {
                        Logger2.i(TAG, "refreshData, onResponse .........");
                        mStateView.hide();
                        // An empty or null list shows the empty state without calling replaceData,
                        // so items already in the adapter stay in it.
                        if (list == null || list.size() == 0) {
                            showRefreshEmpty();
                        } else {
                            applyRefreshedData(list);
                        }

                        mRefreshLayout.setRefreshing(false);
                    }
                    , e -> {
                        mStateView.hide();
                        Logger2.i(TAG, "refreshData, onFailure .........");
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // Errors, including the repository's 10-second timeout, show the
                        // network-error state only when no network is available; otherwise they
                        // show the empty state.
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            mStateView.showNetworkError();
                        } else {
                            showRefreshEmpty();
                        }
                        mRefreshLayout.setRefreshing(false);
                    });
        }
    }

    private void applyRefreshedData(List<FeedDetailItem> list) {
        // Replaces every item and redraws the whole grid; a null or empty list is only logged.
        if (list != null && list.size() > 0) {
            adapter.replaceData(list);
            adapter.notifyDataSetChanged();
        } else {
            Logger2.d(TAG, "refreshDataSuccess, list is null");
        }
    }

    private void showRefreshEmpty() {
        Logger2.i(TAG, "refreshDataEmpty.......");
        mStateView.showEmpty();
    }

    private void onLoadDataFail() {
        Logger2.i(TAG, "loadDataFail.......");
    }

    /**
     * Starts at -1 until onViewCreated reads the account's current id.
     */
    private long currentUserId = -1;
    private boolean initialLoadStarted = false;

    private void loadMore() {
        // loadNextPage returns null once the repository's hasMore is false; that case is treated
        // like a failed load and just ends the load-more state.
        Observable<List<FeedDetailItem>> next = repository.loadNextPage();
        if (next == null) {
            onLoadDataFail();
            mLoadMoreLayout.notifyLoadEnd();
        } else {
            next.subscribe(list -> {
                        Logger2.i(TAG, "loadMore, onResponse .........");
                        if (list == null || list.size() == 0) {
                            onLoadDataFail();
                            mLoadMoreLayout.notifyLoadEnd();
                        } else {
                            // The load is marked as succeeded before appending. hasMore is then
                            // read after the append, and it has already been updated by this same
                            // response on the io thread.
                            mLoadMoreLayout.notifyLoadSucceeded();
                            appendData(list);
                            if (!repository.hasMore()) {
                                mLoadMoreLayout.enterLoadOverMode();
                            }
                        }
                    }
                    , e -> {
                        Logger2.i(TAG, "loadMore, onFailure .........");
                        if (e != null) {
                            e.printStackTrace();
                        }
                        onLoadDataFail();
                        mLoadMoreLayout.notifyLoadEnd();
                    });
        }
    }


    private void appendData(List<FeedDetailItem> list) {
        Logger2.i(TAG, "loadDataSuccess.......");
        adapter.appendData(list);
    }


    /**
     * The view subscriptions are ended in onDestroyView; anything still left is ended here.
     */
    @Override
    public void onDestroy() {
        Logger2.i(TAG, "onDestroy.......");
        tabEvents = null;
        // After onDestroyView the list is normally empty, so this loop only ends subscriptions
        // still left when the view was never torn down.
        if (!CollectionUtils.isEmpty(subscriptions)) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger2.i(TAG, "onPause.......");
        super.onPause();
    }


    @Override
    public void onStop() {
        Logger2.i(TAG, "onStop.......");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger2.i(TAG, "onDestroyView.......");
        // Subscriptions are ended and the list cleared so a recreated view starts with an empty
        // list holding only its own new subscriptions.
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger2.i(TAG, "onDetach.......");
        super.onDetach();
    }
}
