/*
 * Draws and edits a crop frame over an image that the base view pans, zooms and rotates through
 * imageMatrix. The frame is held twice: cropRect in content coordinates without padding, and
 * cropViewRect shifted by the left and top padding, which drawing and touch handling use; code
 * that moves the frame updates both. When the image is laid out, the frame is fitted to the view
 * at the target aspect ratio and the image is scaled to cover it. That matrix and frame are cached
 * so resetCrop can restore them. Edge drags, rotation, zoom and the posted ScaleAnimator then keep
 * the frame and the image consistent, and onDraw dims everything outside the frame before drawing
 * grid, border and corner marks.
 */
package com.ss.android.eyeu.edit.crop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.crop.Easing;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.DensityUtils;
import com.ss.android.eyeu.util.GeometryUtils;
import com.ss.android.eyeu.util.RectFUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class CropImageView extends TransImageView {
    /**
     * Crop frame in content coordinates, without padding; matrix and image-corner tests use this
     * one.
     */
    private final RectF cropRect = new RectF();
    /**
     * Same frame as cropRect but offset by getPaddingLeft() and getPaddingTop(); drawing, touch
     * hit tests and the cached rectangles use this one.
     */
    private final RectF cropViewRect = new RectF();
    /**
     * Scratch copy of cropRect used when computing scale deltas.
     */
    private final RectF tempRect = new RectF();

    /**
     * Shared scratch matrix, reset and reused by several methods, so no method may rely on its
     * contents after calling another.
     */
    private final Matrix rotateMatrix = new Matrix();

    /**
     * Corner-mark geometry in pixels, converted from dp in init; cornerLength also sets how close
     * a touch must be to an edge to grab it.
     */
    private float cornerOffset;
    private float cornerLength;
    private float cornerWidth;
    private Paint cornerPaint;

    /**
     * Fill paint for the four dimmed bands outside the frame.
     */
    private Paint dimPaint;
    private int defaultOverlayColor;
    private int pressedOverlayColor;

    private Paint framePaint;
    private boolean showFrame;

    private Paint gridPaint;
    private boolean showGrid;
    private int gridRows;
    private int gridCols;

    /**
     * True between touch down and up; the grid is drawn only while this is set, unless rotateMode
     * is on.
     */
    private boolean isDragging = false;

    //edge selector
    private Edge[] activeEdges;
    /**
     * Coordinates of the last ACTION_DOWN.
     */
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Target width/height ratio of the frame; 0 means the drawable's own intrinsic ratio is used.
     */
    private float aspectRatio;
    /**
     * Ratio that fixed-ratio drags preserve; set only by setupInitialImage.
     */
    private float currentAspectRatio;
    /**
     * Centers that scaleCropRect rotates the frame and the image around; recomputed whenever the
     * frame is laid out or reset.
     */
    private PointF cropCenter;
    private PointF cropViewCenter;

    /**
     * When true, dragging an edge also moves a neighbouring edge so the frame keeps
     * currentAspectRatio.
     */
    private boolean fixedRatio = false;
    /**
     * Smallest size in pixels a drag may leave the frame, 90dp.
     */
    private int minCropSize;

    /**
     * Scale limits derived in saveCropState or setupInitialImage: minScale makes the image just
     * cover the frame and maxScale is maxScaleFactor times that.
     */
    private float minScale;
    private float maxScale;
    private float maxScaleFactor;
    /**
     * In rotate mode the grid is always drawn and has three times as many divisions.
     */
    private boolean rotateMode = false;
    /**
     * Endpoints for Canvas.drawLines, four floats per line; rebuilt on each draw while the frame
     * is non-empty.
     */
    private float[] gridLines = null;

    /**
     * Runnables removed by cancelPendingCallbacks; animationRunnable is the last ScaleAnimator
     * posted by centerCropInImage.
     */
    private Runnable pendingRunnable;
    private Runnable animationRunnable;

    private CropImageView.OnActionUpListener actionUpListener;
    /**
     * Snapshot taken by saveCropState right after layout; resetCrop restores matrix, frame, ratio
     * rectangles and aspect ratio from these.
     */
    private Matrix cachedMatrix = new Matrix();
    private RectF cachedCropRect = new RectF();
    private RectF cachedCropViewRect = new RectF();
    private RectF cachedRatioRect = new RectF();
    private float cachedAspectRatio = 0;
    /**
     * Flips on each successful scaleCropRect; while true the frame is in its cached orientation
     * and drags are bounded by cachedCropRect, otherwise by ratioViewRect.
     */
    private boolean useCachedRect = true;

    /**
     * Set on touch down when the touch landed near at least one frame edge; gates dragEdge.
     */
    private boolean isEdgeTouched = false;
    /**
     * Public flag read from outside the class.
     */
    public boolean cropEnabled = true;
    private boolean showCropBorder = true;

    /**
     * ratioRect and ratioViewRect hold a frame fitted to the view at the inverse aspect ratio,
     * that is the frame's other orientation.
     */
    private RectF initialCropViewRect = new RectF();
    private RectF ratioRect = new RectF();
    private RectF ratioViewRect = new RectF();
    /**
     * Set while a ScaleAnimator is running; scaleCropRect does nothing while it is true.
     */
    public boolean isAnimating = false;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads the styleable attributes first, because readAttributes creates the dim, frame and grid
     * paints and sets aspectRatio, then converts the fixed corner sizes from dp to pixels for the
     * current display density.
     */
    @Override
    protected void init(Context context, AttributeSet attrs, int defStyleAttr) {
        Logger2.debug("EP_TransImageView", "init");
        super.init(context, attrs, defStyleAttr);
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.cropImageView);
        readAttributes(styledAttributes);
        // The TypedArray must be recycled once all reads are done; no attribute is read after
        // this.
        styledAttributes.recycle();

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.cornerOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, displayMetrics);
        this.cornerLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, displayMetrics);
        this.cornerWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, displayMetrics);

        cornerPaint = createCornerPaint(context);
        minCropSize = DensityUtils.dpToPx(context, 90.0F);
    }

    /**
     * Runs once the base view has placed the drawable. Fits the frame, fits the inverse-ratio
     * frame, scales the image to cover the frame and caches that state, then applies the matrix
     * and reports the new scale and angle to the listener.
     */
    @Override
    public void onImageLaidOut() {
        Logger2.debug("EP_TransImageView", "onImageLaidOut");
        super.onImageLaidOut();
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            // Without a drawable there is no intrinsic size to fit against, so nothing is laid
            // out.
            return;
        }
        final float width = drawable.getIntrinsicWidth();
        final float height = drawable.getIntrinsicHeight();
        // An unset ratio is taken from the image, e.g. 4000 by 3000 gives 1.333.
        if (aspectRatio == 0) {
            aspectRatio = width / height;
        }
        // Order matters: saveCropState reads cropRect, cropViewRect, ratioViewRect and ratioRect,
        // so both layout steps must run before it.
        setupCropBounds();
        setupRatioRects();
        saveCropState(width, height);
        // saveCropState only fills imageMatrix; this call applies it to the view.
        setImageMatrix(imageMatrix);
        if (transformListener != null) {
            transformListener.onScale(getCurrentScale());
            transformListener.onRotate(getCurrentAngle());
        }
    }

    /**
     * Clamps a relative zoom so the resulting scale stays within [minScale, maxScale]. E.g.
     * current scale 2, maxScale 3, deltaScale 2: 2 times 2 is 4, over the limit, so 3 / 2 = 1.5 is
     * passed and the scale ends at exactly 3. A deltaScale of exactly 1 does nothing.
     */
    @Override
    public void zoomWithinLimits(float deltaScale, float focusX, float focusY) {
        if (deltaScale > 1) {
            if (getCurrentScale() * deltaScale <= getMaxScale()) {
                super.zoomWithinLimits(deltaScale, focusX, focusY);
            } else {
                super.zoomWithinLimits(getMaxScale() / getCurrentScale(), focusX, focusY);
            }
        } else if (deltaScale < 1) {
            if (getCurrentScale() * deltaScale >= getMinScale()) {
                super.zoomWithinLimits(deltaScale, focusX, focusY);
            } else {
                super.zoomWithinLimits(getMinScale() / getCurrentScale(), focusX, focusY);
            }
        }
    }

    /**
     * The image is drawn by the base class first, so the dim overlay, grid and corners sit on top
     * of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDimmedOverlay(canvas);
        drawGridAndBorder(canvas);
    }

    /**
     * White 3dp stroke used for the corner marks.
     */
    public static Paint createCornerPaint(Context context) {
        final float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        final Paint cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(width);
        cornerPaint.setStyle(Paint.Style.STROKE);
        return cornerPaint;
    }

    /**
     * Half-transparent white 2dp stroke for the frame border.
     */
    public static Paint createFramePaint(Context context) {
        final float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        final Paint framePaint = new Paint();
        framePaint.setColor(Color.parseColor("#7FFFFFFF"));
        framePaint.setStrokeWidth(width);
        framePaint.setStyle(Paint.Style.STROKE);
        return framePaint;
    }

    /**
     * Half-transparent white 1dp paint for the grid lines.
     */
    public static Paint createGridPaint(Context context) {
        final float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        final Paint gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#7FFFFFFF"));
        gridPaint.setStrokeWidth(width);
        return gridPaint;
    }

    /**
     * Returns the corners of cropRect that fall inside the image quadrilateral, in content
     * coordinates; an empty list means no frame corner lies on the image. imageCorners is read as
     * four x,y pairs.
     */
    protected List<PointF> getCropViewCornersInImage() {
        final List<PointF> result = new ArrayList<>();
        final float[] cropCorners = RectFUtils.toPointsArray(cropRect);
        for (int i = 0; i < 8; i += 2) {
            final float x = cropCorners[i];
            final float y = cropCorners[i + 1];
            if (GeometryUtils.isPointInQuad(x, y, imageCorners)) {
                result.add(new PointF(x, y));
            }
        }
        return result;
    }

    /**
     * True when the image, as currently transformed, fully covers the crop frame.
     */
    protected boolean isCropInImage() {
        return isImageCoveringCrop(imageCorners);
    }

    /**
     * Rotating both the image corners and the frame corners by minus the current angle makes the
     * image axis-aligned, so a plain bounding-box containment test works. Both sets are rotated
     * about the same pivot, so their relative placement, and the result, does not depend on that
     * pivot.
     */
    protected boolean isImageCoveringCrop(float[] corners) {
        rotateMatrix.reset();
        rotateMatrix.setRotate(-getCurrentAngle()); // negative to revert transform

        // Copied so that the caller's corner array is not changed by mapPoints.
        final float[] pureImageCorners = Arrays.copyOf(corners, corners.length);
        rotateMatrix.mapPoints(pureImageCorners);
        final float[] cropViewCorners = RectFUtils.toPointsArray(cropRect);
        rotateMatrix.mapPoints(cropViewCorners);

        final RectF imageBounds = RectFUtils.boundsOfPoints(pureImageCorners);
        final RectF cropViewBounds = RectFUtils.boundsOfPoints(cropViewCorners);

        return imageBounds.contains(cropViewBounds);
    }

    //CropImage vs Image
    public void centerCropInImage() {
        if (isCropInImage()) {
            return;
        }
        // Start position of the animation; ScaleAnimator measures its progress against these
        // values.
        final float imageX = imageOffset[0];
        final float imageY = imageOffset[1];
        final float scale = getCurrentScale();
        final float offsetX = cropRect.centerX() - imageX;
        final float offsetY = cropRect.centerY() - imageY;

        boolean zoom;
        float toX, toY, toScale;
        toScale = 0;

        rotateMatrix.reset();
        rotateMatrix.setTranslate(offsetX, offsetY);
        final float[] tempImageCorners = Arrays.copyOf(imageCorners, imageCorners.length);
        rotateMatrix.mapPoints(tempImageCorners);
        // zoom is true when translation alone is enough; ScaleAnimator then skips zooming.
        zoom = isImageCoveringCrop(tempImageCorners);
        //图片覆盖裁切框，只需要平移
        if (zoom) {
            final float[] offsets = getOutOfBoundsOffsets();
            toX = -(offsets[0] + offsets[2]);
            toY = -(offsets[1] + offsets[3]);
        } else {
            // The frame's bounding box after rotating by the current angle, compared with the
            // image's edge lengths, gives the factor that makes the image large enough.
            float scaleEdges = 0f;
            RectF mNewRect = new RectF(cropRect);
            rotateMatrix.reset();
            rotateMatrix.setRotate(getCurrentAngle());
            rotateMatrix.mapRect(mNewRect);
            float[] mImageArray = RectFUtils.computeEdgeLengths(imageCorners);
            scaleEdges = Math.max(mNewRect.width() / mImageArray[0], mNewRect.height() / mImageArray[1]);
            toX = offsetX;
            toY = offsetY;
            // toScale is an additive delta, not a target: with scale 2 and scaleEdges 1.5 it is 1,
            // and the animation ends at 2 + 1 = 3.
            toScale = scaleEdges * scale - scale;
        }
        animationRunnable = new ScaleAnimator(this, 500, imageX, imageY, toX, toY, scale, toScale, zoom);
        // The animator runs on the UI thread through post, a frame at a time, and can be cancelled
        // with cancelPendingCallbacks.
        post(animationRunnable);
    }

    /**
     * Measures, in the image's unrotated frame, how far each side of the crop frame sticks out of
     * the image. Left and top give positive values when the image edge lies inside the frame,
     * right and bottom negative values; sides that fit give 0. The four floats are then mapped as
     * two points by the current angle to bring the corrections back into view orientation.
     */
    private float[] getOutOfBoundsOffsets() {
        rotateMatrix.reset();
        rotateMatrix.setRotate(-getCurrentAngle()); // negative to revert transform

        final float[] pureImageCorners = Arrays.copyOf(imageCorners, imageCorners.length);
        final float[] cropViewCorners = RectFUtils.toPointsArray(cropRect);
        rotateMatrix.mapPoints(pureImageCorners);
        rotateMatrix.mapPoints(cropViewCorners);

        final RectF imageBounds = RectFUtils.boundsOfPoints(pureImageCorners);
        final RectF cropViewBounds = RectFUtils.boundsOfPoints(cropViewCorners);

        final float leftDiff = imageBounds.left - cropViewBounds.left;
        final float topDiff = imageBounds.top - cropViewBounds.top;
        final float rightDiff = imageBounds.right - cropViewBounds.right;
        final float bottomDiff = imageBounds.bottom - cropViewBounds.bottom;

        float[] offsets = new float[]{
                leftDiff > 0 ? leftDiff : 0,
                topDiff > 0 ? topDiff : 0,
                rightDiff < 0 ? rightDiff : 0,
                bottomDiff < 0 ? bottomDiff : 0,};

        rotateMatrix.reset();
        rotateMatrix.setRotate(getCurrentAngle());
        rotateMatrix.mapPoints(offsets);

        return offsets;
    }

    /**
     * Only stores the ratio; the frame is not recomputed here. With a drawable, 0 selects the
     * image's own ratio, and the cached grid lines are dropped so the next draw rebuilds them;
     * without a drawable the value is stored as given.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            aspectRatio = targetAspectRatio;
        } else {
            if (targetAspectRatio == 0) {
                aspectRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            } else {
                aspectRatio = targetAspectRatio;
            }

            gridLines = null;
        }
    }

    /**
     * Requires a drawable to be set, since getDrawable() is dereferenced directly.
     */
    public void setFixedAspsectRatio(float fixedAspectRatio) {
        setupInitialImage(fixedAspectRatio, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
    }

    /**
     * Lays the frame out at the image's own ratio, sets the scale limits and centers the image to
     * cover that frame, then switches aspectRatio to the requested ratio and lets updateCropBounds
     * fit the final frame inside the image. E.g. a 1080 by 810 frame over a 4000 by 3000 image
     * gives scale 0.27 on both axes and an image offset of 0,0 relative to the frame.
     */
    private void setupInitialImage(float ratio, int width, int height) {
        aspectRatio = (float) width / height;
        setupCropBounds();
        setupRatioRects();
        // Center the image and calculate native scale
        final float scale_x = cropRect.width() / width;
        final float scale_y = cropRect.height() / height;
        final float localScale = Math.max(scale_x, scale_y);

        minScale = localScale;
        maxScale = minScale * this.maxScaleFactor;
        Logger2.debug("EP_TransImageView", String.format("setupInitialImagePosition sacle[%s,%s]", scale_x, scale_y));

        final float imageX = (cropRect.width() - width * minScale) / 2 + cropRect.left;
        final float imageY = (cropRect.height() - height * minScale) / 2 + cropRect.top;

        imageMatrix.reset();
        imageMatrix.postScale(localScale, localScale);
        imageMatrix.postTranslate(imageX, imageY);
        setImageMatrix(imageMatrix);
        // Assigned only after the image matrix is set, so the image fit above uses the image's own
        // ratio and the frame below uses the requested one.
        aspectRatio = ratio;
        currentAspectRatio = aspectRatio;
        updateCropBounds();
        invalidate();
    }


    public void setFixedRatio(boolean fix) {
        fixedRatio = fix;
    }

    /**
     * Returns the live cropViewRect, not a copy, so changes by the caller move the frame.
     */
    public final RectF getRelativeCropRect() {
        return cropViewRect;
    }

    /**
     * Returns the live cached frame from saveCropState, in view coordinates.
     */
    public final RectF getCahceCropRect() {
        return cachedCropRect;
    }


    /**
     * Fills newState with copies of the frame, the image's bounding box, scale, angle, view-space
     * frame, ratio and matrix, so later edits here do not change the saved state.
     */
    public void saveState(CropParams newState) {
        newState.cropRect = new RectF(cropRect);
        newState.imageRect = RectFUtils.boundsOfPoints(imageCorners);
        newState.scale = getCurrentScale();
        newState.rotation = getCurrentAngle();
        newState.visibleRect = new RectF(cropViewRect);
        newState.aspectRatio = aspectRatio;
        newState.matrix = new Matrix(imageMatrix);
    }

    /**
     * Restores the layout-time snapshot and does nothing when the base view has no bitmap.
     * cropRect is rebuilt from the cached view-space frame by removing the padding, the centers
     * are recomputed for later rotations, the orientation flag returns to the cached side, and
     * centerCropInImage then animates the image under the frame if needed.
     */
    public void resetCrop() {
        if (getViewBitmap() != null) {
            logImageState("reset before", imageMatrix);
            imageMatrix.set(cachedMatrix);
            setImageMatrix(imageMatrix);
            aspectRatio = cachedAspectRatio;
            cropViewRect.set(cachedCropRect);
            cropRect.set(cachedCropRect.left - getPaddingLeft(),
                    cachedCropRect.top - getPaddingTop(),
                    cachedCropRect.right - getPaddingLeft(),
                    cachedCropRect.bottom - getPaddingTop());
            ratioViewRect.set(cachedCropViewRect);
            ratioRect.set(cachedRatioRect);
            cropCenter = new PointF(cropRect.centerX(), cropRect.centerY());
            cropViewCenter = new PointF(cropViewRect.centerX(), cropViewRect.centerY());
            useCachedRect = true;
            centerCropInImage();
            logImageState("reset done", imageMatrix);
            invalidate();
        }
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * Converts an absolute target scale into the relative delta that zoomWithinLimits expects.
     * Targets above maxScale are ignored, not clamped; targets below minScale are clamped to
     * minScale by zoomWithinLimits.
     */
    public void zoomToScale(float scale, float mPosX, float mPosY) {
        if (scale <= getMaxScale()) {
            zoomWithinLimits(scale / getCurrentScale(), mPosX, mPosY);
        }
    }

    //旋转：裁剪框中间
    public void postRotate(float deltaAngle) {
        // Rotates the image about the frame center, then zooms by the ratio of the rotated frame's
        // bounding box to the image's edge lengths, clamped to the scale limits, so the image
        // grows or shrinks to match the frame at the new angle.
        final float cx = cropRect.centerX();
        final float cy = cropRect.centerY();
        rotateAround(deltaAngle, cx, cy);
        zoomWithinLimits(getDeltaScaleForRotate(), cx, cy);
        float angle = getCurrentAngle();
        double angleAsRadians = Math.toRadians(angle);
        double sin = Math.sin(angleAsRadians);
        Logger2.debug("EP_TransImageView", String.format("postRotate angle=%s angleAsRadians=%s sin=%s", angle, angleAsRadians, sin));
    }

    /**
     * Turns the frame to its other orientation together with the image, for a nonzero angle while
     * no animation runs, and returns whether it did so. The frame is scaled by scale_x, shifted so
     * its center keeps its offset from the reference frame scaled by scale_x, rotated about the
     * stored centers, and the image is rotated and scaled by the same factor through the base
     * class, bypassing the clamp here. The two branches mirror each other and alternate with
     * useCachedRect.
     */
    public boolean scaleCropRect(float angle) {
        boolean result = false;
        if (angle != 0 && !isAnimating) {
            RectF mCroppedImageRect;
            float scale_x = 0;
            if (useCachedRect) {
                // E.g. no padding, a 1080 by 1600 view and a 4:3 image: the cached frame is 1080
                // by 810 and ratioViewRect is 1080 by 1440, so scale_x = 1080 / 810, about 1.333.
                scale_x = ratioViewRect.width() / cachedCropRect.height();
                mCroppedImageRect = new RectF(cachedCropRect);

                final float xOff = cropViewRect.centerX() - cachedCropRect.centerX();
                final float yOff = cropViewRect.centerY() - cachedCropRect.centerY();

                RectFUtils.scaleRect(mCroppedImageRect, scale_x);

                final float newCenterX = mCroppedImageRect.centerX() + xOff * scale_x;
                final float newCenterY = mCroppedImageRect.centerY() + yOff * scale_x;

                final float scaleOffX = newCenterX - cropViewRect.centerX();
                final float scaleOffY = newCenterY - cropViewRect.centerY();

                RectFUtils.scaleRect(cropViewRect, scale_x);
                RectFUtils.scaleRect(cropRect, scale_x);

                cropViewRect.offset(scaleOffX, scaleOffY);
                cropRect.offset(scaleOffX, scaleOffY);

                RectFUtils.rotateRect(cropRect, angle, cropCenter);
                RectFUtils.rotateRect(cropViewRect, angle, cropViewCenter);

                rotateAround(angle, cropCenter.x, cropCenter.y);
                super.zoomWithinLimits(scale_x, cropCenter.x, cropCenter.y);
            } else {
                // The reverse factor: cached width over the ratio frame's height, 1080 / 1440 =
                // 0.75 with the numbers above.
                scale_x = cachedCropRect.width() / ratioViewRect.height();
                mCroppedImageRect = new RectF(ratioViewRect);

                final float xOff = cropViewRect.centerX() - ratioViewRect.centerX();
                final float yOff = cropViewRect.centerY() - ratioViewRect.centerY();

                RectFUtils.scaleRect(mCroppedImageRect, scale_x);

                final float newCenterX = mCroppedImageRect.centerX() + xOff * scale_x;
                final float newCenterY = mCroppedImageRect.centerY() + yOff * scale_x;

                final float scaleOffX = newCenterX - cropViewRect.centerX();
                final float scaleOffY = newCenterY - cropViewRect.centerY();

                RectFUtils.scaleRect(cropViewRect, scale_x);
                RectFUtils.scaleRect(cropRect, scale_x);

                cropViewRect.offset(scaleOffX, scaleOffY);
                cropRect.offset(scaleOffX, scaleOffY);

                RectFUtils.rotateRect(cropRect, angle, cropCenter);
                RectFUtils.rotateRect(cropViewRect, angle, cropViewCenter);

                rotateAround(angle, cropCenter.x, cropCenter.y);

                super.zoomWithinLimits(scale_x, cropCenter.x, cropCenter.y);
            }

            // Flipped only after a successful turn, so the next call takes the other branch and
            // drags are bounded by the other reference frame.
            useCachedRect = !useCachedRect;
            result = true;
        }

        return result;
    }

    /**
     * Removing a callback that is null or not posted is harmless, so this can be called at any
     * time.
     */
    public void cancelPendingCallbacks() {
        removeCallbacks(animationRunnable);
        removeCallbacks(pendingRunnable);
    }

    /**
     * Multi-touch gestures are swallowed here without action. A move drags the grabbed edges and
     * stops the parent from intercepting so it cannot steal the drag; up and cancel hide the grid,
     * notify the listener and release that hold.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getPointerCount() > 1) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event.getX(), event.getY());
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return !isEdgeTouched;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyActionUp(event.getX(), event.getY());
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragEdge(event.getX(), event.getY());
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(true);
                return !isEdgeTouched;
        }
        return false;
    }

    /**
     * Rotate mode always shows the grid and triples its divisions.
     */
    public void setIsRotateMode(boolean isRotateMode) {
        rotateMode = isRotateMode;
        postInvalidate();
    }


    /**
     * Animates the image by toX,toY and, unless zoom is set, by the scale delta toScale from
     * fromScale. It runs a frame at a time and reposts itself until the duration ends or the image
     * covers the frame again.
     */
    private static class ScaleAnimator implements Runnable {
        private final long durationMs;
        private final long startTime;
        /**
         * Held weakly so a posted animator does not keep a detached view alive; it stops once the
         * view is collected.
         */
        private final WeakReference<CropImageView> viewRef;
        private final float x;
        private final float y;
        private final float toX;
        private final float toY;
        private final float fromScale;
        private final float toScale;
        private final boolean zoom;

        public ScaleAnimator(CropImageView view, long durationMs, float x, float y, float toX, float toY, float scaleFrom, float scaleTo,
                             boolean zoom) {
            viewRef = new WeakReference<>(view);
            this.durationMs = durationMs;
            // Timing starts at construction, not at the first run.
            startTime = System.currentTimeMillis();
            this.x = x;
            this.y = y;
            this.toX = toX;
            this.toY = toY;
            this.fromScale = scaleFrom;
            this.toScale = scaleTo;
            this.zoom = zoom;
        }

        @Override
        public void run() {
            final CropImageView cropImageView = viewRef.get();
            if (cropImageView == null) {
                return;
            }
            cropImageView.isAnimating = true;
            final long currentTime = System.currentTimeMillis();
            // Elapsed time capped at durationMs so the easing never overshoots.
            final float currentMs = Math.min(durationMs, currentTime - startTime);

            // Eased targets measured from the start position: they go from 0 toward toX, toY and
            // toScale as elapsed time reaches durationMs.
            final float newX = Easing.easeOutCubic(currentMs, 0, toX, durationMs);
            final float newY = Easing.easeOutCubic(currentMs, 0, toY, durationMs);
            final float newScale = Easing.easeInOutCubic(currentMs, 0, toScale, durationMs);

            if (currentMs < durationMs) {
                // Translates by the gap between the eased target and how far the image has already
                // moved from the start, so each frame lands on the curve regardless of earlier
                // frame timing.
                cropImageView.postTranslate(newX - (cropImageView.imageOffset[0] - x),
                        newY - (cropImageView.imageOffset[1] - y));
                if (!zoom) {
                    cropImageView.zoomToScale(fromScale + newScale, cropImageView.cropRect.centerX(), cropImageView.cropRect.centerY());
                }
                //in animate
                if (!cropImageView.isCropInImage()) {
                    // Reposting stops as soon as the image covers the frame, even before the
                    // duration ends.
                    cropImageView.post(this);
                    return;
                }
            }
            // Reached when time is up or coverage is restored, which re-enables scaleCropRect.
            cropImageView.isAnimating = false;
        }
    }

    public void setShowCropBorder(boolean showCropBorder) {
        this.showCropBorder = showCropBorder;
        postInvalidate();
    }

    /**
     * Reads the XML attributes and builds the dim, frame and grid paints.
     */
    private void readAttributes(@NonNull final TypedArray styledAttrs) {

        // aspect w/h ratio
        final float ratio_w = Math.abs(styledAttrs.getFloat(R.styleable.cropImageView_aspectX, 0));
        final float ratio_h = Math.abs(styledAttrs.getFloat(R.styleable.cropImageView_aspectY, 0));
        // Negative values are made positive first; if either side is 0 the ratio stays unset, e.g.
        // aspectX 16 and aspectY 9 give 1.778.
        if (ratio_w == 0 || ratio_h == 0) {
            this.aspectRatio = 0f;
        } else {
            this.aspectRatio = ratio_w / ratio_h;
        }

        // maxScale will be this many times minScale; default 10.
        this.maxScaleFactor = styledAttrs.getFloat(R.styleable.cropImageView_maxScaleFactor, 10f);

        // layers
        this.defaultOverlayColor = styledAttrs.getColor(R.styleable.cropImageView_overlayColor, getResources().getColor(R.color.default_overlay));
        this.pressedOverlayColor = styledAttrs.getColor(R.styleable.cropImageView_pressedOverlayColor, getResources().getColor(R.color.pressed_overlay));

        // dim
        this.dimPaint = new Paint();
        // The dim paint starts in the default overlay color.
        this.dimPaint.setStyle(Paint.Style.FILL);
        setDimmedLayer(this.defaultOverlayColor);

        // frame
        initFramePaint(styledAttrs);
        // Border off and grid on unless the layout says otherwise.
        this.showFrame = styledAttrs.getBoolean(R.styleable.cropImageView_showFrame, false);

        // grid
        initGridPaint(styledAttrs);
        this.showGrid = styledAttrs.getBoolean(R.styleable.cropImageView_showGrid, true);
    }


    /**
     * Changes the overlay color and schedules a redraw, which is safe from any thread.
     */
    private void setDimmedLayer(final int color) {
        this.dimPaint.setColor(color);
        postInvalidate();
    }

    /**
     * Covers the whole canvas except the frame with four bands: a strip left of the frame between
     * its top and bottom, a full-width band above, a strip to the right, and a full-width band
     * below.
     */
    private void drawDimmedOverlay(@NonNull final Canvas canvas) {
        // left, top, right, bottom
        canvas.drawRect(0, cropViewRect.top, cropViewRect.left, cropViewRect.bottom, dimPaint);
        canvas.drawRect(0, 0, canvas.getWidth(), cropViewRect.top, dimPaint);
        canvas.drawRect(cropViewRect.right, cropViewRect.top, canvas.getWidth(), cropViewRect.bottom, dimPaint);
        canvas.drawRect(0, cropViewRect.bottom, canvas.getWidth(), canvas.getHeight(), dimPaint);
    }

    /**
     * Nothing is drawn when showCropBorder is false. The grid divides the frame into gridRows
     * horizontal bands and gridCols vertical bands; with 3 and 3 that is 2 + 2 lines, 16 floats,
     * and in rotate mode 9 and 9, so 8 + 8 lines and 64 floats. Border and corner marks follow.
     */
    private void drawGridAndBorder(@NonNull final Canvas canvas) {
        if (showCropBorder) {
            int divisionsX = gridRows;
            int divisionsY = gridCols;

            if (rotateMode) {
                divisionsX *= 3;
                divisionsY *= 3;
            }

            if (showGrid) {
                // draw grid
                if (!cropViewRect.isEmpty()) {
                    // An alias, not a copy; the lines follow the current frame.
                    final RectF newRect = (cropViewRect);
                    this.gridLines = new float[4 * (divisionsX - 1) + 4 * (divisionsY - 1)];
                    int index = 0;
                    for (int i = 0; i < divisionsX - 1; i++) {
                        this.gridLines[index++] = newRect.left;
                        this.gridLines[index++] = newRect.height() * ((1f + i) / divisionsX) + newRect.top;
                        this.gridLines[index++] = newRect.right;
                        this.gridLines[index++] = newRect.height() * ((1f + i) / divisionsX) + newRect.top;
                    }

                    for (int i = 0; i < divisionsY - 1; i++) {
                        this.gridLines[index++] = newRect.width() * ((1f + i) / divisionsY) + newRect.left;
                        this.gridLines[index++] = newRect.top;
                        this.gridLines[index++] = newRect.width() * ((1f + i) / divisionsY) + newRect.left;
                        this.gridLines[index++] = newRect.bottom;
                    }
                }

                // Lines are only drawn while dragging, or always in rotate mode.
                if ((gridLines != null && gridPaint != null && isDragging) || rotateMode) {
                    if (gridPaint != null) {
                        canvas.drawLines(gridLines, gridPaint);
                    }
                }
            }

            // draw frame
            if (showFrame) {
                canvas.drawRect(cropViewRect, framePaint);
            }

            drawCorners(canvas);
        }
    }

    /**
     * Only the shared frame paint is built; the TypedArray is not read here.
     */
    private void initFramePaint(@NonNull final TypedArray array) {
        this.framePaint = createFramePaint(getContext());
    }

    /**
     * Grid counts default to three by three.
     */
    private void initGridPaint(@NonNull final TypedArray array) {
        this.gridPaint = createGridPaint(getContext());

        this.gridRows = array.getInt(R.styleable.cropImageView_gridRows, 3);
        this.gridCols = array.getInt(R.styleable.cropImageView_gridColums, 3);
    }

    /**
     * Fits the largest rectangle of aspectRatio into the view's content size and centers it on the
     * short axis, truncating to whole pixels. E.g. a 1080 by 1600 view with ratio 4/3: 1080 /
     * 1.333 = 810 fits, so halfDiff is 395 and cropRect is 0,395,1080,1205; the view-space copy
     * adds the padding.
     */
    private void setupCropBounds() {
        final int height = (int) (viewWidth / aspectRatio);
        if (height > viewHeight) {
            final int width = (int) (viewHeight * aspectRatio);
            final int halfDiff = (viewWidth - width) / 2;

            cropRect.set(halfDiff, 0, width + halfDiff, viewHeight);
            cropViewRect.set(halfDiff + getPaddingLeft(), getPaddingTop(), width + getPaddingLeft() + halfDiff, getPaddingTop() + viewHeight);
            initialCropViewRect.set(cropViewRect);
        } else {
            final int halfDiff = (viewHeight - height) / 2;
            cropRect.set(0, halfDiff, viewWidth, height + halfDiff);
            cropViewRect.set(getPaddingLeft(), halfDiff + getPaddingTop(), getPaddingLeft() + viewWidth, halfDiff + getPaddingTop() + height);
            initialCropViewRect.set(cropViewRect);
        }

        // New centers for later rotations in scaleCropRect.
        cropCenter = new PointF(cropRect.centerX(), cropRect.centerY());
        cropViewCenter = new PointF(cropViewRect.centerX(), cropViewRect.centerY());

        Logger2.debug("EP_TransImageView", String.format("setupCropBounds targetHeight=%s, mCropRect=%s, mCropViewRect=%s",
                height, cropRect, cropViewRect));
    }

    /**
     * Same fit as setupCropBounds but for the inverse ratio, giving the frame's other orientation.
     * With ratio 4/3 the inverse is 0.75, and a 1080 wide view gives height 1080 / 0.75 = 1440.
     */
    private void setupRatioRects() {
        final float height_aspectRatio = 1 / aspectRatio;
        final int height = (int) (viewWidth / height_aspectRatio);
        if (height > viewHeight) {
            final int width = (int) (height_aspectRatio * viewHeight);
            final int halfDiff = (viewWidth - width) / 2;

            ratioRect.set(getPaddingLeft() + halfDiff, getPaddingTop(), getPaddingLeft() + width + halfDiff, getPaddingTop() + viewHeight);
            ratioViewRect.set(getPaddingLeft() + halfDiff, getPaddingTop(), width + getPaddingLeft() + halfDiff, getPaddingTop() + viewHeight);
        } else {
            final int halfDiff = (viewHeight - height) / 2;
            ratioRect.set(0, halfDiff, viewWidth, height + halfDiff);
            ratioViewRect.set(getPaddingLeft(), halfDiff + getPaddingTop(), getPaddingLeft() + viewWidth, halfDiff + getPaddingTop() + height);
        }
    }

    /**
     * Fits a frame of aspectRatio inside the image's bounding box, clipped to the view size, and
     * centers it on the short axis from the image's top-left. E.g. image bounds 1080 by 810 at
     * 0,315 with ratio 1: 1080 would be too tall, so width 810 and halfDiff 135 give
     * 135,315,945,1125.
     */
    private void updateCropBounds() {
        if (this.aspectRatio == 0) {
            this.aspectRatio = (float) getDrawable().getIntrinsicWidth() / getDrawable().getIntrinsicHeight();
        }

        final RectF newRect = RectFUtils.boundsOfPoints(imageCorners);

        Logger2.debug("EP_TransImageView", String.format("image rect=%s", newRect));

        float height = Math.min(viewHeight, newRect.height());
        float width = Math.min(viewWidth, newRect.width());

        final int new_height = (int) (width / this.aspectRatio);
        if (new_height > height) {
            final int new_width = (int) (this.aspectRatio * height);
            final int halfDiff = (int) ((width - new_width) / 2f);
            this.cropRect.set(halfDiff, 0, halfDiff + new_width, height);
            this.cropRect.offset(newRect.left, newRect.top);
        } else {
            final int halfDiff = (int) ((height - new_height) / 2f);
            this.cropRect.set(0, halfDiff, width, halfDiff + new_height);
            this.cropRect.offset(newRect.left, newRect.top);
        }

        // The view-space frame is derived from cropRect here rather than computed separately.
        this.cropViewRect.set(this.cropRect);
        this.cropViewRect.offset(getPaddingLeft(), getPaddingTop());

        cropCenter = new PointF(cropRect.centerX(), cropRect.centerY());
        cropViewCenter = new PointF(cropViewRect.centerX(), cropViewRect.centerY());

        Logger2.debug("EP_TransImageView", String.format("updateCropBounds targetHeight=%s, mCropRect=%s, mCropViewRect=%s",
                new_height, cropRect, cropViewRect));
    }

    /**
     * Computes the image matrix that makes a w by h image just cover the frame and centers the
     * overflow. E.g. a 1080 by 810 frame and a 4000 by 2000 image: scales 0.27 and 0.405, the
     * larger wins, the image is 1620 wide, and imageX = (1080 - 1620) / 2 = -270. The result and
     * the current frames are stored as the reset snapshot.
     */
    private void saveCropState(final float w, final float h) {
        // Center the image and calculate native scale
        final float scale_x = cropRect.width() / w;
        // Taking the maximum, not the minimum, is what makes the image cover the frame instead of
        // fitting inside it.
        final float scale_y = cropRect.height() / h;
        final float localScale = Math.max(scale_x, scale_y);

        minScale = localScale;
        maxScale = minScale * this.maxScaleFactor;
        Logger2.debug("EP_TransImageView", String.format("setupInitialImagePosition sacle[%s,%s]", scale_x, scale_y));

        final float imageX = (cropRect.width() - w * minScale) / 2 + cropRect.left;
        final float imageY = (cropRect.height() - h * minScale) / 2 + cropRect.top;

        imageMatrix.reset();
        imageMatrix.postScale(localScale, localScale);
        imageMatrix.postTranslate(imageX, imageY);
        cachedMatrix.set(imageMatrix);
        cachedCropRect.set(cropViewRect);
        cachedCropViewRect.set(ratioViewRect);
        cachedRatioRect.set(ratioRect);
        cachedAspectRatio = aspectRatio;
    }

    /**
     * Same fit as setupCropBounds, returned as a new rectangle in content coordinates without
     * changing any state.
     */
    private RectF getCropBounds() {
        final RectF ret = new RectF();
        final int height = (int) (viewWidth / aspectRatio);
        if (height > viewHeight) {
            final int width = (int) (viewHeight * aspectRatio);
            final int halfDiff = (viewWidth - width) / 2;

            ret.set(halfDiff, 0, width + halfDiff, viewHeight);
        } else {
            final int halfDiff = (viewHeight - height) / 2;
            ret.set(0, halfDiff, viewWidth, height + halfDiff);
        }
        return ret;
    }

    /**
     * Returns an additive scale delta with a 1% margin. While an edge is held the factor is the
     * full-view frame width over the current frame width; otherwise it compares the rotated frame
     * with the image's edge lengths. E.g. oldScale 2 and a ratio of 1.2 give a factor of 1.212 and
     * a delta of 0.424.
     */
    private float getDeltaScale() {
        final float oldScale = getCurrentScale();
        RectFUtils.copyRect(cropRect, tempRect);
        RectF mNewRect = new RectF(tempRect);
        rotateMatrix.reset();
        rotateMatrix.setRotate(getCurrentAngle());
        rotateMatrix.mapRect(mNewRect);
        float scaleEdges = 0f;
        float[] mImageArray = RectFUtils.computeEdgeLengths(imageCorners);
        float bitmapRatio = isEdgeTouched ? getCropBounds().width() / cropRect.width(): Math.max(mNewRect.width() / mImageArray[0], mNewRect.height() / mImageArray[1]);
        scaleEdges = (float)(bitmapRatio * 1.01);
        return oldScale*scaleEdges - oldScale;
    }

    /**
     * Returns a multiplicative factor, not a delta, as zoomWithinLimits expects: the rotated
     * frame's bounding box over the image's edge lengths, whichever axis needs more.
     */
    private float getDeltaScaleForRotate() {
        RectFUtils.copyRect(cropRect, tempRect);
        RectF mNewRect = new RectF(tempRect);
        rotateMatrix.reset();
        rotateMatrix.setRotate(getCurrentAngle());
        rotateMatrix.mapRect(mNewRect);
        float[] mImageArray = RectFUtils.computeEdgeLengths(imageCorners);
        return Math.max(mNewRect.width() / mImageArray[0], mNewRect.height() / mImageArray[1]);
    }

    /**
     * Sums, over every frame corner outside the image, the vector from that corner's projection
     * onto the nearest image edge to the corner. Projections returning NaN are skipped. At 90 or
     * 270 degrees a corner level with its projection adds its vertical distance to the nearer edge
     * endpoint, doubles the Y total and stops the scan. The angle is truncated to whole degrees,
     * and at any multiple of 90 the Y total is halved.
     */
    private Pair<Float, Float> getDelta() {
        float totalDeltaX = 0.0f, totalDeltaY = 0.0f;
        final int angle = (int) getCurrentAngle();
        final float[] cornerPoints = RectFUtils.toPointsArray(cropRect);
        for (int i = 0; i < 8; i += 2) {
            final float x = cornerPoints[i];
            final float y = cornerPoints[i + 1];

            if (!GeometryUtils.isPointInQuad(x, y, imageCorners)) {
                final Pair<PointF, PointF> nearestEdge = GeometryUtils.getNearestEdgeEndpoints(x, y, imageCorners);
                final PointF nearestPoint = GeometryUtils.projectPointOntoLine(nearestEdge.first.x, nearestEdge.first.y,
                        nearestEdge.second.x, nearestEdge.second.y, x, y);
                if (!Float.isNaN(nearestPoint.x) && !Float.isNaN(nearestPoint.y)) {
                    totalDeltaX += x - nearestPoint.x;
                    totalDeltaY += y - nearestPoint.y;

                    if (angle % 180 == 90 && y == nearestPoint.y) {
                        if (GeometryUtils.distance(x, y, nearestEdge.first.x, nearestEdge.first.y) <
                                GeometryUtils.distance(x, y, nearestEdge.second.x, nearestEdge.second.y)) {
                            totalDeltaY += y - nearestEdge.first.y;
                        } else {
                            totalDeltaY += y - nearestEdge.second.y;
                        }

                        totalDeltaY *= 2;
                        break;
                    }
                }
            }
        }

        if (angle % 90 == 0) {
            totalDeltaY /= 2;
        }
        return new Pair<>(totalDeltaX, totalDeltaY);
    }

    public void setActionUpListener(CropImageView.OnActionUpListener listener) {
        this.actionUpListener = listener;
    }

    /**
     * Hides the drag-only grid and informs the listener; the touch coordinates are not passed on.
     */
    private void notifyActionUp(float x, float y) {
        this.isDragging = false;
        postInvalidate();
        if (this.actionUpListener != null) {
            this.actionUpListener.onActionUp();
        }
    }

    /**
     * Each corner gets an L of two strokes cornerLength long, pushed outward by cornerOffset; the
     * vertical stroke also extends cornerWidth past the edge so the two strokes meet without a
     * gap.
     */
    private void drawCorners(Canvas canvas) {
        final float left = cropViewRect.left;
        final float top = cropViewRect.top;
        final float right = cropViewRect.right;
        final float bottom = cropViewRect.bottom;

        canvas.drawLine(left - cornerOffset, top - this.cornerWidth,
                left - cornerOffset, top + cornerLength, cornerPaint);
        canvas.drawLine(left, top - cornerOffset,
                left + cornerLength, top - cornerOffset, cornerPaint);

        canvas.drawLine(right + cornerOffset, top - cornerWidth,
                right + cornerOffset, top + cornerLength, cornerPaint);
        canvas.drawLine(right, top - cornerOffset,
                right - cornerLength, top - cornerOffset, cornerPaint);

        canvas.drawLine(left - cornerOffset, bottom + cornerWidth,
                left - cornerOffset, bottom - cornerLength, cornerPaint);
        canvas.drawLine(left, bottom + cornerOffset,
                left + cornerLength, bottom + cornerOffset, cornerPaint);

        canvas.drawLine(right + cornerOffset, bottom + cornerWidth,
                right + cornerOffset, bottom - cornerLength, cornerPaint);
        canvas.drawLine(right, bottom + cornerOffset,
                right - cornerLength, bottom + cornerOffset, cornerPaint);
    }

    /**
     * Only the first slot is tested because getTouchedEdges fills the second slot only after the
     * first.
     */
    private void onTouchDown(float x, float y) {
        activeEdges = getTouchedEdges(x, y);
        isEdgeTouched = activeEdges[0] != Edge.NONE;
        this.isDragging = true;
        invalidate();
    }

    /**
     * Returns up to two edges whose line lies within cornerLength of the touch, tested in the
     * order left, right, top, bottom. The first match goes in slot 0 and later ones overwrite slot
     * 1. A touch outside the frame grown by cornerLength on every side hits nothing. E.g. a touch
     * 10px right of the left edge and 20px above the top gives LEFT and TOP, a corner drag.
     */
    private Edge[] getTouchedEdges(float x, float y) {
        final float left = cropViewRect.left;
        final float top = cropViewRect.top;
        final float right = cropViewRect.right;
        final float bottom = cropViewRect.bottom;

        float e = this.cornerLength;
        Edge[] ret = new Edge[2];
        ret[0] = ret[1] = Edge.NONE;

        if (x <= left + e && x >= left - e) {
            if (ret[0] == Edge.NONE) {
                ret[0] = Edge.LEFT;
            } else {
                ret[1] = Edge.LEFT;
            }
        }
        if (x <= right + e && x >= right - e) {
            if (ret[0] == Edge.NONE) {
                ret[0] = Edge.RIGHT;
            } else {
                ret[1] = Edge.RIGHT;
            }
        }
        if (y <= top + e && y >= top - e) {
            if (ret[0] == Edge.NONE) {
                ret[0] = Edge.TOP;
            } else {
                ret[1] = Edge.TOP;
            }
        }
        if (y <= bottom + e && y >= bottom - e) {
            if (ret[0] == Edge.NONE) {
                ret[0] = Edge.BOTTOM;
            } else {
                ret[1] = Edge.BOTTOM;
            }
        }

        if (x < left - e || x > right + e) {
            ret[0] = ret[1] = Edge.NONE;
        }

        if (y < top - e || y > bottom + e) {
            ret[0] = ret[1] = Edge.NONE;
        }

        return ret;
    }

    /**
     * Moves the grabbed edges to the touch point. Each edge is held between the reference frame,
     * cachedCropRect or ratioViewRect by orientation, and a position leaving the frame at least
     * minCropSize across. Only whether each delta is nonzero is used below, to decide which edges
     * move.
     */
    private void dragEdge(float x, float y) {
        if (!isEdgeTouched) {
            return;
        }
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();

        float deltaLeft = 0;
        float deltaRight = 0;
        float deltaTop = 0;
        float deltaBottom = 0;

        // The frame can never grow beyond the reference frame for its current orientation.
        final RectF oldCropRect = useCachedRect ? cachedCropRect : ratioViewRect;

        final float minLeftTouchBounds = cropViewRect.left + minCropSize;
        final float maxLeftTouchBounds = oldCropRect.left;
        final float minTopTouchBounds = cropViewRect.top + minCropSize;
        final float maxTopTouchBounds = oldCropRect.top;
        final float minRightTouchBounds = cropViewRect.right - minCropSize;
        final float maxRightTouchBounds = oldCropRect.right;
        final float minBottomTouchBounds = cropViewRect.bottom - minCropSize;
        final float maxBottomTouchBounds = oldCropRect.bottom;

        for (int i = 0; i < 2; ++i) {
            final Edge edge = activeEdges[i];
            if (Edge.NONE != edge) {
                switch (edge) {
                    case LEFT:
                        // E.g. left edge with frame right at 900 and minCropSize 270: x is capped
                        // at 630, then raised to the reference frame's left if it went past it.
                        if (x > minRightTouchBounds) {
                            x = minRightTouchBounds;
                        }
                        if (x < maxLeftTouchBounds) {
                            x = maxLeftTouchBounds;
                        }
                        deltaLeft = x - paddingLeft - oldCropRect.left;
                        break;
                    case RIGHT:
                        if (x < minLeftTouchBounds) {
                            x = minLeftTouchBounds;
                        }
                        if (x > maxRightTouchBounds) {
                            x = maxRightTouchBounds;
                        }
                        deltaRight = x - paddingLeft - oldCropRect.right;
                        break;
                    case TOP:
                        if (y > minBottomTouchBounds) {
                            y = minBottomTouchBounds;
                        }
                        if (y < maxTopTouchBounds) {
                            y = maxTopTouchBounds;
                        }
                        deltaTop = y - paddingTop - oldCropRect.top;
                        break;
                    case BOTTOM:
                        if (y < minTopTouchBounds) {
                            y = minTopTouchBounds;
                        }
                        if (y > maxBottomTouchBounds) {
                            y = maxBottomTouchBounds;
                        }
                        deltaBottom = y - paddingTop - oldCropRect.bottom;
                        break;
                    default:
                        break;
                }
            }
        }

        // With a fixed ratio a side edge drives the height: for ratio 1.5 and a new width of 600
        // the height becomes 400. The top edge moves with the bottom fixed if top was also
        // grabbed, otherwise the bottom moves. If that crosses the reference frame, the edge is
        // clamped and the width recomputed from the clamped height.
        if (fixedRatio) {
            if (deltaLeft != 0) {
                cropViewRect.left = x;
                cropRect.left = x - paddingLeft;
                //移动竖直方向边
                final float currentHeight = cropRect.width() / currentAspectRatio;
                if (deltaTop != 0) {
                    //移动水平方向
                    cropRect.top = cropRect.bottom - currentHeight;
                    cropViewRect.top = cropViewRect.bottom - currentHeight;
                    if (cropViewRect.top < maxTopTouchBounds) {
                        cropRect.top = maxTopTouchBounds - paddingTop;
                        cropViewRect.top = maxTopTouchBounds;
                        //调整左水平方向
                        final float new_width = cropRect.height() * currentAspectRatio;
                        cropRect.left = cropRect.right - new_width;
                        cropViewRect.left = cropViewRect.right - new_width;
                    }
                } else {
                    cropRect.bottom = cropRect.top + currentHeight;
                    cropViewRect.bottom = cropViewRect.top + currentHeight;
                    if (cropViewRect.bottom > maxBottomTouchBounds) {
                        cropRect.bottom = maxBottomTouchBounds - paddingTop;
                        cropViewRect.bottom = maxBottomTouchBounds;
                        //调整左水平方向
                        final float new_width = cropRect.height() * currentAspectRatio;
                        cropRect.left = cropRect.right - new_width;
                        cropViewRect.left = cropViewRect.right - new_width;
                    }
                }
            } else if (deltaRight != 0) {
                cropViewRect.right = x;
                cropRect.right = x - paddingLeft;
                //移动竖直方向边
                final float currentHeight = cropRect.width() / currentAspectRatio;
                if (deltaTop != 0) {
                    //移动水平方向
                    cropRect.top = cropRect.bottom - currentHeight;
                    cropViewRect.top = cropViewRect.bottom - currentHeight;
                    if (cropViewRect.top < maxTopTouchBounds) {
                        cropRect.top = maxTopTouchBounds - paddingTop;
                        cropViewRect.top = maxTopTouchBounds;
                        //调整右水平方向
                        final float new_width = cropRect.height() * currentAspectRatio;
                        cropRect.right = cropRect.left + new_width;
                        cropViewRect.right = cropViewRect.left + new_width;
                    }
                } else {
                    cropRect.bottom = cropRect.top + currentHeight;
                    cropViewRect.bottom = cropViewRect.top + currentHeight;
                    if (cropViewRect.bottom > maxBottomTouchBounds) {
                        cropRect.bottom = maxBottomTouchBounds - paddingTop;
                        cropViewRect.bottom = maxBottomTouchBounds;
                        //调整右水平方向
                        final float new_width = cropRect.height() * currentAspectRatio;
                        cropRect.right = cropRect.left + new_width;
                        cropViewRect.right = cropViewRect.left + new_width;
                    }
                }
            } else if (deltaTop != 0 && activeEdges[1] == Edge.NONE) {
                // Top-only drag: the width follows from the new height and the left edge moves
                // with the right fixed, and if the left crosses the reference frame the height is
                // recomputed instead.
                cropViewRect.top = y;
                cropRect.top = y - paddingTop;
                //移动水平方向
                final float currentWidth = cropRect.height() * currentAspectRatio;
                //调整左水平方向
                cropRect.left = cropRect.right - currentWidth;
                cropViewRect.left = cropViewRect.right - currentWidth;
                if (cropViewRect.left < maxLeftTouchBounds) {
                    cropRect.left = maxLeftTouchBounds - paddingLeft;
                    cropViewRect.left = maxLeftTouchBounds;
                    //调整上边
                    final float new_height = cropRect.width() / currentAspectRatio;
                    cropRect.top = cropRect.bottom - new_height;
                    cropViewRect.top = cropViewRect.bottom - new_height;
                }
            } else if (deltaBottom != 0 && activeEdges[1] == Edge.NONE) {
                // Bottom-only drag: the width follows from the new height with the left fixed, and
                // the right edge is clamped and the height recomputed if it crosses the reference
                // frame.
                cropViewRect.bottom = y;
                cropRect.bottom = y - paddingTop;
                //移动水平方向
                final float currentWidth = cropRect.height() * currentAspectRatio;
                cropRect.right = cropRect.left + currentWidth;
                cropViewRect.right = cropViewRect.left + currentWidth;
                if (cropViewRect.right > maxRightTouchBounds) {
                    cropRect.right = maxRightTouchBounds - paddingLeft;
                    cropViewRect.right = maxRightTouchBounds;
                    //调整下边
                    final float new_height = cropRect.width() / currentAspectRatio;
                    cropRect.bottom = cropRect.top + new_height;
                    cropViewRect.bottom = cropViewRect.top + new_height;
                }
            }
        } else {
            // Free ratio: every grabbed edge goes straight to the clamped touch point, in view
            // space and, without the padding, in content space.
            if (deltaLeft != 0) {
                cropViewRect.left = x;
                cropRect.left = x - paddingLeft;
            }

            if (deltaRight != 0) {
                cropViewRect.right = x;
                cropRect.right = x - paddingLeft;
            }

            if (deltaTop != 0) {
                cropViewRect.top = y;
                cropRect.top = y - paddingTop;
            }

            if (deltaBottom != 0) {
                cropViewRect.bottom = y;
                cropRect.bottom = y - paddingTop;
            }
        }
    }

    /**
     * Notified each time a touch ends or is cancelled.
     */
    public static interface OnActionUpListener {
        public void onActionUp();
    }

    /**
     * Frame sides a touch can grab; NONE marks an empty slot.
     */
    enum Edge {
        NONE, LEFT, RIGHT, TOP, BOTTOM
    }
}
