/*
 * A single-child container that lets the user drag its child off the screen to finish the hosting
 * activity, or to notify an OnFinishListener instead. onInterceptTouchEvent records the raw down
 * point and, on the first move past the touch slop, sets mDragEdge from the dominant axis and asks
 * the SwipeBackDelegate whether to take the gesture. Normally the ViewDragHelper callback then
 * clamps the child's position, tracks draggingOffset, shades the background, and on release
 * settles the child either back to rest or out by the full range. When it settles out, the idle
 * transition triggers finish. With transparency enabled, vertical drags skip the helper, and
 * onTouchEvent reports the offset and alpha to the delegate and listener itself.
 */
package com.ss.android.common.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.newmedia.activity.TransitionAwareActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class SwipeBackLayout extends ViewGroup {
    /**
     * Release speed, in pixels per second as ViewDragHelper reports it, above which a fling toward
     * the dismissal side finishes no matter how far the child has moved.
     */
    private static final double AUTO_FINISHED_SPEED_LIMIT = 4000;
    /**
     * Fraction of the layout size used as the default finish distance: a height of 2000 gives a
     * vertical anchor of 500.
     */
    private static final float BACK_FACTOR = 0.25f;
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOP = 2;
    public static final int BOTTOM = 3;
    private final ViewDragHelper viewDragHelper;
    @DragEdge
    private int mDragEdge;
    /**
     * Set when a second pointer goes down. It blocks interception until dispatchTouchEvent sees UP
     * or CANCEL.
     */
    private boolean mIsMultiTouched;
    /**
     * Last state reported by ViewDragHelper, kept so that a change from dragging or settling to
     * idle can be detected.
     */
    private int draggingState;
    /**
     * Absolute distance of the child from its rest position along the active axis, updated on
     * every position change.
     */
    private int draggingOffset;
    /**
     * Zero means unset. onSizeChanged fills both anchors.
     */
    private float verticalFinishAnchor = 0.0f;
    private float horizontalFinishAnchor = 0.0f;
    private int verticalDragRange;
    private int horizontalDragRange;
    private OnFinishListener mOnFinishListener;
    /**
     * The single child that may be captured and moved.
     */
    private View target;
    /**
     * View whose scrollability decides whether a drag moves the child or is left to its content.
     */
    private View scrollChild;
    /**
     * True while transparency mode handles a vertical drag in onTouchEvent instead of in the
     * helper.
     */
    private boolean mIsDragingVertically;
    private float mInitialX;
    private float mInitialY;
    /**
     * True from ACTION_DOWN until a move leaves the slop, so the direction is picked only once per
     * gesture.
     */
    private boolean mJustReceivedDown;
    private int mTouchSlop;
    private SwipeBackDelegate swipeBackDelegate;
    private boolean mDrawShadow = true;
    private boolean mTransparencyEnabled;
    /**
     * Held weakly so this layout does not keep the listener reachable.
     */
    public WeakReference<OnPictureDragVerticalListener> mDragVerticalListenerWeakRef;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragEdge = TOP;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A sensitivity of 1.0 keeps the helper's default touch slop.
        viewDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelperCallBack());
    }

    public void setSwipeBackDelegate(SwipeBackDelegate swipeBackDelegate) {
        this.swipeBackDelegate = swipeBackDelegate;
    }

    public void setDrawShadow(boolean mDrawShadow) {
        this.mDrawShadow = mDrawShadow;
    }

    public void setTransparencyEnabled(boolean transparencyEnabled) {
        this.mTransparencyEnabled = transparencyEnabled;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.mOnFinishListener = listener;
    }

    /**
     * Resolves the child lazily on the first intercept, because children are not yet attached in
     * the constructor. With no children, target stays null and scrollChild is never set.
     */
    private void ensureTarget() {
        if (target == null) {
            if (getChildCount() > 1) {
                throw new IllegalStateException("SwipeBackLayout must contains only one direct child");
            }
            target = getChildAt(0);
            if (scrollChild == null && target != null) {
                if (target instanceof ViewGroup) {
                    findScrollView((ViewGroup) target);
                } else {
                    scrollChild = target;
                }
            }
        }
    }

    /**
     * Searches direct children only. The first list, scroll view, pager or web view found wins;
     * otherwise the group itself is used.
     */
    private void findScrollView(ViewGroup viewTree) {
        scrollChild = viewTree;
        if (viewTree.getChildCount() <= 0) {
            return;
        }
        final int childCount = viewTree.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewTree.getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView
                    || child instanceof ViewPager || child instanceof WebView) {
                scrollChild = child;
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        final int childWidth = width - getPaddingLeft() - getPaddingRight();
        final int childHeight = height - getPaddingTop() - getPaddingBottom();
        final int childLeft = getPaddingLeft();
        final int childTop = getPaddingTop();
        // The child always fills the padded area; any drag offset comes from the helper moving it.
        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            throw new IllegalStateException("SwipeBackLayout must contains only one direct child.");
        }
        if (getChildCount() > 0) {
            // EXACTLY specs force the child to the padded size, matching what onLayout gives it.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int chidHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
            getChildAt(0).measure(childWidthMeasureSpec, chidHeightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Ranges equal the full size, so a drag that reaches the range has moved the child
        // completely out.
        verticalDragRange = height;
        horizontalDragRange = width;
        // An anchor that is already positive is kept. Because only this method writes the anchors,
        // the first size seen fixes them: width 1080 gives a horizontal anchor of 270 even after
        // later resizes.
        verticalFinishAnchor = verticalFinishAnchor > 0 ? verticalFinishAnchor
                : verticalDragRange * BACK_FACTOR;
        horizontalFinishAnchor = horizontalFinishAnchor > 0 ? horizontalFinishAnchor
                : horizontalDragRange * BACK_FACTOR;
    }

    private int getDragRange() {
        switch (mDragEdge) {
            case LEFT:
            case RIGHT:
                return horizontalDragRange;
            case TOP:
            case BOTTOM:
                return verticalDragRange;
            default:
                return verticalDragRange;
        }
    }

    /**
     * With no delegate, every edge may be intercepted.
     */
    private boolean shouldIntercept(MotionEvent event, @DragEdge int edge) {
        return swipeBackDelegate == null ? true : swipeBackDelegate.enabled(event, edge);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared here because onInterceptTouchEvent returns early while the flag is set
                // and may never see the end of the gesture.
                mIsMultiTouched = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mIsMultiTouched) {
            return false;
        }

        final int action = ev.getActionMasked();
        // A second finger stops interception for the rest of this gesture.
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            mIsMultiTouched = true;
            return false;
        }

        try {

            // Any exception below is swallowed, and the method falls through to return false, so
            // the child keeps the events.
            ensureTarget();

            boolean shouldDragVertically = false;

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Raw coordinates keep the reference point fixed while the child itself moves.
                    mInitialX = ev.getRawX();
                    mInitialY = ev.getRawY();
                    mJustReceivedDown = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (mJustReceivedDown) {
                        mJustReceivedDown = false;


                        final float dx = ev.getRawX() - mInitialX;
                        final float dy = ev.getRawY() - mInitialY;

                        // Still within the touch slop: keep waiting for a clear direction.
                        if (Math.hypot(Math.abs(dx), Math.abs(dy)) < mTouchSlop) {
                            // Restoring the flag lets the next move try again. For example, with a
                            // slop of 16, dx 6 and dy 10 give a distance of about 11.7, so the
                            // gesture is still undecided.
                            mJustReceivedDown = true;
                            shouldDragVertically = true;
                        } else if (Math.abs(dy) > Math.abs(dx)) { // 竖直下拉
                            // 方便后面判断是竖直下拉还是竖直上滑
                            mDragEdge = (ev.getRawY() - mInitialY) > 0 ? TOP : BOTTOM;
                            // A downward dy selects TOP and an upward dy selects BOTTOM; for
                            // example, dy -50 with dx 10 gives BOTTOM.
                            shouldDragVertically = false;
                        } else  {
                            // Horizontal movement in either direction selects LEFT.
                            mDragEdge = LEFT;
                            shouldDragVertically = false;
                        }
                    }
                    break;
                }
            }
            // While the direction is undecided, the helper still sees the events so its own down
            // state stays current, and the delegate is not consulted.
            if (shouldDragVertically) {
                return viewDragHelper.shouldInterceptTouchEvent(ev);
            }

            if (!shouldIntercept(ev, mDragEdge)) {
                // Cancelling drops any half-tracked drag so the helper does not resume it later in
                // the gesture.
                viewDragHelper.cancel();
                return false;
            }

            // 需要自己处理MOVE拖动逻辑
            if (mTransparencyEnabled && action == MotionEvent.ACTION_MOVE && (mDragEdge == TOP || mDragEdge == BOTTOM)) {
                // Transparency mode takes vertical moves over directly: it clears the background,
                // cancels the helper, and returns true so onTouchEvent drives the drag.
                mIsDragingVertically = true;
                setBackgroundColor(Color.TRANSPARENT);
                viewDragHelper.cancel();
                return true;
            }

            return viewDragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mTransparencyEnabled && mIsDragingVertically) {
            final int action = event.getActionMasked();
            // Measured from the raw down point: positive when the finger is below it.
            final int yDiff = (int) (event.getRawY() - mInitialY);
            // Alpha falls to 0 once the offset reaches two thirds of the height. For example,
            // height 1500 and yDiff 500 give 1 - 0.5, so alpha is 127.
            final int alpha = (int) (255 * Math.max(1f - Math.abs(yDiff) * 1.5f / getHeight(), 0f));
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // DO NOTHING.
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (swipeBackDelegate != null) {
                        swipeBackDelegate.onMove(yDiff, alpha);
                    }
                    if(mDragVerticalListenerWeakRef!=null && mDragVerticalListenerWeakRef.get() !=null) {
                        // The fraction is yDiff over the room left in the drag direction. For
                        // BOTTOM that room is mInitialY; otherwise it is UIUtils.getScreenHeight(getContext()) minus
                        // mInitialY.
                        int maxYDiff = (int) (mDragEdge==BOTTOM ? mInitialY:UIUtils.getScreenHeight(getContext()) - mInitialY);
                        // The fraction is not clamped. For TOP with a screen height of 2000,
                        // mInitialY 500 and yDiff 300, maxYDiff is 1500 and the fraction is 0.2.
                        float fraction =Math.abs(yDiff)*1f/maxYDiff;
                        mDragVerticalListenerWeakRef.get().onDrag(fraction,false);

                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ends manual mode so the next gesture goes back through interception and the
                    // helper.
                    mIsDragingVertically = false;
                    if (swipeBackDelegate != null) {
                        swipeBackDelegate.onUp(yDiff, alpha);
                    }
                    break;
            }
        } else {
            try {
                // Every other touch goes to the helper; its exceptions are swallowed.
                viewDragHelper.processTouchEvent(event);
            } catch (Exception ignored) {
            }
        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation started by smoothScrollToX or smoothScrollToY, requesting
        // another frame until it reports completion.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean canChildScrollUp() {
        // Direction -1 asks whether the content can scroll toward its top, which a downward finger
        // drag would do.
        return ViewCompat.canScrollVertically(scrollChild, -1);
    }

    public boolean canChildScrollDown() {
        return ViewCompat.canScrollVertically(scrollChild, 1);
    }

    private boolean canChildScrollRight() {

        // Direction -1 asks whether the content can scroll toward its left start, which a
        // rightward finger drag would do.
        return ViewCompat.canScrollHorizontally(scrollChild, -1);
    }

    private boolean canChildScrollLeft() {

        return ViewCompat.canScrollHorizontally(scrollChild, 1);
    }


    /**
     * Requires the context to be an Activity, since the cast would otherwise throw. The content is
     * hidden before finishing so the exit shows only the fade.
     */
    private void finish() {
        Activity activity = (Activity) getContext();
        activity.findViewById(android.R.id.content).setVisibility(INVISIBLE);
        activity.finish();
        if (activity instanceof TransitionAwareActivity) {
            ((TransitionAwareActivity) activity).applyPendingTransition(0, android.R.anim.fade_out);
        } else {
            activity.overridePendingTransition(0, android.R.anim.fade_out);
        }
    }


    private class ViewDragHelperCallBack extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View view, int i) {
            // Only the single child is ever captured.
            return view == target;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return verticalDragRange;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return horizontalDragRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int dragTop = 0;
            // TOP allows only downward positions while the child cannot scroll up, clamped between
            // the top padding and the range: with a range of 800, a top of 900 becomes 800. Every
            // other case pins the child at 0.
            if (mDragEdge == TOP && !canChildScrollUp() && top > 0) {
                dragTop = Math.min(Math.max(top, getPaddingTop()), verticalDragRange);
            } else if (mDragEdge == BOTTOM && !canChildScrollDown() && top < 0) {
                // BOTTOM mirrors this for upward positions, keeping top between minus the range
                // and the top padding.
                dragTop = Math.min(Math.max(top, -verticalDragRange), getPaddingTop());
            }
            return dragTop;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int dragLeft = 0;
            if (mDragEdge == LEFT && !canChildScrollRight() && left > 0) {
                // LEFT and RIGHT clamp the horizontal position in the same way as the vertical
                // cases.
                dragLeft = Math.min(Math.max(left, getPaddingLeft()), horizontalDragRange);
            } else if (mDragEdge == RIGHT && !canChildScrollLeft() && left < 0) {
                dragLeft = Math.min(Math.max(left, -horizontalDragRange), getPaddingLeft());
            }
            return dragLeft;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != draggingState) { //  如果Drag的状态发生变化
                if (((draggingState == ViewDragHelper.STATE_DRAGGING
                        || draggingState == ViewDragHelper.STATE_SETTLING))
                        && state == ViewDragHelper.STATE_IDLE) { //说明从滑动返回到停止状态
                    if (draggingOffset == getDragRange()) { // 拖动距离等于拖动范围时结束页面
                        // A listener replaces the default finish. The exact equality holds because
                        // a hiding release settles the child to exactly the full range.
                        if (mOnFinishListener == null) {
                            finish();
                        } else {
                            mOnFinishListener.onFinish();
                        }
                    }
                }
                draggingState = state;
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            switch (mDragEdge) {
                case LEFT:
                case RIGHT:
                    // Horizontal drags only clear the background; no shade is drawn.
                    draggingOffset = Math.abs(left);
                    setBackgroundColor(Color.TRANSPARENT);
                    break;
                case TOP:
                case BOTTOM:
                    draggingOffset = Math.abs(top);
                    if (mDrawShadow) {
                        // The shade lightens as the child leaves: an offset of 200 out of 800
                        // gives alpha 0.75, which is about 191 in black.
                        float alpha = 1 - draggingOffset / (float) verticalDragRange;
                        int alphaBlack = getAlphaBlack(alpha);
                        setBackgroundColor(alphaBlack);
                    }
                    break;
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean shoudHide;
            // There is nothing to settle when the child is at rest or already fully out.
            if (draggingOffset == 0 || draggingOffset == getDragRange()) {
                return;
            }
            // The child hides on a fast enough fling or once it passes the anchor. With height
            // 2000, releasing at 600 passes the 500 anchor and settles to 2000, and the idle
            // transition then finishes.
            shoudHide = backBySpeed(xvel, yvel) || draggingOffset >= getFinishAnchor();

            switch (mDragEdge) {
                case LEFT:
                    smoothScrollToX(shoudHide ? horizontalDragRange : 0);
                    break;
                case RIGHT:
                    smoothScrollToX(shoudHide ? -horizontalDragRange : 0);
                    break;
                case TOP:
                    smoothScrollToY(shoudHide ? verticalDragRange : 0);
                    break;
                case BOTTOM:
                    smoothScrollToY(shoudHide ? -verticalDragRange : 0);
                    break;
            }
        }
    }

    /**
     * Black with the given opacity, where 0 to 1 maps to alpha 0 to 255.
     */
    private int getAlphaBlack(float alphaPercent) {
        return Color.argb((int) (255 * alphaPercent), 0, 0, 0);
    }

    private float getFinishAnchor() {
        switch (mDragEdge) {
            case LEFT:
            case RIGHT:
                return horizontalFinishAnchor;
            case TOP:
            case BOTTOM:
                return verticalFinishAnchor;
            default:
                return verticalFinishAnchor;
        }
    }

    /**
     * Velocities are negated for RIGHT and BOTTOM so that positive always points toward dismissal.
     * The fling must dominate the other axis and exceed the limit: for TOP, yvel 5000 with xvel
     * 300 returns true if the child cannot scroll up.
     */
    private boolean backBySpeed(float xvel, float yvel) {
        switch (mDragEdge) {
            case LEFT:
            case RIGHT:
                if (mDragEdge == RIGHT) {
                    xvel = -xvel;
                }
                if (Math.abs(xvel) > Math.abs(yvel) && xvel > AUTO_FINISHED_SPEED_LIMIT) {
                    return mDragEdge == LEFT ? !canChildScrollLeft() : !canChildScrollRight();
                }
                break;
            case TOP:
            case BOTTOM:
                if (mDragEdge == BOTTOM) {
                    yvel = -yvel;
                }
                if (Math.abs(yvel) > Math.abs(xvel) && yvel > AUTO_FINISHED_SPEED_LIMIT) {
                    return mDragEdge == TOP ? !canChildScrollUp() : !canChildScrollDown();
                }
                break;

        }
        return false;
    }

    private void smoothScrollToX(int finalLeft) {
        // The helper returns true while movement remains; invalidating leads to computeScroll,
        // which continues the animation.
        if (viewDragHelper.settleCapturedViewAt(finalLeft, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void smoothScrollToY(int finalTop) {
        if (viewDragHelper.settleCapturedViewAt(0, finalTop)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setDragVerticalListener(OnPictureDragVerticalListener dragVerticalListener) {
        // Replaces any earlier listener.
        mDragVerticalListenerWeakRef = new WeakReference<>(dragVerticalListener);
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * enabled can veto interception for an edge. onMove and onUp are called only in transparency
     * mode, with the vertical offset and the computed alpha.
     */
    public interface SwipeBackDelegate {
        boolean enabled(MotionEvent event, @DragEdge int edge);

        void onMove(int yDiff, int alpha);

        void onUp(int yDiff, int alpha);
    }

    /**
     * Source-retained, so it only lets lint check that ints passed as DragEdge are one of the four
     * constants.
     */
    @IntDef({TOP, BOTTOM, LEFT, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DragEdge {
    }

    public interface OnPictureDragVerticalListener {
        void onDrag(float fraction, boolean isDragged);
    }

}
