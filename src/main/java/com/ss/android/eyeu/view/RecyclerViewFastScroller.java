/*
 * Implements a fast-scroll handle and a date bubble laid over a RecyclerView whose adapter
 * implements FastScrollerCallback. Dragging the handle moves it vertically, maps its position to
 * an adapter position, scrolls the list there and fills the bubble's year, month and day views
 * from the callback. List scrolls flow the other way, placing the handle by scroll progress. A
 * background thread started by scheduleHide polls lastActivityTime and slides the handle out after
 * three idle seconds, while showHandle zeroes that timestamp to stop it. setRecyclerView must be
 * called before touches arrive, because the callback is used on every down and up.
 */
package com.ss.android.eyeu.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.util.NavigationBarUtils;
import com.ss.android.eyeu.util.RecyclerScrollUtils;
import com.ss.android.eyeu.util.ScreenUtils;

public class RecyclerViewFastScroller extends FrameLayout {

    private Context context;
    /**
     * Dimension read in init and added to the handle position computed in
     * getAdjustHeightWhenNavigationBar.
     */
    private int adjustHeight;

    /**
     * Only one bubble animator runs at a time; a running one is cancelled
     * before a new one is created.
     */
    private ValueAnimator bubbleAnimator = null;

    private RecyclerView recyclerView;
    private RelativeLayout handleLayout;
    private ViewGroup bubbleLayout;
    private LinearLayout contentLayout;
    private ImageView contentArrow;
    private TextView dayView;
    private TextView monthView;
    private TextView yearView;

    private boolean initialized = false;
    /**
     * Height of this view, updated in onSizeChanged; handle positions are clamped against it, and
     * scroll progress is scaled by it minus the handle height.
     */
    private int viewHeight;
    /**
     * Scaled touch slop from ViewConfiguration; ACTION_MOVE events closer than this to lastTouchY
     * are consumed without moving anything.
     */
    private int touchSlop = 0;
    private float lastTouchY = 0;
    /**
     * Distance from the handle's top to the finger at ACTION_DOWN, subtracted on each move so the
     * handle keeps its grip point instead of jumping its top to the finger.
     */
    private float dragOffset = 0;
    /**
     * Start of the current idle period in milliseconds; zero means activity is ongoing and tells
     * the hide thread to stop.
     */
    private long lastActivityTime;
    /**
     * Polling thread from scheduleHide; it is interrupted before a new one starts and when the
     * view detaches.
     */
    private Thread hideThread;

    /**
     * The RecyclerView's adapter, cast in setRecyclerView; it receives handle state changes and
     * supplies dates for positions.
     */
    private FastScrollerCallback callback;
    /**
     * Reused holder filled by callback.mapPosition on each drag step, so no object is allocated
     * per move.
     */
    private TextTriple dateInfo = new TextTriple();

    public RecyclerViewFastScroller(Context context) {
        super(context);
        init(context);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerViewFastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and looks up the bubble, handle and date views; bubble
     * and handle both start invisible, while the date, content and arrow views are found by fixed
     * ids whatever the arguments are.
     */
    private void initViews(@LayoutRes int layoutRes,
            @IdRes int bubbleRes,
            @IdRes int handleRes) {
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        bubbleLayout = findViewById(bubbleRes);
        bubbleLayout.setVisibility(INVISIBLE);
        handleLayout = findViewById(handleRes);
        if (handleLayout != null) handleLayout.setVisibility(INVISIBLE);
        yearView = findViewById(R.id.year);
        monthView = findViewById(R.id.month);
        dayView = findViewById(R.id.day);
        contentLayout = findViewById(R.id.content);
        contentArrow = findViewById(R.id.content_arrow);

    }

    @Override
    protected void onDetachedFromWindow() {
        // Interrupting the sleeping hide thread makes it return, so polling ends once the view
        // leaves the window.
        if (hideThread != null) hideThread.interrupt();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A down event is claimed only when it lands on the visible handle; otherwise handled
        // stays false, and under Android touch dispatch the rest of that gesture does not come to
        // this view.
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (handleLayout.getVisibility() != VISIBLE) {
                    break;
                }
                // ignore clicks outside the handle
                if (event.getX() < handleLayout.getX() - ViewCompat.getPaddingStart(handleLayout)) {
                    break;
                }

                // Vertical hit test only; the horizontal side was checked just above.
                if (!isTouchOnHandle(event.getX(), event.getY())) {
                    break;
                }

                // Stops any bubble slide still running before checking whether the bubble must be
                // shown.
                if (bubbleAnimator != null) {
                    bubbleAnimator.cancel();
                }

                // showBubble hides the handle once its animation starts, so during a drag only the
                // bubble is seen.
                if (bubbleLayout != null && bubbleLayout.getVisibility() == INVISIBLE) {
                    showBubble();
                }

                // always show handle when there are touches
                showHandle();
                // The selected state marks a drag in progress; the scroll listener ignores list
                // scrolls while it is set, so the scrolling this drag causes does not move the
                // handle back.
                handleLayout.setSelected(true);
                callback.onHandleStateChanged(FastScrollerCallback.HandleState.DOWN);

                // touch down, drag offset is set to cursor's offset to the handle's top
                dragOffset = (event.getY() - handleLayout.getY());
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release clears the selection, slides the bubble out (which brings the handle
                // back) and starts the three-second hide countdown before telling the callback.
                handleLayout.setSelected(false);
                hideBubble();

                scheduleHide();
                callback.onHandleStateChanged(FastScrollerCallback.HandleState.UP);

                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentTouchY = event.getY();
                // Small movements are consumed but change nothing.
                if (Math.abs(currentTouchY - lastTouchY) < touchSlop) {
                    handled = true;
                    break;
                }
                //判断位置是否精确,是否在导航栏位置
                if (isOverNavigationBar(currentTouchY, 0)) {
                    // Pins the handle at the height above the navigation bar and centers the
                    // bubble on it.
                    int position = getAdjustHeightWhenNavigationBar();
                    handleLayout.setY(position);
                    if (bubbleLayout != null)
                        bubbleLayout.setY(position
                                + handleLayout.getHeight() / 2
                                - bubbleLayout.getHeight() / 2);
                    // The unclamped finger position is passed on; setRecyclerViewPosition detects
                    // the ends from the handle's clamped position instead.
                    setRecyclerViewPosition(currentTouchY - dragOffset);
                    handled = true;
                } else {
                    // 更新handle的位置
                    setPositionByDrag(currentTouchY - dragOffset);
                    // 滚动recyclerview的位置
                    setRecyclerViewPosition(currentTouchY - dragOffset);

                    // Reported on every move past the slop, after both the handle and the list
                    // have been moved.
                    callback.onHandleStateChanged(FastScrollerCallback.HandleState.DRAG);
                    handled = true;
                }
                break;
            default:
                // Other actions fall back to FrameLayout's default handling.
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

    /**
     * Screen height minus navigation bar height minus one and a half handle heights plus
     * adjustHeight, e.g. 1920 - 144 - 60 - 30 + 10 = 1696; the cast requires the context to be an
     * Activity.
     */
    private int getAdjustHeightWhenNavigationBar() {
        return ScreenUtils.getScreenHeight(context) - NavigationBarUtils.getNavigationBarHeight((Activity) context) -
                handleLayout.getHeight() - handleLayout.getHeight() / 2 + adjustHeight;

    }


    //判断坐标是否在导航栏位置
    private boolean isOverNavigationBar(float currentTouchY, float offset) {
        if (!(context instanceof Activity))
            return false;
        return false;
    }


    //设置recyclerview的回调
    public void setRecyclerView(RecyclerView recyclerView) {
        // The adapter must already be set on the RecyclerView, since the adapter object is also
        // used as the callback.
        if (!(recyclerView.getAdapter() instanceof FastScrollerCallback))
            throw new IllegalArgumentException("recyclerView.getAdapter() should " +
                    "implements FastScrollerCallback");
        callback = (FastScrollerCallback) recyclerView.getAdapter();
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Skipped while the handle is held, so a user drag and the scroll it triggers do
                // not fight over the handle position.
                if (bubbleLayout == null || handleLayout.isSelected()) return;
                float p = RecyclerScrollUtils.getScrollProgress(recyclerView);
                // Maps progress onto the track, e.g. progress 0.5 with viewHeight 1000 and a
                // 100-pixel handle gives offset 450.
                float offset = p * (viewHeight - handleLayout.getHeight());
                setPositionByScroll(offset);
            }

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (bubbleLayout == null || handleLayout.isSelected()) return;
                // Idle starts the hide countdown; a new finger drag of the list shows the handle
                // and resets the countdown.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) scheduleHide();
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) showHandle();
            }
        });
    }

    /**
     * 初始化
     */
    protected void init(Context context) {
        // The guard turns repeated calls into no-ops.
        if (!initialized) {
            this.context = context;
            adjustHeight = (int) getResources().getDimension(R.dimen.recycle_view_scroller_adjust_height);
            initViews(R.layout.layout_recyclerview_fastscroller,
                    R.id.fastscroller_bubble_stretch,
                    R.id.fastscroller_handle);
            this.initialized = true;
            // Lets children translated by the slide animations draw outside this layout's bounds.
            setClipChildren(false);
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
    }

    private boolean isTouchOnHandle(float x, float y) {
        // Strict bounds: a touch exactly on the handle's top or bottom edge does not count.
        return y > handleLayout.getY() && y < handleLayout.getY() + handleLayout.getHeight();
    }

    private void setPositionByScroll(float position) {
        // The bubble gets the same clamped value, without the centering that setPositionByDrag
        // applies.
        int y = isOverNavigationBar(position, handleLayout.getHeight() / 2) ?
                getAdjustHeightWhenNavigationBar() : clamp(0, viewHeight, (int) position);
        handleLayout.setY(y);
        if (bubbleLayout != null) bubbleLayout.setY(clamp(0, viewHeight, (int) position));
    }

    private void setPositionByDrag(float position) {
        final int height = handleLayout.getHeight();
        // Keeps the whole handle inside the view: with viewHeight 1000 and a 100-pixel handle, a
        // drag to 1050 becomes 900 and a drag to -20 becomes 0; the bubble is then centered on the
        // handle.
        int y = clamp(0, viewHeight - height, (int) position);
        handleLayout.setY(y);
        if (bubbleLayout != null) {
            bubbleLayout.setY(y + height / 2 - bubbleLayout.getHeight() / 2);
        }
    }

    /**
     * 查找当前位置并滚动
     */
    private void setRecyclerViewPosition(float y) {
        if (recyclerView != null) {
            int itemCount = recyclerView.getAdapter().getItemCount();
            float proportion;
            // The ends are chosen from the handle's already clamped position, so a finger dragged
            // past the top or bottom still gives proportion 0 or 1; the 5-pixel margin treats a
            // handle almost at the bottom as at the end.
            if (handleLayout.getY() == 0) {
                proportion = 0f;//顶部
            } else if (handleLayout.getY() + handleLayout.getHeight() >= viewHeight - 5) {
                proportion = 1f;//底部
            } else {
                proportion = y / (float) (viewHeight - handleLayout.getHeight());
            }
            //当前位置
            int targetPos = clamp(0, itemCount - 1,
                    (int) (proportion * (float) (itemCount - 12) + 0.5f));
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Dispatches on the layout manager type, and any other manager throws.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(targetPos, 0);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(targetPos, 0);
            } else if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(targetPos, 0);
            } else {
                throw new IllegalStateException("Unknown layoutManager: " + layoutManager);
            }
            //获取当前位置对应的日期并设置视图
            if (bubbleLayout != null && bubbleLayout.getVisibility() == VISIBLE) {
                callback.mapPosition(dateInfo, targetPos);
                yearView.setText(dateInfo.thirdText);
                monthView.setText(dateInfo.secondText);
                dayView.setText(dateInfo.firstText);
            }
        }
    }

    /**
     * Expects min <= max; if not, max wins.
     */
    private int clamp(int min, int max, int value) {
        return Math.min(Math.max(min, value), max);
    }

    private void showHandle() {
        // Reveals the handle only when neither it nor the bubble is showing, undoing the slide-out
        // translation; in every case it zeroes lastActivityTime so a running hide thread exits on
        // its next poll.
        if (bubbleLayout.getVisibility() == INVISIBLE && handleLayout.getVisibility() == INVISIBLE) {
            handleLayout.setTranslationX(0);
            handleLayout.setVisibility(VISIBLE);
        }
        lastActivityTime = 0;
    }

    private void scheduleHide() {
        // Starts the idle period; showHandle cancels it by zeroing this value.
        lastActivityTime = System.currentTimeMillis();
        if (hideThread != null) hideThread.interrupt();
        // Polls every 100 ms off the main thread: an interrupt ends it quietly, a zero activity
        // time breaks the loop, and after more than 3000 ms idle it posts the slide-out to the UI
        // thread, where views may be changed, and then exits.
        hideThread = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                if (0 == lastActivityTime) break;
                if (System.currentTimeMillis() - lastActivityTime > 3000) {
                    RecyclerViewFastScroller.this.post(new Runnable() {
                        @Override public void run() {
                            handleLayout.animate()
                                    .translationX(handleLayout.getWidth())
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            handleLayout.setVisibility(INVISIBLE);
                                        }
                                    });
                        }
                    });
                    return;
                }
            }
        });
        hideThread.start();
    }

    /**
     * 显示气泡
     */
    private void showBubble() {
        // Slides the bubble in from a translation equal to its width down to zero over 100 ms; on
        // start it becomes visible, shows the date content instead of the arrow and hides the
        // handle.
        if (bubbleLayout != null) {

            if (bubbleAnimator != null) {
                bubbleAnimator.cancel();
            }
            bubbleAnimator = ValueAnimator.ofFloat(bubbleLayout.getWidth(), 0);
            bubbleAnimator.setDuration(100);
            bubbleAnimator.addUpdateListener(animation ->
                    bubbleLayout.setTranslationX((Float) animation.getAnimatedValue()));
            bubbleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    bubbleLayout.setVisibility(VISIBLE);
                    //放大日期视图
                    contentArrow.setVisibility(INVISIBLE);
                    contentLayout.setVisibility(VISIBLE);

                    //隐藏handle
                    handleLayout.setVisibility(INVISIBLE);
                    handleLayout.invalidate();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            bubbleAnimator.start();
        }
    }

    private void hideBubble() {
        if (bubbleLayout != null) {
            if (bubbleAnimator != null) {
                bubbleAnimator.cancel();
            }
            // Reverse slide: the arrow replaces the content at the start, and at the end the
            // bubble is hidden and the handle is shown again at zero translation in its place.
            bubbleAnimator = ValueAnimator.ofFloat(0, bubbleLayout.getWidth());
            bubbleAnimator.setDuration(100);
            bubbleAnimator.addUpdateListener(animation ->
                    bubbleLayout.setTranslationX((Float) animation.getAnimatedValue()));
            bubbleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    contentArrow.setVisibility(VISIBLE);
                    contentLayout.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    handleLayout.setVisibility(VISIBLE);
                    handleLayout.setTranslationX(0);
                    handleLayout.invalidate();
                    bubbleLayout.setVisibility(INVISIBLE);
                    bubbleLayout.setX(0);
                }
            });
            bubbleAnimator.start();
        }
    }

}
