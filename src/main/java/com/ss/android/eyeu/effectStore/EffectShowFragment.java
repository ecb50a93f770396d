/*
 * Fragment listing the effect cards of one store category and fetching more from the server in
 * pages of 15. The host hands in the category, and optionally a saved scroll position, before
 * onCreate; onCreate derives the first paging state from that list, and onViewCreated wires the
 * adapter, the SwipeRefreshView and the scroll listeners to one shared LoadMoreState, then starts
 * a load when the list is empty. loadMoreData fetches the next page off the main thread, and
 * addData merges it into the card list and notifies the adapter. Tapping a card logs an analytics
 * event, then passes valid cards on to the CardUsedListener.
 */
package com.ss.android.eyeu.effectStore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.common.utility.Logger2;
import com.bytedance.retrofit2.SsResponse;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.api.ApiFactory;
import com.ss.android.eyeu.api.EyeuApi;
import com.ss.android.eyeu.camera.FilterManager;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.common.main.MainGlobals;
import com.ss.android.eyeu.event.EventReporter;
import com.ss.android.eyeu.model.EffectCategory;
import com.ss.android.eyeu.model.EffectShowCard;
import com.ss.android.eyeu.model.EffectStoreResponse;
import com.ss.android.eyeu.model.FilterItem;
import com.ss.android.eyeu.model.ResponseData;
import com.ss.android.eyeu.model.StickerItem;
import com.ss.android.eyeu.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the effect cards of one store category and loads further pages from the server.
 */

public class EffectShowFragment extends Fragment {
    private static final String TAG = EffectShowFragment.class.getSimpleName();
    private EyeuApi eyeuApi;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Card list handed to the adapter through updateCards and appended in place by appendCards.
     */
    private List<EffectShowCard> mEffectCards;
    private EffectCardAdapter adapter;
    /**
     * Paging state shared by reference with the adapter and the SwipeRefreshView. STATE_LOADING
     * and STATE_ERROR make loadMoreData return at once, with STATE_ERROR marking the category as
     * exhausted, while STATE_NO_MORE still lets a later load try again.
     */
    private SwipeRefreshView.LoadMoreState loadMoreStatus;
    @BindView(R.id.swipe_refresh_view)
    SwipeRefreshView mSwipeRefreshView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.error_page)
    RelativeLayout mErrorPage;
    @BindView(R.id.loading)
    ProgressBar mLoading;
    /**
     * Scroll state from setScrollState, applied once the view exists.
     */
    private int mScrollOffset = 0;
    private int mScrollPosition = 0;
    private String mCategoryName;
    private String mCategoryDisplayName;
    private EffectCategory mCategory;
    private List<RecyclerView.OnScrollListener> mScrollListeners = new ArrayList<>();
    private CardUsedListener listener;
    private AppSettings accountManager = AppSettings.getInstance();
    /**
     * Last visibility hint, kept so it can reach an adapter created after the hint arrived.
     */
    private boolean mUserVisible;

    /**
     * Must run before onCreate for its list to set the paging state; a null category is ignored.
     */
    public void setCategory(EffectCategory category) throws IllegalArgumentException {
        if (category != null) {
            mCategory = category;
            mCategoryName = category.category;
            mCategoryDisplayName = category.category_display_name;
            mEffectCards = mCategory.list;
        }
    }

    public void setScrollState(int offset, int position) throws IllegalArgumentException {
        mScrollOffset = offset;
        mScrollPosition = position;
    }

    public String getCategoryName() {
        return this.mCategoryName;
    }

    public String getCategoryDisplayName() {
        return mCategoryDisplayName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eyeuApi = ApiFactory.getEyeuApi();
        loadMoreStatus = new SwipeRefreshView.LoadMoreState();
        if (mEffectCards != null && mEffectCards.size() > 0) {
            Logger2.e(TAG, "onCreate size = " + mEffectCards.size() + ", mCategoryName = " + this.mCategoryName);
            // a full page of 15 means there may be more to load
            if (mEffectCards.size() == 15) {
                loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_IDLE;
            } else if (mEffectCards.size() < 15) {
                Logger2.e(TAG, "onCreate will SwipeRefreshView.LoadMoreStatus.over. = " + this.mCategoryName);
                loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_ERROR;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mUserVisible = isVisibleToUser;
        // The hint can arrive before onViewCreated; mUserVisible then carries it to the adapter
        // there.
        if (adapter != null) {
            adapter.setReportImmediately(isVisibleToUser);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_effect_show, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getContext()));

        adapter = new EffectCardAdapter(getContext(), mCategoryName);
        adapter.updateCards(mEffectCards, loadMoreStatus);
        if (adapter != null) {
            adapter.setReportImmediately(mUserVisible);
        }
        mRecyclerView.setAdapter(adapter);
        adapter.setListener(new EffectCardAdapter.OnCardActionListener() {
            @Override
            public void onCardClick(EffectShowCard card, int position) {
                Logger2.i(TAG, "onUsedEffect card... ");
                // Building the event can throw on JSON errors; the finally block still validates
                // the card and notifies the listener either way.
                try {
                    if (card != null) {
                        JSONObject jo = new JSONObject();
                        jo.put("type", mCategoryName);
                        jo.put("card_classification", card.type);

                        // The reported name is the sticker path for sticker cards and the filter
                        // name for filter cards, matched without regard to case, and empty
                        // otherwise.
                        String itemName = "";
                        if (card.effect != null) {
                            String cardType = card.type != null ? card.type.toLowerCase() : "";

                            if ("sticker".equals(cardType)) {
                                if (card.effect.sticker != null) {
                                    itemName = card.effect.sticker.path;
                                }
                            }
                            cardType = card.type != null ? card.type.toLowerCase() : "";
                            if ("filter".equals(cardType)) {
                                if (card.effect.filter != null) {
                                    itemName = card.effect.filter.name;
                                }
                            }
                        }

                        jo.put("name", itemName);

                        jo.put("card_name", card.name);
                        jo.put("card_position", position);
                        jo.put("card_id", card.id);
                        EventReporter.reportEvent("store_card_use", jo);
                    }
                } catch (Exception e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                } finally {
                    // An invalid card shows a toast instead of reaching the listener.
                    if(!isCardValid(card)) {
                        Toast.makeText(getContext(),R.string.effect_store_data_illage_tops,Toast.LENGTH_SHORT).show();
                    }  else if (listener != null) {
                        listener.onCardUsed(card);
                    }
                }
            }

            @Override
            public void onLoadMore() {
                Logger2.i(TAG, "user onLoadMore ... , mCategoryName = " + mCategoryName);
                // Without a network the footer is switched to STATE_NO_MORE, which still allows a
                // later retry, and is redrawn on the main thread.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(getContext(), R.string.please_check_network, Toast.LENGTH_SHORT);
                    mainHandler.post(() -> {
                        loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
                        adapter.notifyDataSetChanged();
                    });
                } else {
                    loadMoreData();
                }
            }
        });
        mSwipeRefreshView.setEnabled(false);
        mSwipeRefreshView.setLoadMoreStatus(loadMoreStatus);
        // This callback calls loadMoreData directly, while the fling callback below checks the
        // network first.
        mSwipeRefreshView.attach(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }

            @Override
            public void onFlingLoad() {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), R.string.please_check_network, Toast.LENGTH_SHORT).show();
                    mainHandler.post(() -> {
                        loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
                        adapter.notifyDataSetChanged();
                    });
                } else {
                    loadMoreData();
                }
            }
        }, mRecyclerView);
        // Only listeners added before the view is created are attached here; later calls to
        // addScrollListener take effect the next time the view is created.
        for (RecyclerView.OnScrollListener listener : mScrollListeners) {
            mRecyclerView.addOnScrollListener(listener);
        }
        mSwipeRefreshView.restorePositionAndOffset(mScrollOffset, mScrollPosition);
        // A missing or empty list shows the spinner and fetches the first page.
        if (mEffectCards == null || mEffectCards != null && mEffectCards.size() == 0) {
            mLoading.setVisibility(View.VISIBLE);
            loadMoreData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewCompat.requestApplyInsets(getView());
    }

    private void loadMoreData() {
        Logger2.i(TAG, "onLoadMoreData.....");
        // Calls made while a load is running, or after the category is exhausted, are dropped
        // here.
        if (loadMoreStatus.state == SwipeRefreshView.LoadMoreState.STATE_LOADING) {
            Logger2.i(TAG, "onLoadMoreData. is loading will return, mCategoryName = " + mCategoryName);
        } else if (loadMoreStatus.state == SwipeRefreshView.LoadMoreState.STATE_ERROR) {
            Logger2.i(TAG, "onLoadMoreData. is over will return, mCategoryName = " + mCategoryName);
        } else {
            // A retry from STATE_NO_MORE fetches without moving to STATE_LOADING.
            if (loadMoreStatus.state == SwipeRefreshView.LoadMoreState.STATE_IDLE) {
                loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_LOADING;
            }
            // Runs the blocking call on the io scheduler with a 10 second timeout and delivers the
            // result or the error on the main thread.
            Observable.fromCallable(() -> {
                // Asks for 15 cards starting at the current card count, e.g. offset 30 after two
                // full pages; the country falls back to an empty string.
                SsResponse<ResponseData<EffectStoreResponse>> response = eyeuApi.getAllCategory(accountManager != null ? accountManager.detectUserCountry(getContext()) : "", mCategoryName, mEffectCards != null ? mEffectCards.size() : 0, 15).execute();
                List<EffectCategory> data = null;
                if (response != null && response.body() != null) {
                    EffectStoreResponse response1 = response.body().data;
                    // An empty store list becomes null, so addData never receives an empty list
                    // from here.
                    if (response1 != null && response1.store_list != null && !response1.store_list.isEmpty()) {
                        data = response1.store_list;
                    }
                }
                return data;
            }).timeout(10L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(categories -> {
                Logger2.i(TAG, "onLoadMoreData, onResponse ........., mCategoryName = " + mCategoryName);
                if (mLoading.getVisibility() == View.VISIBLE) {
                    mLoading.setVisibility(View.GONE);
                }
                // With no data, an existing list only redraws its footer, while a missing or empty
                // list shows the error page.
                if (categories == null) {
                    loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
                    if (mEffectCards != null && (mEffectCards == null || mEffectCards.size() != 0)) {
                        adapter.notifyDataSetChanged();
                    } else {
                        mErrorPage.setVisibility(View.VISIBLE);
                    }
                } else {
                    addData(categories);
                }
            }, throwable -> {
                Logger2.i(TAG, "onLoadMoreData, onFailure ........., mCategoryName = " + mCategoryName);
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                if (mLoading.getVisibility() == View.VISIBLE) {
                    mLoading.setVisibility(View.GONE);
                }
                // A failure or timeout leaves STATE_NO_MORE, so a later load or retry can try
                // again.
                loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
                if (mEffectCards == null || mEffectCards.size() == 0) {
                    mErrorPage.setVisibility(View.VISIBLE);
                } else {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void addData(List<EffectCategory> data) {
        if (data == null) {
            Logger2.i(TAG, "addData data == null will return , mCategoryName = " + mCategoryName);
        } else {
            // A response should hold exactly the one category requested; more than one is rejected
            // and the page is dropped.
            if (data.size() > 1) {
                loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
                Logger2.i(TAG, "addData data Illegal....., mCategoryName = " + mCategoryName);
            } else {
                EffectCategory effectCategory = data.get(0);
                Logger2.i(TAG, "addData mCategoryName = " + this.mCategoryName + ", category.category = " + (effectCategory.category != null ? effectCategory.category : "category.category is null"));
                // A page whose category name differs from this fragment's is discarded.
                if (effectCategory == null || TextUtils.isEmpty(mCategoryName) || !mCategoryName.equals(effectCategory.category)) {
                    loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
                } else {
                    // First page for a category created without a list: the new list goes to the
                    // adapter and back into mCategory.
                    if (mEffectCards == null) {
                        mEffectCards = new ArrayList<>();
                        adapter.updateCards(mEffectCards, loadMoreStatus);
                        mCategory.list = mEffectCards;
                    }
                    int length = effectCategory.list != null ? effectCategory.list.size() : 0;

                    Logger2.i(TAG, "addData server length = " + length + ", mCategoryName = " + this.mCategoryName);
                    // A full page of 15 keeps paging open, and a short page marks the category as
                    // exhausted.
                    if (length == 15) {
                        loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_IDLE;
                    } else if (length < 15) {
                        Logger2.i(TAG, "addData will set over " + mCategoryName + ", mCategoryName = " + mCategoryName);
                        loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_ERROR;
                    }
                    // appendCards skips cards already present, so the number actually added is
                    // measured. Example: 15 cards and a page of 15 with 3 repeats give position 15
                    // and addLength 12, inserting rows 15 to 26 and refreshing row 27 just after
                    // them.
                    int position = mEffectCards.size();
                    appendCards(effectCategory.list);
                    int addLength = mEffectCards.size() - position;
                    Logger2.i(TAG, "addData position = " + position + ", addLength = " + addLength + ", mCategoryName = " + mCategoryName);
                    // A full page that added nothing new moves to STATE_NO_MORE, and the row at
                    // index position, just past the last card, is redrawn with that state.
                    if (loadMoreStatus.state == SwipeRefreshView.LoadMoreState.STATE_IDLE && addLength == 0) {
                        loadMoreStatus.state = SwipeRefreshView.LoadMoreState.STATE_NO_MORE;
                        adapter.notifyItemRangeChanged(position, 1);
                    } else if (addLength == 0) {
                        adapter.notifyItemRangeChanged(position, 1);
                    } else {
                        adapter.notifyItemRangeInserted(position, addLength);
                        adapter.notifyItemChanged(position + addLength);
                    }
                }
            }
            // The error page appears if nothing has been loaded even after the merge.
            if (mEffectCards == null || mEffectCards != null && mEffectCards.size() == 0) {
                mErrorPage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only sticker and filter cards that carry an effect can be valid; the type match ignores
     * case.
     */
    private boolean isCardValid(EffectShowCard card) {
        if (card != null && card.effect != null) {
            if (card.type != null && "sticker".equals(card.type.toLowerCase())) {
                return isStickerValid(card.effect.sticker);
            } else if (card.type != null && "filter".equals(card.type.toLowerCase())) {
                return isFilterValid(card.effect.filter);
            }
        }
        return false;
    }

    private boolean isStickerValid(StickerItem sticker) {
        // A sticker is usable only if its path is among MainGlobals.uniqueKeys.
        return sticker != null && MainGlobals.uniqueKeys.contains(sticker.path);
    }

    private boolean isFilterValid(FilterItem filter) {
        // A filter is usable only when the scene FilterManager gives for its name equals the
        // card's scene.
        return filter != null && filter.name != null && filter.scene != null && FilterManager.sceneOf(filter.name).equals(filter.scene);
    }

    private void appendCards(List<EffectShowCard> cards) {
        if (cards != null && cards.size() > 0) {
            for (EffectShowCard card : cards) {
                // Duplicate detection relies on EffectShowCard.equals and scans the whole list for
                // each incoming card.
                if (!mEffectCards.contains(card)) {
                    mEffectCards.add(card);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is created in onViewCreated, so this expects the view to have been created.
        adapter.removeListener();
    }

    public void addScrollListener(RecyclerView.OnScrollListener scrollListener) {
        mScrollListeners.add(scrollListener);
    }

    public void setCardUsedListener(CardUsedListener listener) {
        this.listener = listener;
    }

    public int getLastOffset() {
        // Returns 0 before the view is bound; with setScrollState it lets a host save and restore
        // the scroll.
        return mSwipeRefreshView != null ? mSwipeRefreshView.getLastOffset() : 0;
    }

    public int getLastPosition() {
        return mSwipeRefreshView != null ? mSwipeRefreshView.getLastPosition() : 0;
    }

    @OnClick(R.id.error_page)
    public void onRetryPressed() {
        Logger2.e(TAG, "onRetryPressed...., mCategoryName = " + this.mCategoryName);
        // Retry hides the error page, shows the spinner and requests again from the current card
        // count.
        mErrorPage.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        loadMoreData();
    }


    public interface CardUsedListener {
        void onCardUsed(EffectShowCard card);
    }

}
