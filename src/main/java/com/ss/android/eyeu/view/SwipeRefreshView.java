/*
 * Pairs pull-to-refresh with paging for one attached RecyclerView. attach stores a listener and
 * the list, then installs a scroll listener and a fling listener, but only if the list already has
 * a LinearLayoutManager. A downward scroll that nears the end calls onLoadMore. The shared
 * loadingMore flag blocks repeat calls until the item count grows. A downward fling after the
 * caller marks no more data calls onFlingLoad. Each scroll-state change records the first visible
 * item's position and top offset, which the caller can read back and restore.
 */
package com.ss.android.eyeu.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.Logger;

@SuppressWarnings({"PointlessBooleanExpression"})
public class SwipeRefreshView extends SwipeRefreshLayout {
    private static final String TAG = SwipeRefreshView.class.getSimpleName();

    // These hold the last recorded first-visible adapter position and its top in pixels. Both
    // start at 0 and change on scroll-state changes or restorePositionAndOffset.
    private int lastPosition = 0;
    private int lastOffset = 0;

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onFlingLoad();
    }

    // A mutable holder the caller passes in through setLoadMoreStatus; this class only compares
    // its state against STATE_NO_MORE.
    public static class LoadMoreState {
        public static int STATE_IDLE = 0;
        public static int STATE_LOADING = 1;
        public static int STATE_NO_MORE = 2;
        public static int STATE_ERROR = 3;

        public LoadMoreState() {
            state = STATE_IDLE;
        }

        public int state;
    }

    private OnLoadMoreListener listener;
    private LoadMoreState loadMoreStatus;
    private RecyclerView recyclerView;
    // It starts true, so the first downward scroll over a non-empty list only records the count
    // and clears the flag. It is set again each time onLoadMore fires, and cleared when the count
    // grows or a no-more fling arrives.
    private boolean loadingMore = true;

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The RecyclerView must already have a LinearLayoutManager, or nothing is installed. Each call
    // adds another scroll listener.
    public void attach(OnLoadMoreListener listener, RecyclerView recyclerView) {
        this.listener = listener;
        this.recyclerView = recyclerView;
        setupListeners();
    }


    public void setLoadMoreStatus(LoadMoreState status) {
        loadMoreStatus = status;
    }


    class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Holds the item count seen when loading was last treated as finished; a larger count
         * means the requested page arrived.
         */
        private int previousItemCount = 0;

        private int lastVisibleItem;

        private int itemCount;

        private LinearLayoutManager layoutManager;

        public LoadMoreScrollListener(LinearLayoutManager linearLayoutManager) {
            layoutManager = linearLayoutManager;
        }

        @Override
        public void onScrolled(RecyclerView loadMoreRecyclerView, int dx, int dy) {
            super.onScrolled(loadMoreRecyclerView, dx, dy);
            // Only scrolls with dy > 0 are considered; scrolls back up never trigger loading.
            if (dy > 0) {
                itemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (loadingMore && itemCount > previousItemCount) {
                    loadingMore = false;
                    previousItemCount = itemCount;
                }
                Logger.i(TAG, "onScrolled, mLoadingMore: " + loadingMore);
                Logger.i(TAG, "onScrolled, lastVisibleItem: " + lastVisibleItem);
                Logger.i(TAG, "onScrolled, totalPageCount:" + itemCount);
                // Fires when lastVisibleItem + 2 reaches itemCount - 5. With 20 items that means a
                // last visible position of 13 or more. Lists of 5 or fewer items never fire.
                if (!loadingMore && (itemCount - 5) > 0 && (itemCount - 5 <= lastVisibleItem + 2)) {
                    loadingMore = true;
                    Logger.i(TAG, "onScrolled, mListener: " + listener + ", will call mListener.onLoadMore");
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }

            }
        }


        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //滚动状态变化时更新第一个可见item的位置和偏移量，供之后回填
            getPositionAndOffset();
        }
    }


    @SuppressWarnings("PointlessBooleanExpression")
    private void setupListeners() {
        if (listener != null && recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LoadMoreScrollListener listLoadMoreScrollListener = new LoadMoreScrollListener((LinearLayoutManager) recyclerView.getLayoutManager());
            recyclerView.addOnScrollListener(listLoadMoreScrollListener);
            // This replaces any fling listener already set on the list.
            recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
                @Override
                public boolean onFling(int velocityX, int velocityY) {
                    // Clearing loadingMore re-enables the scroll trigger once the item count grows
                    // again.
                    if (velocityY > 0 && loadMoreStatus != null && loadMoreStatus.state == LoadMoreState.STATE_NO_MORE) {
                        loadingMore = false;
                        if (listener != null) {
                            listener.onFlingLoad();
                        }
                    }
                    // Returning false lets RecyclerView still perform its normal fling.
                    return false;
                }
            });
        } else {
            Logger.i(TAG, "setOnLoadMoreListener, data Illegal!");
        }
    }


    /**
     * 记录第一个可见item的位置及其偏移量，在onScrollStateChanged回调里调用
     */
    private void getPositionAndOffset() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            //获取与该view的top
            lastOffset = topView.getTop();
            //得到该View的数组位置
            lastPosition = layoutManager.getPosition(topView);
        }
    }

    /**
     * 让列表滚动到指定位置
     */
    public void restorePositionAndOffset(int position, int offset) {
        try {
            // Negative positions are ignored. Exceptions, such as a null list before attach or a
            // non-linear layout manager, are printed rather than thrown.
            if (recyclerView.getLayoutManager() != null && position >= 0) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
                // The restored values are stored directly, so the getters report them before any
                // scroll-state change records new ones.
                lastOffset = offset;
                lastPosition = position;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getLastOffset() {
        return lastOffset;
    }

    public int getLastPosition() {
        return lastPosition;
    }

}
