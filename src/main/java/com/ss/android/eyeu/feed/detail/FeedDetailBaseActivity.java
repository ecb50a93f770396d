/*
 * A fragment that pages through posts fetched by cursor. onViewCreated connects the recycler view
 * to the adapter, a snap helper and a scroll listener, then starts the first load. loadPage runs
 * the blocking request off the main thread. Back on the main thread, it appends the posts and
 * updates minCursor, hasMore and the view's feed count. The scroll listener, the retry tap and
 * loadPage all read minCursor, hasMore and loading, which decide whether the next request starts
 * and where it starts from.
 */
package com.ss.android.eyeu.feed.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.base.mvp.BasePresenter;
import com.ss.android.eyeu.base.mvp.BaseScreen2;
import com.ss.android.eyeu.base.mvp.MvpFragment;
import com.ss.android.eyeu.feed.detail.view.FeedLoadingBar;
import com.ss.android.eyeu.feed.detail.view.FeedRecyclerView;
import com.ss.android.eyeu.feed.detail.view.FeedRecyclerViewAdapter;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.ugc.FeedDetailItem;
import com.ss.android.eyeu.model.ugc.FeedResult;
import com.ss.android.eyeu.view.LoadingStateView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Despite its name this extends MvpFragment, with both type arguments left at their bounds. The
 * discover feed: one post a page, the next page of posts loaded once the last one is reached.
 */
public class FeedDetailBaseActivity extends MvpFragment<BasePresenter, BaseScreen2> {
    private FeedRecyclerView mRecyclerView;
    private FeedLoadingBar mLoadingBar;
    private LoadingStateView mStateView;

    private final PostAdapter adapter = new PostAdapter();
    /**
     * 0 asks for the first page; each answered request replaces it with the cursor the server
     * returned.
     */
    private long minCursor = 0;
    private boolean hasMore = true;
    /**
     * True while a request is in flight; the scroll listener checks it so that resting on the last
     * page twice does not fetch twice.
     */
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feed_detail, container, false);
        mRecyclerView = root.findViewById(R.id.recycler_view);
        mLoadingBar = root.findViewById(R.id.loading_bar);
        mStateView = root.findViewById(R.id.loading_view);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStateView.setStateStyle(getContext(), R.color.white_alpha_40, R.string.user_no_content, R.drawable.empty_data, R.string.ugc_network_unavailable, R.drawable.img_nointernet_white, R.drawable.ugc_loading);
        // Tapping the state view reruns loadPage with the current cursor, so a failed first page
        // is asked for again.
        subscribe(mStateView.clickSubject, v -> loadPage());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A page is reached once the scroll comes to rest on it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mRecyclerView.setCurrentPagePos(((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition());
                    // All three checks are needed: e.g. with 10 posts loaded, resting on position
                    // 9 while hasMore is true and nothing is pending starts the next page, while
                    // resting there again during that request does nothing.
                    if (mRecyclerView.isLastPage() && hasMore && !loading) {
                        loadPage();
                    }
                }
            }
        });
        loadPage();
    }

    /**
     * Loads the page after minCursor (0: the first) with the loading bar shown. While no post is
     * shown, a failed or empty answer shows what the follow feed shows: the network message
     * offline, else the empty state.
     */
    private void loadPage() {
        // Set before the request so that idle scroll events while it runs cannot start a second
        // one.
        loading = true;
        mLoadingBar.setVisibility(View.VISIBLE);
        // fromCallable defers the blocking execute() until subscription, and subscribeOn below
        // moves that work to an io thread.
        Observable<ResponseData<FeedResult>> page = Observable.fromCallable(() -> ApiFactory.getUgcApi()
                .loadDiscoveryList(minCursor, minCursor == 0 ? 1 : 2).execute().body());
        // A request taking over 10 seconds, or any thrown error, becomes a null response, so the
        // callback sees failures as null; it runs on the main thread because it touches views.
        subscribe(page.subscribeOn(Schedulers.io()).timeout(10L, TimeUnit.SECONDS)
                .onErrorReturn(e -> null).observeOn(AndroidSchedulers.mainThread()), response -> {
            loading = false;
            mLoadingBar.setVisibility(View.GONE);
            mStateView.hide();
            if (response != null && response.data != null) {
                // On failure the cursor and hasMore keep their old values, so a retry asks for the
                // same page.
                minCursor = response.data.minCursor;
                hasMore = response.data.hasMore();
                adapter.items.addAll(response.data.feedList);
                // The view's feed count must follow the list size for isLastPage to work: e.g. 8
                // posts plus 8 more gives 16, so position 15 becomes the last page.
                mRecyclerView.setFeedCount(adapter.items.size());
                adapter.notifyDataSetChanged();
            }
            // The empty or offline state appears only when no post at all is held; a failed later
            // page leaves the loaded posts on screen.
            if (adapter.items.isEmpty()) {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    mStateView.showNetworkError();
                } else {
                    mStateView.showEmpty();
                }
            }
        });
    }

    /**
     * One post a page: its image and its author's name.
     */
    static class PostAdapter extends FeedRecyclerViewAdapter<RecyclerView.ViewHolder> {
        final List<FeedDetailItem> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_feed_detail, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FeedDetailItem item = items.get(position);
            ((TextView) holder.itemView.findViewById(R.id.user_name)).setText(item.user.name);
            EyeuGlide.withRequests(holder.itemView.getContext()).load(item.cover_image.url)
                    .into((ImageView) holder.itemView.findViewById(R.id.image));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
