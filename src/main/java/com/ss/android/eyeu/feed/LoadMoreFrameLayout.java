/*
 * Footer that adds pull-up-to-load-more to a FeedPageable feed. Touch handling does nothing until
 * setViews supplies the feed, and it is active only on the feed's last page while no refresh is
 * running. An upward drag moves the feed up by the finger distance, limited to maxPullHeight.
 * Releasing past the footer's height starts the spinner, fires OnLoadMoreListener once and holds
 * the feed there. notifyLoadSucceeded or notifyLoadEnd then hides the spinner and springs the feed
 * back. In load-over mode a separate footer follows the drag, and release always springs back. The
 * drag handlers and the animators share translationY, state, loading and animating.
 */
package com.ss.android.eyeu.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.feed.detail.view.FeedPageable;

public class LoadMoreFrameLayout extends FrameLayout {

    @BindView(R.id.parent_view) View mParentLayout;
    @BindView(R.id.place_holder) View mPlaceHolder;
    @BindView(R.id.load_more_text) TextView mText;
    @BindView(R.id.layout_loading) View mLoadingLayout;
    @BindView(R.id.load_over_ll) LinearLayout mLoadOverView;
    @BindView(R.id.msg) TextView mMsgView;
    @BindView(R.id.loading) ImageView mImage;

    /**
     * Created on first use and reused for every later load.
     */
    private ObjectAnimator rotateAnimator;
    private OnLoadMoreListener loadMoreListener;
    private ValueAnimator animator;
    private int parentHeight;
    /**
     * 218 dp in pixels; at density 2 that is 436 px, the farthest the feed may be pulled up.
     */
    private int maxPullHeight;
    private int loadOverHeight;
    /**
     * Current offset applied to the feed. It is negative when pulled up and stays within
     * -maxPullHeight to 0.
     */
    private float translationY;
    FeedPageable overscrollView;
    private SwipeRefreshLayout refreshLayout;
    private int touchSlop;
    private float lastY;
    private float downY;
    private boolean dragging;
    private boolean loading = false;
    /**
     * state is -1 when idle and STATE_LOAD_MORE while a request is outstanding. FAILED and SUCCESS
     * block a new load until the spring-back animation resets state to -1.
     */
    private static final int STATE_LOAD_MORE = 1;
    private static final int STATE_LOAD_FAILED = 2;
    private static final int STATE_LOAD_SUCCESS = 3;
    private int state = -1;
    /**
     * Shadows View's enabled flag. It only decides whether a release can start a load; dragging
     * still works when it is false.
     */
    private boolean enabled = true;
    private boolean inLoadOverMode = false;
    /**
     * True while a spring animation runs; both touch handlers then ignore all events.
     */
    private boolean animating = false;

    public LoadMoreFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LoadMoreFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_feed_footer, this, true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getContext().getResources().getDisplayMetrics().density;
        maxPullHeight = (int) (218 * density);
    }

    public void setViews(SwipeRefreshLayout refreshLayout, FeedPageable overscrollView) {
        this.refreshLayout = refreshLayout;
        this.overscrollView = overscrollView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super is not called, so the view's own enabled state and its clickability are unchanged.
        this.enabled = enabled;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Gestures pass through untouched unless setViews has run, the feed is on its last page
        // and no refresh is in progress.
        if (animating || overscrollView == null || !overscrollView.isLastPage() ||
                (refreshLayout != null && refreshLayout.isRefreshing())) {
            return false;
        }

        // Heights are measured lazily, once layout has happened
        if (parentHeight == 0) {
            // Both heights are still 0 before the first layout, so they are read here on the first
            // gesture after layout.
            parentHeight = mParentLayout.getHeight();
        }
        if (loadOverHeight == 0) {
            loadOverHeight = mLoadOverView.getHeight();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // An upward move past the touch slop steals the gesture at once. For example, with
                // downY 500, slop 16 and y 480, 20 > 16, so the drag starts.
                if (downY - y > touchSlop && !dragging) {
                    dragging = true;
                    if (animator != null) {
                        // Stops a running spring so the drag continues from the current offset.
                        animator.cancel();
                    }
                    return dragging;
                }
                // A downward move only counts as a drag when the feed is already pulled up, so the
                // user can push it back down; otherwise the feed keeps the gesture.
                if (y - downY > touchSlop && !dragging && translationY < 0) {
                    dragging = true;
                    if (animator != null) {
                        animator.cancel();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (animating || overscrollView == null || !overscrollView.isLastPage() ||
                (refreshLayout != null && refreshLayout.isRefreshing())) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float y = ev.getY();
                    // The change is measured from the previous event, not from downY, so movement
                    // applied while clamped is not counted again later.
                    float ty = y - lastY;
                    lastY = y;
                    ty = translationY + ty;
                    if (ty < 0) {
                        // Clamps at the limit. For example, -400 plus a move of -50 gives -450,
                        // beyond -436, so the offset becomes -436.
                        if (ty >= -maxPullHeight) {
                            translationY = ty;
                            overscrollView.setTranslationY(ty);
                            if (inLoadOverMode) {
                                showLoadOverView();
                                // Offsetting by its own height lets the load-over view rise from
                                // below in step with the feed.
                                mLoadOverView.setTranslationY(ty + loadOverHeight);
                            }
                        } else {
                            // Already pinned at the limit, so further upward movement changes
                            // nothing.
                            if (translationY != -maxPullHeight) {
                                translationY = -maxPullHeight;
                                overscrollView.setTranslationY(-maxPullHeight);
                                if (inLoadOverMode) {
                                    showLoadOverView();
                                    mLoadOverView.setTranslationY(translationY + loadOverHeight);
                                }
                            }
                        }
                    } else {
                        // Dragging below the resting position is clamped to 0.
                        if (translationY != 0) {
                            translationY = 0;
                            overscrollView.setTranslationY(0);
                            if (inLoadOverMode) {
                                showLoadOverView();
                                mLoadOverView.setTranslationY(translationY + loadOverHeight);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (inLoadOverMode) {
                        animateBack();
                    } else if (enabled && !(translationY > -parentHeight) && state != STATE_LOAD_FAILED && state != STATE_LOAD_SUCCESS) {
                        if (!loading) {
                            // The spinner and listener start only once, but the feed still
                            // animates to the hold position.
                            showLoading();
                        }
                        animateToLoadOver();
                    } else {
                        animateBack();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    animateBack();
                    dragging = false;
                }
                break;
            default:
                break;
        }
        // The drag has already been applied above; the return value comes from FrameLayout.
        return super.onTouchEvent(ev);
    }

    private void animateBack() {
        animator = ValueAnimator.ofFloat(translationY, 0);
        // The duration scales with distance: 200 ms for a full maxPullHeight. An offset of -218
        // with a limit of 436 takes 100 ms.
        animator.setDuration((long) (-200f * translationY / maxPullHeight));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                translationY = (float) animation.getAnimatedValue();
                overscrollView.setTranslationY(translationY);
                if (inLoadOverMode) {
                    mLoadOverView.setTranslationY(translationY + loadOverHeight);
                }
            }
        });
        // Set before start so touches are ignored from the first frame.
        animating = true;
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                animating = false;
                // Unless a load is still pending, the footer returns to idle so the next pull can
                // load again. hideLoading(false) is used so it does not start another spring.
                if (state != STATE_LOAD_MORE) {
                    state = -1;
                    hideLoading(false);
                }
            }
        });
    }

    private void animateToLoadOver() {
        // Holds the feed at minus the footer height so the whole spinner stays visible.
        animator = ValueAnimator.ofFloat(translationY, -parentHeight);
        // The offset is at or above the footer height here, so the duration is not negative. With
        // an offset of -300, a height of 200 and a limit of 436, the duration is 200 × 100 / 436,
        // or 45 ms.
        animator.setDuration((long) (-200f * (translationY + parentHeight) / maxPullHeight));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                translationY = (float) animation.getAnimatedValue();
                overscrollView.setTranslationY(translationY);
            }
        });
        animating = true;
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
    }

    public void enterLoadOverMode() {
        inLoadOverMode = true;
    }

    public void exitLoadOverMode() {
        inLoadOverMode = false;
    }

    /**
     * Back to the first-page state before a refresh: pulls load again and the footer is hidden.
     */
    public void reset() {
        exitLoadOverMode();
        state = -1;
        hideLoading(false);
        mLoadOverView.setVisibility(View.GONE);
    }

    public void showLoadOverView() {
        mParentLayout.setVisibility(View.GONE);
        mLoadOverView.setVisibility(View.VISIBLE);
    }

    public void notifyLoadSucceeded() {
        state = STATE_LOAD_SUCCESS;
        // During a drag only the state is recorded; the later ACTION_UP sees it and springs back
        // instead of loading.
        if (!dragging) {
            if (loading) {
                hideLoading(true);
            }
        }
    }

    /**
     * Does nothing unless loading. INVISIBLE keeps the footer's space while hiding the spinner.
     */
    private void hideLoading(boolean doAnimation) {
        if (loading) {
            loading = false;
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
            mParentLayout.setVisibility(View.INVISIBLE);
            if (doAnimation) {
                animateBack();
            }
        }
    }

    public void notifyLoadEnd() {
        // Same path as success but records STATE_LOAD_FAILED, which also blocks a new load until
        // the spring-back finishes.
        state = STATE_LOAD_FAILED;
        if (!dragging) {
            if (loading) {
                hideLoading(true);
            }
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        translationY = 0;
        // Posted so the height is read after the first layout pass, when it is no longer 0.
        mParentLayout.post(new Runnable() {
            @Override public void run() {
                parentHeight = mParentLayout.getHeight();
            }
        });
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spinner if the view is reattached while a load is still pending.
        if (loading && rotateAnimator != null) {
            rotateAnimator.start();
        }
    }

    @Override protected void onDetachedFromWindow() {
        // Stops the endlessly repeating rotation while the view is off screen.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void showLoading() {
        if (!loading) {
            loading = true;
            mParentLayout.setVisibility(View.VISIBLE);
            mLoadOverView.setVisibility(View.GONE);
            mText.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.VISIBLE);
            if (rotateAnimator == null) {
                // Spins to 360 degrees every 700 ms, restarting indefinitely until cancelled.
                rotateAnimator = ObjectAnimator.ofFloat(mImage, View.ROTATION, 360).setDuration(700);
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            }
            rotateAnimator.start();
            notifyLoadMore();
        }
    }

    private void notifyLoadMore() {
        // Calls the listener only once per load; further calls are ignored until state leaves
        // STATE_LOAD_MORE.
        if (state != STATE_LOAD_MORE) {
            state = STATE_LOAD_MORE;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
