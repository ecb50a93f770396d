/*
 * Implements a sticker view that the user can drag, scale and rotate. Subclasses supply the
 * content's unscaled size and draw it. This class keeps the shared geometry (mTopLeftPoint,
 * mCenterPoint, mTotalScaleRate, mTotalRotateDegree), hit-tests touches against four optional
 * corner buttons and the content area, and draws the corner icons. On ACTION_DOWN, onTouchDown
 * picks CLICK, DRAG or INIT; a second finger switches to SCALE_ROTATE; onTouchMove then changes
 * the geometry and redraws only the union of the old and new bounds. The first onDraw must run
 * before the geometry means anything: initIfNeed places the sticker from the measured size or a
 * restored edit position, and updateControlRects builds the rectangles that the touch tests read.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.stickers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.eyeu.R;
import com.ss.android.eyeu.util.GeometryUtils;

/**
 * Also serves as a child of LayerFrameLayout: canHandleTouch tells the parent whether a touch
 * lands on this sticker, and dispatchOutsideTouch is called for touches that land elsewhere.
 */
public abstract class AbsSticker extends View implements LayerFrameLayout.ChildTouchHandler {

    public void setStickerInfo(StickerInfo stickerInfo) {
        mInfo = stickerInfo;
    }

    /**
     * Returns the internal point itself rather than a copy, so a caller that writes to it changes
     * the center that rotation and scaling pivot on.
     */
    public final PointF getCenterPointF() {
        return mCenterPoint;
    }

    /**
     * A null bitmap is ignored and the previous icon stays; a non-null one also switches the flip
     * button on for both hit tests and drawing.
     */
    public final void setLeftTopBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mLeftTopBitmap = bitmap;
            mFlipButtonVisible = true;
        }
    }

    /**
     * A null bitmap is ignored; a non-null one switches the rotate button on, and from then on
     * drawCornerBitmaps can rely on the bitmap being present.
     */
    public final void setLeftBottomBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mLeftBottomBitmap = bitmap;
            mRotateButtonVisible = true;
        }
    }

    /**
     * Same rule as the other corner setters: only a non-null bitmap is stored, and storing it
     * makes the change button visible.
     */
    public final void setRightTopBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mRightTopBitmap = bitmap;
            mChangeButtonVisible = true;
        }
    }

    /**
     * Only a non-null bitmap is stored, and storing it makes the delete button visible and
     * hit-testable.
     */
    public final void setRightBottomBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mRightBottomBitmap = bitmap;
            mDeleteButtonVisible = true;
        }
    }

    public final void setDoubleClickListener(DoubleClickListener listener) {
        this.mDoubleClickListener = listener;
    }

    public final void setSingleClickListener(SingleClickListener listener) {
        this.mSingleClickListener = listener;
    }

    public final void setLostClickListener(LostClickListener listener) {
        this.mLostClickListener = listener;
    }

    /**
     * Each Corner maps to one listener field: LEFT_TOP to flip, LEFT_BOTTOM to rotate, RIGHT_TOP
     * to change, RIGHT_BOTTOM to delete. Passing null clears that corner's callback, but the
     * button still consumes touches in onTouchDown.
     */
    public final void setCornerListener(Corner corner, CornerClickListener listener) {
        switch (corner) {
            case LEFT_TOP:
                mFlipButtonListener = listener;
                break;
            case LEFT_BOTTOM:
                mRotateButtonListener = listener;
                break;
            case RIGHT_TOP:
                mChangeButtonListener = listener;
                break;
            case RIGHT_BOTTOM:
                mDeleteButtonListener = listener;
        }
    }

    /**
     * Switches to SCALE_ROTATE outside the normal ACTION_DOWN path. The event point becomes the
     * previous touch, so the next single-finger move measures both its rotation angle and its
     * distance around mCenterPoint from here.
     */
    public final void beginScaleRotate(MotionEvent event) {
        mState = State.SCALE_ROTATE;
        mLastTouchPoint.set(event.getX(), event.getY());
        invalidateSticker();
    }

    /**
     * getEditInfo uses this type to choose the StickerModel subclass. If it is null or unmatched,
     * no model is created.
     */
    protected StickersType mStickersType;        // 图片/字幕/文本气泡
    private ActionListener mActionListener;
    private DeleteListener mDeleteListener;
    /**
     * These are unscaled content sizes. getMiddleRectCurrWidth and getMiddleRectCurrHeight
     * multiply them by mTotalScaleRate for every layout and dirty-rect calculation.
     */
    protected abstract float getMiddleRectInitWidth();
    protected abstract float getMiddleRectInitHeight();

    private DoubleClickListener mDoubleClickListener;
    private SingleClickListener mSingleClickListener;
    private LostClickListener mLostClickListener;


    /**
     * Set by onTouchDown, by second-pointer events and by beginScaleRotate. onTouchMove acts only
     * in DRAG and SCALE_ROTATE; CLICK, INIT and DEFAULT leave moves without effect.
     */
    protected enum State {
        INIT,           // 初始状态，未进行任何操作
        CLICK,          // 点击状态
        DRAG,           // 移动状态
        SCALE_ROTATE,   // 缩放或旋转状态
        DEFAULT         // 其他状态
    }

    protected Resources mResources;
    private State mState = State.INIT;          // 当前状态
    protected StickerInfo mInfo;
    /**
     * Cached model. The first getEditInfo call creates it, and later calls re-init the same object
     * with the current geometry.
     */
    private StickerModel mEditInfo;
    protected boolean mHasEditInfo;

    /**
     * 四个角的矩形和对应的图片，角标答题顺序为 左上、左下、右上、右下
     */
    protected final RectF mLeftTopRect = new RectF();
    private Bitmap mLeftTopBitmap;
    private final Matrix mLeftTopMatrix = new Matrix();
    /**
     * Besides marking a set icon, this flag is cleared on every ACTION_MOVE and restored on UP or
     * CANCEL when a bitmap exists. The flip icon is therefore hidden and untouchable while
     * dragging.
     */
    private boolean mFlipButtonVisible = false;
    /**
     * Set only when the flip listener handled the down event; ACTION_UP then skips the onUp
     * notification for that gesture.
     */
    private boolean cornerTouched = false;
    private CornerClickListener mFlipButtonListener = null;
    private final RectF mLeftBottomRect = new RectF();
    private Bitmap mLeftBottomBitmap;
    private final Matrix mLeftBottomMatrix = new Matrix();
    private boolean mRotateButtonVisible = false;
    private CornerClickListener mRotateButtonListener = null;

    private final RectF mRightTopRect = new RectF();
    private Bitmap mRightTopBitmap;
    private final Matrix mRightTopMatrix = new Matrix();
    private boolean mChangeButtonVisible = false;
    private CornerClickListener mChangeButtonListener = null;
    private final RectF mRightBottomRect = new RectF();
    private Bitmap mRightBottomBitmap;
    private final Matrix mRightBottomMatrix = new Matrix();
    private boolean mDeleteButtonVisible = false;
    private CornerClickListener mDeleteButtonListener = null;

    /**
     * Offset of the content's top-left (the outer box top-left plus half a corner) from the view
     * center. initIfNeed treats exactly (0,0) as "no saved position".
     */
    protected PointF mEditPosition = new PointF();  // 相对于控件中心的编辑位置

    /**
     * 用于旋转操作的矩阵
     */
    private final Matrix mRotateMatrix = new Matrix();

    /**
     * 当前的缩放比，旋转角度等其他变量，用来记录当前状态
     */
    protected float mTotalScaleRate = 1f;
    /**
     * Degrees about mCenterPoint. It is applied both to the canvas in onDraw and to every
     * rectangle used for hit tests and dirty areas.
     */
    protected float mTotalRotateDegree = 0f;

    /**
     * Both start at 0 until set. With max still 0, every scale gesture clamps mTotalScaleRate to
     * 0.
     */
    private float minScaleRate, maxScaleRate;        // 最小最大缩放倍数


    protected final RectF mMiddleRect = new RectF();
    /**
     * Created lazily in canHandleTouch for text bubbles; it holds the rotated bounds of the text
     * area only.
     */
    protected RectF mTextRect;

    private final PointF mLastTouchPoint = new PointF();
    /**
     * Finger positions from the previous two-finger event. The rotation delta is measured against
     * them, and both are replaced after each move.
     */
    private PointF mTouchPoint1;
    private PointF mTouchPoint2;
    /**
     * Distance from the center to a content corner at scale 1; single-finger scaling divides the
     * current touch distance by it.
     */
    private float mBaseDiagonal = 0;        // 根据图片生成的第一个的对角线距离中心的长度
    /**
     * Touches closer to the center than this snap the scale to the minimum; it equals
     * mBaseDiagonal times the minimum rate.
     */
    private float mMinScaleDistance;        // 判断触点是否到达放大缩小范围的临界值
    /**
     * Set when the second finger lifts, so the next DRAG move re-anchors on the remaining finger
     * instead of jumping by the gap between the fingers.
     */
    private boolean mNeedsTouchReset = false;
    private float mLastDistance = 0f;       // 多点触控时，最后的缩放距离参考点
    /**
     * Midpoint of the two fingers at the previous event; its change moves mCenterPoint during
     * pinch gestures.
     */
    private PointF mLastCenterPoint = null; // 多点触控时，最后的位移中心点参考点

    /**
     * 主中心
     */
    private final PointF mCenterPoint = new PointF();

    /**
     * Top-left of the outer box: the content plus half a corner on each side, so the corner icons
     * straddle the content edges.
     */
    private final PointF mTopLeftPoint = new PointF();

    /**
     * Only stored here and returned by copy(); nothing else in this class reads it.
     */
    private boolean mHideBackground = false;

    /**
     * 扩展后的触摸区域
     */
    private RectF mTouchRect = new RectF();
    /**
     * May stay null; Canvas.drawBitmap accepts a null paint.
     */
    private Paint mPaint = null;

    /**
     * Side length of each corner icon square. It is read from resources in init, can be overridden
     * by setCornerSize, and is multiplied by mFactor once in initIfNeed.
     */
    private float mCornerSize = 0;

    private boolean scaleEnabled = true;
    private boolean rotateEnabled = true;

    /**
     * While true, the next onDraw recomputes the position, center and base diagonal; initIfNeed
     * clears it, and setIsInitOnDraw(true) requests it again.
     */
    private boolean mNeedsInit = true;
    /**
     * Controls, together with mDrawBorderEnabled, whether the corner icons are drawn. A touch-down
     * sets it; outside touches and cancel clear it.
     */
    private boolean mIsEditable = false;

    /**
     * Bounds after and before the latest change. invalidateSticker redraws their union so no trace
     * of the old position is left.
     */
    private final RectF mDirtyRect = new RectF();
    private final RectF mDirtyRectBeforeMove = new RectF();
    private boolean mDrawBorderEnabled = true;

    /**
     * True for 500 ms after a touch-down; a second down in that window counts as a double click.
     */
    private boolean mPendingClick = false;
    private Handler mHandler;
    /**
     * Stays true from down to up only while the finger stays still, and decides whether ACTION_UP
     * calls performClick.
     */
    private boolean mCouldClick = false;

    /**
     * Records whether the last draw showed the corner icons. The flip button can be hit only while
     * this is true.
     */
    private boolean mBitmapsVisible = false;

    /**
     * Canvas scale from setCanvasFactor. initIfNeed applies it to the corner size, and also to the
     * scale and edit position of a restored sticker.
     */
    private float mFactor = 1;
    /**
     * Bit set selecting which ActionListener callbacks fire: 0x1 move, 0x2 up, 0x4 down.
     */
    private int mNotifyFlags = 0;

    public enum StickersType {
        TEXT,           // 普通文字
        IMAGE,          // 图片或贴纸
        TEXT_BUBBLE     // 文字气泡
    }

    /**
     * Before the first geometry update the dirty rect is empty, so the whole view is redrawn.
     * After that, only the union of the old and new rotated bounds is invalidated, widened by 1 px
     * on each side to cover the truncation to int.
     */
    private void invalidateSticker() {

        if (mDirtyRect.isEmpty()) {
            invalidate();
        } else {
            mDirtyRect.union(mDirtyRectBeforeMove);
            invalidate((int) mDirtyRect.left - 1, (int) mDirtyRect.top - 1,
                    (int) mDirtyRect.right + 1, (int) mDirtyRect.bottom + 1);
        }
    }

    /**
     * Returns the editable flag; onDraw uses it as one of the two conditions for drawing the
     * corner icons.
     */
    public boolean getInfo() {
        return mIsEditable;
    }



    /**
     * 设置是否可编辑
     *
     * @param isEditable 是否可编辑
     */
    public void setIsEditable(boolean isEditable) {
        this.mIsEditable = isEditable;
        invalidateSticker();
    }

    /**
     * Returns the draw-border flag, the second condition onDraw checks before drawing the corner
     * icons.
     */
    public boolean getPosition() {

        return mDrawBorderEnabled;
    }

    /**
     * Does not invalidate, so the change appears at the next redraw.
     */
    public void setDrawCorner(boolean enable) {

        this.mDrawBorderEnabled = enable;
    }

    public AbsSticker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The handler is bound to the main looper so the double-click timeout runs on the UI thread.
     * mTouchRadius is fixed here at twice the resource corner size; later changes from
     * setCornerSize or mFactor do not update it.
     */
    private void init() {

        mResources = getResources();
        mHandler = new Handler(Looper.getMainLooper());
        mCornerSize = mResources.getDimensionPixelSize(R.dimen.media_stickers_corner_size);
        mTouchRadius = mCornerSize * 2;
    }

    /**
     * Returns true once initIfNeed has run, that is, once the geometry has been laid out.
     */
    public final boolean getType() {

        return !mNeedsInit;
    }

    /**
     * mapRect rewrites each rectangle in place with the axis-aligned bounds of its rotated self,
     * so these tests use rotated areas. The rectangles keep these values until updateControlRects
     * rebuilds them on the next draw. Corner buttons are tested first so they win over the content
     * area. Only the flip button also requires the icons to have been drawn.
     */
    @Override
    public boolean canHandleTouch(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        mRotateMatrix.reset();
        mRotateMatrix.postRotate(mTotalRotateDegree, mCenterPoint.x, mCenterPoint.y);
        mRotateMatrix.mapRect(mLeftTopRect);
        if (mFlipButtonVisible && mLeftTopRect.contains(x, y) && mBitmapsVisible) {
            return true;
        }

        mRotateMatrix.mapRect(mLeftBottomRect);
        if (mRotateButtonVisible && mLeftBottomRect.contains(x, y)) {
            return true;
        }

        mRotateMatrix.mapRect(mRightTopRect);
        if (mChangeButtonVisible && mRightTopRect.contains(x, y)) {
            return true;
        }

        mRotateMatrix.mapRect(mRightBottomRect);
        if (mDeleteButtonVisible && mRightBottomRect.contains(x, y)) {
            return true;
        }

        // A text bubble accepts only its text area: the measured text width centered on the middle
        // rect, running down from its top by the text height. The int halving drops one pixel for
        // odd widths.
        if (this instanceof TextBubbleSticker) {
            TextBubbleSticker sticker = (TextBubbleSticker) this;
            if (mTextRect == null) {
                mTextRect = new RectF();
            }
            int realWidth = sticker.getTextRealWidth();
            int realHeight = sticker.getTextRealHeight();
            mTextRect.left = mMiddleRect.centerX() - realWidth / 2;
            mTextRect.right = mMiddleRect.centerX() + realWidth / 2;
            mTextRect.top = mMiddleRect.top;
            mTextRect.bottom = mMiddleRect.top + realHeight;
            mRotateMatrix.mapRect(mTextRect);
            mRotateMatrix.mapRect(mMiddleRect);
            return mTextRect.contains(x, y);
        } else if (this instanceof ImageSticker && ((ImageSticker) this).mNeedsExpand) {
            mRotateMatrix.mapRect(mMiddleRect);
            mTouchRect.set(mMiddleRect);
            mTouchRect.left -= mTouchRadius;
            mTouchRect.right += mTouchRadius;
            mTouchRect.top -= mTouchRadius;
            mTouchRect.bottom += mTouchRadius;
            return mTouchRect.contains(x, y);
        } else {
            mRotateMatrix.mapRect(mMiddleRect);
            return mMiddleRect.contains(x, y);
        }
    }

    /**
     * Leaves editing mode before notifying, so the listener sees the sticker as no longer
     * editable; the redraw triggered here hides the corner icons.
     */
    @Override
    public void dispatchOutsideTouch(MotionEvent event) {
        setIsEditable(false);
        if (mLostClickListener != null) {
            mLostClickListener.onLostClick(event);
        }
    }

    /**
     * Returns true for every action except CANCEL and unknown actions, so this view keeps
     * receiving the rest of a gesture it accepted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = true;
        switch (MotionEventCompat.getActionMasked(event)) {

            case MotionEvent.ACTION_DOWN:
                // A down within 500 ms of the previous one fires onDoubleClick and ends the
                // pending window. Otherwise it opens a new window that the delayed runnable
                // closes.
                if (mPendingClick) {
                    if (mDoubleClickListener != null)
                        mDoubleClickListener.onDoubleClick();
                    mPendingClick = false;
                } else {
                    mPendingClick = true;
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            mPendingClick = false;
                        }
                    };
                    mHandler.postDelayed(run, 500);
                }
                // The single-click callback fires on every down, including the second down of a
                // double click.
                if (mSingleClickListener != null)
                    mSingleClickListener.onSingleClick();
                // onTouchDown must run before the dirty rect is computed and before onDown is
                // sent, because it decides the state and the drag anchor.
                mCouldClick = true;
                mIsEditable = true;
                cornerTouched = false;
                onTouchDown(event);
                if (isDownNotified() && mActionListener != null) {
                    mActionListener.onDown(this);
                }
                updateDirtyRect();
                invalidateSticker();
                break;
            // Any second finger rules out a click for this gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                mCouldClick = false;
                // 多点触控
                onSecondPointerDown(event);
                break;

            // After the second finger lifts, the sticker returns to DRAG with a touch reset
            // pending, so the remaining finger keeps dragging without a jump.
            case MotionEvent.ACTION_POINTER_UP:
                mCouldClick = false;
                // 第二根手指离开
                onSecondPointerUp();
                break;

            case MotionEvent.ACTION_MOVE:
                // 检查是否移动距离超过阀值
                if (mState != State.DRAG || (Math.abs(event.getX() - mLastTouchPoint.x) > 2 ||
                        Math.abs(event.getY() - mLastTouchPoint.y) > 2)) {
                    // The click is cancelled for any move outside DRAG, or for a move of more than
                    // 2 px on either axis. Because mLastTouchPoint advances on each move, the
                    // threshold applies to each step rather than to the total.
                    mCouldClick = false;
                }
                // The flip icon is hidden while moving and is restored on UP or CANCEL only if a
                // bitmap was set.
                mFlipButtonVisible = false;
                onTouchMove(event);
                break;

            case MotionEvent.ACTION_UP:
                // performClick runs only if no move, second finger or cancel cleared mCouldClick
                // after the down.
                if (mCouldClick) {
                    performClick();
                }
                mCouldClick = false;
                mFlipButtonVisible = mLeftTopBitmap != null;
                // onUp is skipped for a gesture whose down the flip listener handled.
                if (isUpNotified() && mActionListener != null && !cornerTouched) {
                    mActionListener.onUp(this);
                }
                invalidateSticker();
                break;
            // A cancel also drops editing mode and the state, and returns false.
            case MotionEvent.ACTION_CANCEL:
                mCouldClick = false;
                mIsEditable = false;
                mState = State.DEFAULT;
                mFlipButtonVisible = mLeftTopBitmap != null;
                invalidateSticker();
                handled = false;
                break;
            // Any other masked action resets the state to DEFAULT, so later moves do nothing until
            // the next down.
            default:
                mState = State.DEFAULT;
                handled = false;
                break;
        }

        return handled;
    }


    /**
     * The first matching region wins: flip, rotate, change and delete corners, then the middle
     * rect (DRAG), then the expanded margin of an ImageSticker (DRAG). The rectangles hold
     * whatever the last updateControlRects or canHandleTouch left in them. A corner hit sets
     * CLICK, so the following moves neither drag nor rotate.
     */
    private void onTouchDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (mFlipButtonVisible && mLeftTopRect.contains(x, y) && mBitmapsVisible) {
            mState = State.CLICK;

            if (mFlipButtonListener != null) {
                mFlipButtonListener.onCornerClick(event);
                cornerTouched = true;
            }
        } else if (mRotateButtonVisible && mLeftBottomRect.contains(x, y)) {

            mState = State.CLICK;

            if (mRotateButtonListener != null) {
                mRotateButtonListener.onCornerClick(event);
            }
        } else if (mChangeButtonVisible && mRightTopRect.contains(x, y)) {

            mState = State.CLICK;

            if (mChangeButtonListener != null) {
                mChangeButtonListener.onCornerClick(event);
            }
        } else if (mDeleteButtonVisible && mRightBottomRect.contains(x, y)) {

            mState = State.CLICK;

            if (mDeleteButtonListener != null) {
                mDeleteButtonListener.onCornerClick(event);
            }
        } else if (mMiddleRect.contains(x, y)) {
            // 移动
            mState = State.DRAG;
            mLastTouchPoint.set(x, y);
        } else {
            // 其他点击区域
            if (this instanceof ImageSticker && ((ImageSticker) this).mNeedsExpand) {
                // Same margin as in canHandleTouch, but built from the current middle rect without
                // rotating it again.
                mTouchRect.set(mMiddleRect);
                mTouchRect.left -= mTouchRadius;
                mTouchRect.right += mTouchRadius;
                mTouchRect.top -= mTouchRadius;
                mTouchRect.bottom += mTouchRadius;
                if (mTouchRect.contains(x, y)) {
                    // 移动
                    mState = State.DRAG;
                    mLastTouchPoint.set(x, y);
                    return;
                }
            }
            // A touch outside every region leaves INIT, which onTouchMove ignores.
            mState = State.INIT;
        }
    }

    private void onSecondPointerUp() {
        mNeedsTouchReset = true;
        // 多点触控复位
        mState = State.DRAG;
        invalidateSticker();
    }

    /**
     * Records both fingers as the reference for the next two-finger move; mLastDistance and
     * mLastCenterPoint are what the first move's scale and translation are measured against.
     */
    private void onSecondPointerDown(MotionEvent event) {

        mTouchPoint1 = new PointF(event.getX(0), event.getY(0));
        mTouchPoint2 = new PointF(event.getX(1), event.getY(1));
        mLastDistance = (float) GeometryUtils.distance(mTouchPoint1, mTouchPoint2);
        mLastCenterPoint = GeometryUtils.midpoint(mTouchPoint1, mTouchPoint2);
        mState = State.SCALE_ROTATE;
    }

    /**
     * Inset in pixels that keeps the tracked finger position away from the view's edges, so a drag
     * cannot push the sticker fully out.
     */
    private static final int BORDER_RADIUS = 20;
    /**
     * Extra touch margin for expanded image stickers, set in init to twice the corner size.
     */
    private float mTouchRadius;

    /**
     * The point is first clamped to the view's left, top, right and bottom inset by BORDER_RADIUS;
     * with left 0 and right 1080, x stays within 20..1060. The listener's onMove fires after any
     * move when enabled, even in states that changed nothing.
     */
    private void onTouchMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        if (x < getLeft() + BORDER_RADIUS) {
            x = getLeft() + BORDER_RADIUS;
        }
        if (x > getRight() - BORDER_RADIUS) {
            x = getRight() - BORDER_RADIUS;
        }

        if (y < getTop() + BORDER_RADIUS) {
            y = getTop() + BORDER_RADIUS;
        }
        if (y > getBottom() - BORDER_RADIUS) {
            y = getBottom() - BORDER_RADIUS;
        }

        switch (mState) {
            case DRAG:  // 移动模式
                // Re-anchoring here makes the first move after a two-finger gesture translate by
                // 0.
                if (mNeedsTouchReset) {
                    // 停止多点触控后，更新触点位置
                    mLastTouchPoint.x = x;
                    mLastTouchPoint.y = y;
                    mNeedsTouchReset = false;
                }
                // The bounds before the move are captured before the points change, so the later
                // union covers both positions.
                updateDirtyRectBeforeMove();
                // 移动
                float tranX = x - mLastTouchPoint.x;
                float tranY = y - mLastTouchPoint.y;
                // Dragging shifts the top-left and the center by the same delta, keeping them
                // consistent without recomputing the size.
                mTopLeftPoint.x += tranX;
                mTopLeftPoint.y += tranY;
                mCenterPoint.x += tranX;
                mCenterPoint.y += tranY;
                mLastTouchPoint.x = x;
                mLastTouchPoint.y = y;

                updateDirtyRect();
                invalidateSticker();
                break;

            case SCALE_ROTATE: // 旋转或缩放模式
                // With both scale and rotate turned off, the move is ignored completely and does
                // not reach the onMove notification below.
                if (!scaleEnabled && !rotateEnabled) {
                    return;
                }
                updateDirtyRectBeforeMove();
                if (event.getPointerCount() == 1) {

                    // 对角线方式的缩放
                    double distance = GeometryUtils.distance(new PointF(x, y), mCenterPoint);
                    // Single-finger scaling is absolute: the rate is the touch's distance from the
                    // center divided by mBaseDiagonal. With a base of 100, a touch 150 px away
                    // gives 1.5, then clamped to the min and max rates.
                    if (scaleEnabled) {
                        // 缩放倍数过小
                        if (distance < mMinScaleDistance) {
                            // Equal to what the clamp below would give, since mMinScaleDistance is
                            // mBaseDiagonal times the minimum rate.
                            mTotalScaleRate = getMinScaleRate();
                        } else {
                            mTotalScaleRate = (float) (distance / mBaseDiagonal);
                            if (mTotalScaleRate < getMinScaleRate()) {
                                mTotalScaleRate = getMinScaleRate();
                            } if (mTotalScaleRate > getMaxScaleRate()) {
                                mTotalScaleRate = getMaxScaleRate();
                            }
                        }
                    }

                    // 旋转部分
                    if (rotateEnabled) {
                        // Rotation is incremental: the angle GeometryUtils reports between the
                        // previous and the current touch line through the center is subtracted on
                        // each move.
                        float rotateDegree = (float) GeometryUtils.angleBetween(mLastTouchPoint, mCenterPoint, new PointF(x, y), mCenterPoint);
                        mTotalRotateDegree -= rotateDegree;
                    }

                    // 更新触点
                    mLastTouchPoint.x = x;
                    mLastTouchPoint.y = y;
                    // The top-left is rebuilt from the fixed center and the new size, so scaling
                    // grows the sticker around its center.
                    mTopLeftPoint.x = mCenterPoint.x - mCornerSize / 2 - getMiddleRectCurrWidth() / 2;
                    mTopLeftPoint.y = mCenterPoint.y - mCornerSize / 2 - getMiddleRectCurrHeight() / 2;

                    updateDirtyRect();
                    invalidateSticker();
                } else if (event.getPointerCount() == 2) { // 多点触控
                    PointF currPoint1 = new PointF(event.getX(0), event.getY(0));
                    PointF currPoint2 = new PointF(event.getX(1), event.getY(1));
                    double currDistance = GeometryUtils.distance(currPoint1, currPoint2);
                    // 缩放
                    if (scaleEnabled) {

                        // Pinch scaling is relative to the previous event. Going from 200 px to
                        // 220 px between the fingers multiplies the rate by 1.1. mLastDistance is
                        // refreshed only while scaling is enabled.
                        float currScaleRate = (float) (currDistance / mLastDistance);
                        mLastDistance = (float) currDistance;
                        mTotalScaleRate *= currScaleRate;
                        if (mTotalScaleRate < getMinScaleRate()) {
                            mTotalScaleRate = getMinScaleRate();
                        }
                        if (mTotalScaleRate > getMaxScaleRate()) {
                            mTotalScaleRate = getMaxScaleRate();
                        }
                    }

                    // 旋转
                    if (rotateEnabled) {
                        // Rotation adds the angle between the current finger line and the previous
                        // one, which is then replaced below.
                        float rotateDegree = (float) GeometryUtils.angleBetween(currPoint1, currPoint2, mTouchPoint1, mTouchPoint2);
                        mTotalRotateDegree += rotateDegree;
                    }

                    // 移动
                    PointF currCenterPoint = GeometryUtils.midpoint(currPoint1, currPoint2);
                    // Moving the fingers' midpoint moves the center by the same amount; the
                    // top-left then follows from the center and the new size.
                    float translationX = currCenterPoint.x - mLastCenterPoint.x;
                    float translationY = currCenterPoint.y - mLastCenterPoint.y;
                    mCenterPoint.x += translationX;
                    mCenterPoint.y += translationY;
                    mTopLeftPoint.x = mCenterPoint.x - mCornerSize / 2 - getMiddleRectCurrWidth() / 2;
                    mTopLeftPoint.y = mCenterPoint.y - mCornerSize / 2 - getMiddleRectCurrHeight() / 2;

                    // 更新参考位移点
                    mLastCenterPoint = currCenterPoint;
                    // The reference points are replaced so the next event measures only its own
                    // change.
                    mTouchPoint1 = currPoint1;
                    mTouchPoint2 = currPoint2;
                    updateDirtyRect();
                    invalidateSticker();
                }
                break;
        }

        // Move notifications need both the move flag and a listener.
        if (isMoveNotified() && mActionListener != null) {
            mActionListener.onMove(this);
        }
    }

    /**
     * The outer box (content plus one corner size) is rotated about the center, and the
     * axis-aligned bounds of the result become the area to redraw.
     */
    private void updateDirtyRect() {

        mDirtyRect.set(mTopLeftPoint.x, mTopLeftPoint.y, mTopLeftPoint.x + mCornerSize + getMiddleRectCurrWidth(),
                mTopLeftPoint.y + mCornerSize + getMiddleRectCurrHeight());
        mRotateMatrix.reset();
        mRotateMatrix.postRotate(mTotalRotateDegree, mCenterPoint.x, mCenterPoint.y);
        mRotateMatrix.mapRect(mDirtyRect);
    }

    /**
     * Same box as updateDirtyRect, taken before a move. For text bubbles, and for expanded images,
     * it is stretched to include the left-top icon, which can stick out past the box.
     */
    private void updateDirtyRectBeforeMove() {
        mDirtyRectBeforeMove.set(mTopLeftPoint.x, mTopLeftPoint.y, mTopLeftPoint.x + mCornerSize + getMiddleRectCurrWidth(),
                mTopLeftPoint.y + mCornerSize + getMiddleRectCurrHeight());

        // 左上角标超出范围时，扩展刷新区域
        if (this instanceof TextBubbleSticker) {
            if (mLeftTopRect != null && mDirtyRectBeforeMove.top > mLeftTopRect.top) {
                mDirtyRectBeforeMove.top = mLeftTopRect.top - 1;
            }
        }
        if (this instanceof ImageSticker && ((ImageSticker) this).mNeedsExpand) {
            if (mLeftTopRect != null) {
                if (mDirtyRectBeforeMove.top > mLeftTopRect.top) {
                    mDirtyRectBeforeMove.top = mLeftTopRect.top - 1;
                }
                if (mDirtyRectBeforeMove.left > mLeftTopRect.left) {
                    mDirtyRectBeforeMove.left = mLeftTopRect.left - 1;
                }
            }
        }
        // Rotated about the current center so it matches what was last drawn.
        mRotateMatrix.reset();
        mRotateMatrix.postRotate(mTotalRotateDegree, mCenterPoint.x, mCenterPoint.y);
        mRotateMatrix.mapRect(mDirtyRectBeforeMove);
    }

    /**
     * Hook for subclasses. It runs on a canvas already rotated about mCenterPoint and before the
     * corner icons, so the icons draw on top.
     */
    protected void drawContent(Canvas canvas) {
    }

    /**
     * initIfNeed must come first, because updateControlRects and drawing read the position it
     * sets. The rectangles are built unrotated and the canvas is rotated instead. mBitmapsVisible
     * records whether the icons were shown, for the flip-button hit test.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initIfNeed();
        updateControlRects();

        canvas.rotate(mTotalRotateDegree, mCenterPoint.x, mCenterPoint.y);
        drawContent(canvas);

        if (getInfo() && getPosition()) {
            mBitmapsVisible = true;
            drawCornerBitmaps(canvas);
        } else {
            mBitmapsVisible = false;
        }
    }

    /**
     * Passing true makes the next onDraw lay the sticker out again from the measured size or
     * mEditPosition.
     */
    protected final void setIsInitOnDraw(boolean isInitOnDraw) {

        this.mNeedsInit = isInitOnDraw;
        invalidate();
    }

    /**
     * Recomputes the top-left from the center and the current scaled size, keeping the center
     * fixed after an outside scale change, and requests a redraw.
     */
    protected final void getScale() {

        mTopLeftPoint.x = mCenterPoint.x - mCornerSize / 2 - getMiddleRectCurrWidth() / 2;
        mTopLeftPoint.y = mCenterPoint.y - mCornerSize / 2 - getMiddleRectCurrHeight() / 2;
        invalidate();
    }

    protected final float getTotalScaleRate() {

        return mTotalScaleRate;
    }

    // 重置缩放比为1
    protected final void resetScaleRate() {
        mTotalScaleRate = 1.0f;
    }

    protected final RectF getMiddleRect() {
        return mMiddleRect;
    }

    protected final State getState() {

        return mState;
    }

    protected final float getTotalRotateDegree() {

        return mTotalRotateDegree;
    }

    /**
     * Scaled content width. At rate 1.5 with an init width of 200, this gives 300.
     */
    public float getMiddleRectCurrWidth() {

        return mTotalScaleRate * getMiddleRectInitWidth();
    }

    private float getMiddleRectCurrHeight() {

        return mTotalScaleRate * getMiddleRectInitHeight();
    }

    /**
     * Runs once per layout request. mCornerSize is multiplied by mFactor on every run, so repeated
     * runs compound it. A new sticker (mEditPosition equals 0,0) is centered in the view, and its
     * rotation and scale are reset to 0 and 1 after the size was read. A restored sticker gets its
     * scale and offset multiplied by mFactor and keeps the restored mBaseDiagonal.
     */
    private void initIfNeed() {
        if (mNeedsInit) {
            mCornerSize *= mFactor;
            boolean hasInitPosition = !mEditPosition.equals(0.0f, 0.0f);
            mTotalScaleRate *= hasInitPosition ? mFactor : 1;
            float currWidth = getMiddleRectCurrWidth();
            float currHeight = getMiddleRectCurrHeight();
            if (!hasInitPosition) {
                // getRandomInt returns 0, so new stickers land exactly at the view center.
                mTopLeftPoint.x = getLeft() + (getMeasuredWidth() / 2) - (currWidth / 2) - mCornerSize / 2 + getRandomInt();
                mTopLeftPoint.y = getTop() + (getMeasuredHeight() / 2) - (currHeight / 2) - mCornerSize / 2 + getRandomInt();
                mTotalRotateDegree = 0f;
                mTotalScaleRate = 1f;
            } else {
                // Inverse of getEditInfo with the factor applied. Width 1080, offset -120, factor
                // 1 and corner 40 put the top-left at 540-120-20 = 400.
                mTopLeftPoint.x = getMeasuredWidth() / 2 + mEditPosition.x * mFactor - mCornerSize / 2;
                mTopLeftPoint.y = getMeasuredHeight() / 2 + mEditPosition.y * mFactor - mCornerSize / 2;
            }
            // The center sits half a corner plus half the content inside the top-left.
            mCenterPoint.x = mTopLeftPoint.x + mCornerSize / 2 + currWidth / 2;
            mCenterPoint.y = mTopLeftPoint.y + mCornerSize / 2 + currHeight / 2;
            // For new stickers this is half the content diagonal: 120×160 content gives
            // sqrt(60²+80²) = 100.
            mBaseDiagonal = hasInitPosition ? mBaseDiagonal : (float) GeometryUtils.distance(mCenterPoint, new PointF(mCenterPoint.x + currWidth / 2, mCenterPoint.y + currHeight / 2));
            mMinScaleDistance = mBaseDiagonal * getMinScaleRate();
            mNeedsInit = false;
        }
    }

    /**
     * 更新位置信息，更新包围矩形
     */
    protected void updateControlRects() {
        // 计算角标位置
        float left = mTopLeftPoint.x;
        // The outer box spans the scaled content plus one corner size. Each corner square of
        // mCornerSize sits at one of its corners, and the middle rect is the box inset by half a
        // corner, so each icon is centered on a content corner.
        float top = mTopLeftPoint.y;
        float right = mTopLeftPoint.x + getMiddleRectCurrWidth() + mCornerSize;
        float bottom = mTopLeftPoint.y + getMiddleRectCurrHeight() + mCornerSize;
        mLeftBottomRect.left = left;
        mLeftBottomRect.bottom = bottom;
        mLeftBottomRect.top = mLeftBottomRect.bottom - mCornerSize;
        mLeftBottomRect.right = mLeftBottomRect.left + mCornerSize;
        mRightTopRect.right = right;
        mRightTopRect.top = top;
        mRightTopRect.left = mRightTopRect.right - mCornerSize;
        mRightTopRect.bottom = mRightTopRect.top + mCornerSize;
        mRightBottomRect.bottom = bottom;
        mRightBottomRect.top = mRightBottomRect.bottom - mCornerSize;
        mRightBottomRect.right = right;
        mRightBottomRect.left = mRightBottomRect.right - mCornerSize;

        // 计算包围矩形位置，矩形包围按钮边缘
        mMiddleRect.left = left + mCornerSize / 2;
        mMiddleRect.top = top + mCornerSize / 2;
        mMiddleRect.right = right - mCornerSize / 2;
        mMiddleRect.bottom = bottom - mCornerSize / 2;

        // The text bubble's left-top button sits just left of the centered text, from one corner
        // size above the middle rect down through the text height. A zero text width triggers a
        // re-measure before it is read again.
        if (this instanceof TextBubbleSticker) {
            // 文字宽度尚未计算时先重新测量
            int textRealWidth = ((TextBubbleSticker) this).getTextRealWidth();
            if (textRealWidth == 0) {
                ((TextBubbleSticker) this).invalidateSticker();
                textRealWidth = ((TextBubbleSticker) this).getTextRealWidth();
            }
            mLeftTopRect.left = mMiddleRect.centerX() - textRealWidth / 2.0f - mCornerSize;
            mLeftTopRect.right = mLeftTopRect.left + mCornerSize;
            mLeftTopRect.top = mMiddleRect.top - mCornerSize;
            mLeftTopRect.bottom = mLeftTopRect.top + mCornerSize + ((TextBubbleSticker) this).getTextRealHeight();
        } else if (this instanceof ImageSticker && ((ImageSticker) this).mNeedsExpand) {
            // Expanded images push the left-top icon out by half a corner, so it centers on the
            // outer box corner instead of the content corner.
            mLeftTopRect.left = left - mCornerSize / 2;
            mLeftTopRect.top = top - mCornerSize / 2;
            mLeftTopRect.bottom = mLeftTopRect.top + mCornerSize;
            mLeftTopRect.right = mLeftTopRect.left + mCornerSize;
        } else {
            mLeftTopRect.left = left;
            mLeftTopRect.top = top;
            mLeftTopRect.bottom = mLeftTopRect.top + mCornerSize;
            mLeftTopRect.right = mLeftTopRect.left + mCornerSize;
        }
    }

    /**
     * Each icon is counter-rotated by the sticker angle about its own center, scaled to
     * mCornerSize and moved to its corner rect; since the canvas is rotated forward, the icons
     * look upright. Each is drawn only when its visible flag is set, which the shown code sets
     * only alongside a non-null bitmap.
     */
    private void drawCornerBitmaps(Canvas canvas) {
        // 绘制四个角标
        // 左上角
        if (mFlipButtonVisible) {
            mLeftTopMatrix.reset();
            mLeftTopMatrix.postRotate(-mTotalRotateDegree, mLeftTopBitmap.getWidth() / 2, mLeftTopBitmap.getHeight() / 2);
            mLeftTopMatrix.postScale(mCornerSize * 1.0f / mLeftTopBitmap.getWidth(), mCornerSize * 1.0f / mLeftTopBitmap.getHeight());
            mLeftTopMatrix.postTranslate(mLeftTopRect.left, mLeftTopRect.top);
            canvas.drawBitmap(mLeftTopBitmap, mLeftTopMatrix, mPaint);
        }
        // 左下角
        if (mRotateButtonVisible) {
            mLeftBottomMatrix.reset();
            mLeftBottomMatrix.postRotate(-mTotalRotateDegree, mLeftBottomBitmap.getWidth() / 2, mLeftBottomBitmap.getHeight() / 2);
            mLeftBottomMatrix.postScale(mCornerSize * 1.0f / mLeftBottomBitmap.getWidth(), mCornerSize * 1.0f / mLeftBottomBitmap.getHeight());
            mLeftBottomMatrix.postTranslate(mLeftBottomRect.left, mLeftBottomRect.top);
            canvas.drawBitmap(mLeftBottomBitmap, mLeftBottomMatrix, mPaint);
        }
        // 右上角
        if (mChangeButtonVisible) {
            mRightTopMatrix.reset();
            mRightTopMatrix.postRotate(-mTotalRotateDegree, mRightTopBitmap.getWidth() / 2, mRightTopBitmap.getHeight() / 2);
            mRightTopMatrix.postScale(mCornerSize * 1.0f / mRightTopBitmap.getWidth(), mCornerSize * 1.0f / mRightTopBitmap.getHeight());
            mRightTopMatrix.postTranslate(mRightTopRect.left, mRightTopRect.top);
            canvas.drawBitmap(mRightTopBitmap, mRightTopMatrix, mPaint);
        }
        // 右下角
        if (mDeleteButtonVisible) {
            mRightBottomMatrix.reset();
            mRightBottomMatrix.postRotate(-mTotalRotateDegree, mRightBottomBitmap.getWidth() / 2, mRightBottomBitmap.getHeight() / 2);
            mRightBottomMatrix.postScale(mCornerSize * 1.0f / mRightBottomBitmap.getWidth(), mCornerSize * 1.0f / mRightBottomBitmap.getHeight());
            mRightBottomMatrix.postTranslate(mRightBottomRect.left, mRightBottomRect.top);
            canvas.drawBitmap(mRightBottomBitmap, mRightBottomMatrix, mPaint);
        }
    }

    /**
     * Always 0, so initIfNeed applies no offset.
     */
    private int getRandomInt() {

        return 0;
    }

    /**
     * Converts the geometry into an offset from the view center, the inverse of initIfNeed at
     * factor 1. Width 1080, top-left x 400 and corner 40 give 420-540 = -120. The scale, rotation
     * and base diagonal are passed as they are.
     */
    public StickerModel getEditInfo() {

        mEditPosition.x = mTopLeftPoint.x + mCornerSize / 2 - getMeasuredWidth() / 2;
        mEditPosition.y = mTopLeftPoint.y + mCornerSize / 2 - getMeasuredHeight() / 2;

        if (mEditInfo == null) {
            if (mStickersType == StickersType.IMAGE) {
                mEditInfo = new ImageStickerModel(mStickersType, mInfo, mEditPosition, mTotalScaleRate,
                        mTotalRotateDegree, mBaseDiagonal);
            } else if (mStickersType == StickersType.TEXT) {
                mEditInfo = new ColoredSticker(mStickersType, mInfo, mEditPosition, mTotalScaleRate,
                        mTotalRotateDegree, mBaseDiagonal);
            } else if (mStickersType == StickersType.TEXT_BUBBLE) {

                getMiddleRectCurrWidth();
                mEditInfo = new TextBubbleStickerModel(mStickersType, mInfo, mEditPosition, mTotalScaleRate,
                        mTotalRotateDegree, mBaseDiagonal);
            }
        } else {
            // Reinitializing keeps the existing type and info, so later changes to mStickersType
            // or mInfo do not reach a model that already exists.
            mEditInfo.init(mEditInfo.getType(), mEditInfo.getInfo(), mEditPosition, mTotalScaleRate,
                    mTotalRotateDegree, mBaseDiagonal);
        }

        return mEditInfo;
    }

    /**
     * Copies position, scale and rotation, and takes the base diagonal from getAlpha, matching the
     * last argument getEditInfo passes to the model constructors. A nonzero position makes
     * initIfNeed treat the sticker as restored, keeping this diagonal and applying mFactor.
     */
    public void setEditInfo(StickerModel editModel) {

        mEditInfo = editModel;
        mEditPosition.x = editModel.getPosition().x;
        mEditPosition.y = editModel.getPosition().y;
        mTotalScaleRate = editModel.getScale();
        mTotalRotateDegree = editModel.getRotation();
        mBaseDiagonal = editModel.getAlpha();
        setStickerInfo(editModel.getInfo());
        mHasEditInfo = true;
        invalidate();

    }

    /**
     * Must be set before initIfNeed runs, because that is the only place mFactor is applied.
     */
    public void setCanvasFactor(float factor) {

        this.mFactor = factor;
    }

    /**
     * Each setter clears its own bit and then sets it if requested, leaving the other flags as
     * they were.
     */
    public void setMoveNotified(boolean isMove) {

        mNotifyFlags = mNotifyFlags & (~FORE_NOTIFY_ALPHA);
        if (isMove) {
            mNotifyFlags = mNotifyFlags | FORE_NOTIFY_ALPHA;
        }
    }

    public void setUpNotified(boolean isUp) {

        mNotifyFlags = mNotifyFlags & (~FORE_NOTIFY_UP);
        if (isUp) {
            mNotifyFlags = mNotifyFlags | FORE_NOTIFY_UP;
        }
    }

    public void setDwonNotified(boolean isDown) {

        mNotifyFlags = mNotifyFlags & (~FORE_NOTIFY_DOWN);
        if (isDown) {
            mNotifyFlags = mNotifyFlags | FORE_NOTIFY_DOWN;
        }
    }

    /**
     * Flags 0b110 report move false, up true, down true.
     */
    public boolean isMoveNotified() {

        return (mNotifyFlags & FORE_NOTIFY_ALPHA) == FORE_NOTIFY_ALPHA;
    }

    public boolean isUpNotified() {

        // Shifting right by one and testing bit 0 checks the 0x2 bit.
        return ((mNotifyFlags >> 1) & FORE_NOTIFY_ALPHA) == FORE_NOTIFY_ALPHA;
    }

    public boolean isDownNotified() {

        // Shifting right by two and testing bit 0 checks the 0x4 bit.
        return ((mNotifyFlags >> 2) & FORE_NOTIFY_ALPHA) == FORE_NOTIFY_ALPHA;
    }

    public void setActionListener(ActionListener l) {

        mActionListener = l;
    }

    public ActionListener getOnListener() {

        return mActionListener;
    }

    /**
     * 贴纸移动、抬起、按下时的回调接口
     */
    public interface ActionListener {
        void onMove(AbsSticker sticker);

        void onUp(AbsSticker sticker);

        void onDown(AbsSticker sticker);
    }

    public void setDeleteListener(DeleteListener listener) {

        mDeleteListener = listener;
    }

    /**
     * Does nothing when no delete listener is set.
     */
    public void notifyDelete() {

        if (mDeleteListener != null) {
            mDeleteListener.onDelete();
        }
    }

    /**
     * 删除前景元素时回调接口
     */
    public interface DeleteListener {

        void onDelete();
    }

    /**
     * Returns the hide-background flag set by setHideBackground.
     */
    public boolean copy() {

        return mHideBackground;
    }

    public void setHideBackground(boolean isBackground) {

        mHideBackground = isBackground;
    }

    public enum Corner {
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
    }

    /**
     * 点击角标，按下时的回调
     */
    public interface CornerClickListener {

        void onCornerClick(MotionEvent event);
    }

    /**
     * 快速双击回调接口
     */
    public interface DoubleClickListener {

        void onDoubleClick();
    }

    public interface SingleClickListener {
        void onSingleClick();
    }

    public interface LostClickListener {
        void onLostClick(MotionEvent event);
    }

    public final float getMinScaleRate() {
        return minScaleRate;
    }

    public final void setMinScaleRate(float minScaleRate) {
        this.minScaleRate = minScaleRate;
    }

    public final float getMaxScaleRate() {
        return maxScaleRate;
    }

    public final void setMaxScaleRate(float maxScaleRate) {
        this.maxScaleRate = maxScaleRate;
    }

    /**
     * Takes effect on the next layout. initIfNeed still multiplies it by mFactor, but mTouchRadius
     * keeps the value from init.
     */
    public final void setCornerSize(float cornerSize) {

        this.mCornerSize = cornerSize;
    }

    public final void setCornerPaint(Paint paint) {

        this.mPaint = paint;
    }

    /**
     *   存储控件的缩放、旋转和平移状态
     */
    private static class SaveState extends BaseSavedState {

        /**
         * Scale, minimum scale, rotation and translation as written by writeToParcel; rotation is
         * held as whole degrees.
         */
        float saveStateScale;
        float saveStateMinScale;
        int saveStateRotateDegree;
        float saveStateTranslateX;
        float saveStateTranslateY;

        private SaveState(Parcelable superState, float scale, float minScale, int rotateDegree,
                         float translationX, float translationY) {

            super(superState);
            this.saveStateScale = scale;
            this.saveStateMinScale = minScale;
            this.saveStateRotateDegree = rotateDegree;
            this.saveStateTranslateX = translationX;
            this.saveStateTranslateY = translationY;
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them, after the superclass
         * state.
         */
        private SaveState(Parcel in) {
            super(in);
            saveStateScale = in.readFloat();
            saveStateMinScale = in.readFloat();
            saveStateRotateDegree = in.readInt();
            saveStateTranslateX = in.readFloat();
            saveStateTranslateY = in.readFloat();
        }

        /**
         * Android needs this public static CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SaveState> CREATOR
                = new Parcelable.Creator<SaveState>() {

            @Override
            public SaveState createFromParcel(Parcel in) {
                return new SaveState(in);
            }

            @Override
            public SaveState[] newArray(int size) {
                return new SaveState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel out, int flags) {

            super.writeToParcel(out, flags);
            out.writeFloat(saveStateScale);
            out.writeFloat(saveStateMinScale);
            out.writeInt(saveStateRotateDegree);
            out.writeFloat(saveStateTranslateX);
            out.writeFloat(saveStateTranslateY);
        }
    }

    /**
     * Bit masks for mNotifyFlags; ALPHA is the move bit and also the 1-bit mask the is...Notified
     * checks use after shifting.
     */
    private static final int FORE_NOTIFY_ALPHA = 0x1;
    private static final int FORE_NOTIFY_UP = 0x2;
    private static final int FORE_NOTIFY_DOWN = 0x4;
}
