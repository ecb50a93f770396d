/*
 * Shows a paged list of messages; subclasses supply the adapter, the page source and the last-page
 * test. One LoadMoreState object is shared by reference with the adapter and the swipe view, so
 * each state set in loadMoreData is what both read for the footer and for asking for more. Pages
 * are requested when the view is created, on load-more or fling from the swipe view, and on a
 * click of the state view. firstLoad decides whether a failure fills the whole screen or only ends
 * paging.
 */
package com.ss.android.eyeu.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.common.utility.Logger2;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.model.ugc.Msg;
import com.ss.android.eyeu.view.LoadingStateView;
import com.ss.android.eyeu.view.SwipeRefreshView;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public abstract class BaseMessageFragment extends Fragment {
  protected BaseMessageAdapter adapter;
  protected MessageRepository dataStore;
  protected boolean userVisible;
  /**
   * Bound to the main looper, so state changes posted from the fling callback run on the UI
   * thread.
   */
  protected Handler mainHandler = new Handler(Looper.getMainLooper());
  protected SwipeRefreshView.LoadMoreState loadMoreStatus =
      new SwipeRefreshView.LoadMoreState();
  /**
   * Uses the runtime class name, so each subclass logs under its own name.
   */
  protected String tag = getClass().getSimpleName();
  protected String category;
  /**
   * Subscription to state-view clicks, kept so onDestroy can end it.
   */
  Subscription loadSubscription;
  @BindView(R.id.swipe_refresh_view) SwipeRefreshView mSwipeRefreshView;
  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.loading_view) LoadingStateView mStateView;
  /**
   * Stays true until a non-empty page arrives. While it is true, empty results and errors show the
   * full-screen state view.
   */
  private boolean firstLoad = true;

  public BaseMessageFragment() {
    // Each fragment gets its own repository instance.
    dataStore = new MessageRepository();
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    this.userVisible = isVisibleToUser;
    // The hint can arrive before onViewCreated has built the adapter, hence the null check.
    if (adapter != null) adapter.setLoading(isVisibleToUser);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_msg_list, null);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mStateView.setStateStyle(getContext(),
        R.color.grey_999,
        R.string.ugc_message_empty,
        R.drawable.img_empty_gray,
        R.string.ugc_network_unavailable,
        R.drawable.img_nointernet_gray,
        R.drawable.ugc_loading);
    // A click on the state view, which is shown for empty or network-error pages, turns the
    // spinner back on and retries the load.
    loadSubscription = mStateView.clickSubject.subscribe((Action1<Void>) aVoid -> {
          mStateView.showLoading();
          loadMoreData();
    });

    mRecyclerView
        .setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    mRecyclerView.addItemDecoration(new FooterSpacingDecoration(getContext()));
    // setupAdapter must assign adapter before the next line hands it the shared load state.
    setupAdapter();
    adapter.setLoadState(loadMoreStatus);
    mSwipeRefreshView.setLoadMoreStatus(loadMoreStatus);
    mSwipeRefreshView.setEnabled(false);
    mSwipeRefreshView.attach(new SwipeRefreshView.OnLoadMoreListener() {
      @Override public void onLoadMore() {
        loadMoreData();
      }

      @Override public void onFlingLoad() {
        Logger2.info(tag, "onUseLoadMore.....");
        // When offline, the fling marks paging finished instead of requesting. The change is
        // posted so the footer redraws on the main thread.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
          ToastUtils.showToast(getContext(), R.string.please_check_network, 0);
          mainHandler.post(() -> {
            loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
            adapter.notifyDataSetChanged();
          });
        } else {
          loadMoreData();
        }
      }
    }, mRecyclerView);
    mStateView.showLoading();
    loadMoreData();
  }

  abstract void setupAdapter();

  public void loadMoreData() {
    Logger2.verbose(tag, "onLoadMoreData.....");
    // Skips the call while a page is in flight, so repeated scroll or click events do not start
    // overlapping requests.
    if (loadMoreStatus.state == SwipeRefreshView.LoadMoreState.STATE_LOADING) {
      Logger2.verbose(tag, "onLoadMoreData loading will return");
      return;
    }
    // The success path sets STATE_ERROR once isLastPage reports true, so no request is made after
    // the last page.
    if (loadMoreStatus.state == SwipeRefreshView.LoadMoreState.STATE_ERROR) {
      Logger2.verbose(tag, "onLoadMoreData over will return");
      return;
    }

    // Only IDLE moves to LOADING. A call made in NO_MORE still requests, and the state stays
    // NO_MORE until the result sets it.
    if (loadMoreStatus.state == SwipeRefreshView.LoadMoreState.STATE_IDLE) {
      loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_LOADING;
    }
    Observable<List<Msg>> observable = createDataObservable();
    // A null observable means the subclass has nothing to load. On the first load, the empty view
    // replaces the spinner.
    if (observable == null) {
      if (firstLoad) {
        mStateView.hide();
        mStateView.showEmpty();
      }
      Logger2.debug(tag, "onLoadMoreData observable is null, will return.");
      loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
      return;
    }

    // No scheduler is set here, so both callbacks run on whatever thread createDataObservable
    // arranges, and both of them touch views.
    observable
        .subscribe(msgs -> {
          Logger2.debug(tag, "onLoadMoreData subscribe . list = " + msgs);
          mStateView.hide();
          // A null or empty page ends paging, and firstLoad stays true; the adapter then redraws
          // the footer of the rows already shown.
          if (msgs == null || msgs.size() == 0) {
            if (firstLoad) {
              mStateView.showEmpty();
            }
            loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
            adapter.attachData(msgs);
          } else {
            // Asked after each non-empty page. True blocks later loads through the STATE_ERROR
            // guard, and false returns to IDLE for the next page.
            boolean isOver = isLastPage();
            Logger2.verbose(tag, "onLoadMoreData isOver = " + isOver);
            if (isOver) {
              Logger2.verbose(tag, "onLoadMoreData will setSwipeRefreshView.LoadMoreStatus.over");
              loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_ERROR;
            } else {
              loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_IDLE;
            }
            adapter.attachData(msgs);
            if (firstLoad) {
              firstLoad = false;
            }
          }
        }, t -> {
          Logger2.debug(tag, "onLoadMoreData t");
          if (t != null) {
            t.printStackTrace();
          }
          mStateView.hide();
          // Before any page has shown, a failure resets the state to IDLE so the retry click can
          // load again. The network-error or empty view is then chosen by current connectivity.
          if (firstLoad) {
            loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_IDLE;
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
              mStateView.showNetworkError();
            } else {
              mStateView.showEmpty();
            }
          } else {
            // Once rows are shown, a failure only stops paging and redraws, so the footer reflects
            // NO_MORE.
            loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
            adapter.notifyDataSetChanged();
          }
        });
    Logger2.debug(tag, "onLoadMoreData end.");
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Expects onViewCreated to have run, since setupAdapter there is what assigns adapter.
    adapter.clearListener();
    // Ends the click subscription so the state view's subject no longer calls back into this
    // fragment.
    if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
      loadSubscription.unsubscribe();
    }
  }

  abstract Observable<List<Msg>> createDataObservable();

  abstract boolean isLastPage();

  public String getCategory() {
    return category;
  }

  /**
   * The hosting activity sets this right after constructing the fragment.
   */
  public void setCategory(String category) {
    this.category = category;
  }
}
