/*
 * A RecyclerView that pages a feed. It accepts only a FeedRecyclerViewAdapter, holds the current
 * page position and feed count that its owner sets, and answers isLastPage from them. Its touch
 * interception waits until a move passes the slop on an axis the layout manager can scroll before
 * letting RecyclerView decide, so small or off-axis moves stay with the children.
 */
package com.ss.android.eyeu.feed.detail.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class FeedRecyclerView extends RecyclerView implements FeedPageable {
    private List<Object> items = new ArrayList<>();

    private int currentPagePos = 0;

    private int downX;
    private int downY;

    private int lastX = 0;
    private int lastY = 0;

    /**
     * Set only in setScrollingTouchSlop, from the same slop constant that RecyclerView receives.
     */
    private int touchSlop;

    /**
     * The number of posts the owner holds; isLastPage compares the current position with it.
     */
    private int feedCount = 0;

    private FeedPreloader preloader;

    public FeedRecyclerView(Context context) {
        super(context);
    }

    public FeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        super.setScrollingTouchSlop(slopConstant);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Any other constant leaves touchSlop unchanged.
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
        }
    }

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    // A move is only intercepted once it passes the touch slop along an axis the layout manager can scroll.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        final int actionIndex = MotionEventCompat.getActionIndex(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture tracks its first pointer; coordinates are rounded to the nearest
                // pixel by adding 0.5 before truncating.
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                downX = (int) (ev.getX() + 0.5f);
                downY = (int) (ev.getY() + 0.5f);
                return super.onInterceptTouchEvent(ev);

            case MotionEventCompat.ACTION_POINTER_DOWN:
                // A second finger takes over, and its down point becomes the origin for the slop
                // test.
                activePointerId = MotionEventCompat.getPointerId(ev, actionIndex);
                downX = (int) (MotionEventCompat.getX(ev, actionIndex) + 0.5f);
                downY = (int) (MotionEventCompat.getY(ev, actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex < 0) {
                    // The tracked pointer is not in this event, so nothing is intercepted.
                    return false;
                }
                if (this.getScrollState() == SCROLL_STATE_DRAGGING) {
                    // Once a drag has started, RecyclerView keeps its own handling.
                    return super.onInterceptTouchEvent(ev);
                }
                final int x = (int) (MotionEventCompat.getX(ev, pointerIndex) + 0.5f);
                final int y = (int) (MotionEventCompat.getY(ev, pointerIndex) + 0.5f);
                final int dx = x - downX;
                final int dy = y - downY;
                final boolean startScroll;
                final boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                final boolean canScrollVertically = getLayoutManager().canScrollVertically();
                // E.g. a vertical list with slop 16: dx 3, dy 20 passes; dx 30, dy 10 does not,
                // since the only scrollable axis moved less than the slop. When both axes can
                // scroll, the larger-axis test is skipped.
                startScroll = (canScrollHorizontally
                        && Math.abs(dx) > touchSlop
                        && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically))
                        || (canScrollVertically
                        && Math.abs(dy) > touchSlop
                        && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally));
                // Even past the slop, RecyclerView's own check must also agree.
                return startScroll && super.onInterceptTouchEvent(ev);

            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (!(adapter instanceof FeedRecyclerViewAdapter)) {
            // A null adapter fails this check too.
            throw new IllegalArgumentException("FeedRecyclerView must use FeedRecyclerViewAdapter!");
        }
        super.setAdapter(adapter);
    }

    public void setFeedCount(int count) {
        this.feedCount = count;
    }

    @Override
    public boolean isLastPage() {
        Adapter adapter = getAdapter();
        // E.g. 16 posts at position 15 gives true; with no items it is always false.
        return adapter != null && adapter.getItemCount() > 0 && currentPagePos == feedCount - 1;
    }

    public int getCurrentPagePos() {
        return currentPagePos;
    }

    public void setCurrentPagePos(int currentPagePos) {
        this.currentPagePos = currentPagePos;
    }

    public void setPreloader(FeedPreloader preloader) {
        this.preloader = preloader;
    }
}
