/*
 * Builds the interactive collage editor. It places one zoomable cell view per photo at rectangles
 * given as fractions of the view, lets a photo be dragged onto another cell to swap the two, and
 * renders the final bitmap with a watermark. loadPhotos must run first: it sets ready, applies the
 * template and ratio, and creates the cells, which later calls need. Touch interception follows
 * the gesture: inside the starting cell, events go to that cell for zoom/pan, and once the finger
 * reaches another cell this view takes over, moves a faded thumbnail and swaps on release. The
 * moved, exchanged and scaled flags are set along the way and reported by getTrackEventJson.
 */
package com.ss.android.eyeu.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.collage.CollageConstant;
import com.ss.android.eyeu.image.EyeuGlide;
import com.ss.android.eyeu.model.Cell;
import com.ss.android.eyeu.model.CollageTemplate;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.util.ArrayUtils;
import com.ss.android.eyeu.util.BucketIds;
import com.ss.android.eyeu.util.ScreenUtils;
import com.ss.android.eyeu.util.UriPathResolver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollageView extends FrameLayout {

    private static final String TAG = CollageView.class.getSimpleName();
    /**
     * Each entry holds fractions (0 to 1) of this view's width and height. Index i matches
     * photoBitmaps, photoPaths and cellViews.
     */
    private RectF[] cellRects;
    private Bitmap[] photoBitmaps;
    private String[] photoPaths;
    private ImageView dragPreview;
    private Paint paint;
    private int backgroundColor;
    private int thumbnailSize;
    /**
     * Inset applied on every side of each cell's hit rectangle in findCellAt.
     */
    private int touchErrorSize;
    private Bitmap watermark;

    // drag related
    int selectedIndex;
    int targetIndex;

    boolean multiTouch;      // if multi-touch happens, intercept will return false

    Bitmap dragThumbnail;

    private List<CollageCellImageView> cellViews;

    /**
     * Set only by loadPhotos when the template has one cell per path. applyTemplate, layoutCells,
     * swapCells and renderCollage return early until then.
     */
    private volatile boolean ready = false;
    private CollageConstant.RatioType ratioType;
    private boolean moved;
    private boolean exchanged;
    private boolean scaled;
    private int photoCount;

    public CollageView(@NonNull Context context) {
        super(context);
        init();
    }

    public CollageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        cellViews = new ArrayList<>();
        moved = false;
        exchanged = false;
        scaled = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Logger2.d(TAG, "onLayout changed: "+changed+" left "+left+" top "+top+" right "+right+" bottom "+bottom);
        // Cell pixel sizes derive from this view's size, so they are recomputed only when the
        // bounds change.
        if (changed) {
            this.layoutCells();
        }
    }

    public CollageView applyTemplate(CollageTemplate template) {
        if (!ready) return this;

        if (template != null) {
            backgroundColor = template.getBackgroundColor();
            setBackgroundColor(backgroundColor);
            List<Cell> templateData = template.geTemplateData();
            // Template entry i fills cellRects[i]. A null entry is logged and leaves that slot as
            // it was.
            for (int i = 0; i < templateData.size(); i++) {
                final Cell cellRect = templateData.get(i);
                if (cellRect != null)
                    cellRects[i] = cellRect.getRectF();
                else {
                    Logger2.e(TAG, "set mRects cell is null");
                }
            }
        }

        return this;
    }

    public void loadPhotos(CollageTemplate template, String[] paths, CollageConstant.RatioType ratio) {
        thumbnailSize = (int) getResources().getDimension(R.dimen.collage_thumbnail_size);
        touchErrorSize = (int) getResources().getDimension(R.dimen.collage_touch_error_size);
        watermark = BitmapFactory.decodeResource(getResources(), R.drawable.water_mark);
        photoCount = paths.length;

        // When the template's cell count differs from paths.length nothing below runs and the view
        // stays not ready.
        if (template.geTemplateData().size() == photoCount) {
            cellRects = new RectF[photoCount];
            photoBitmaps = new Bitmap[photoCount];
            photoPaths = paths;
            // This must come before applyTemplate, which returns immediately while ready is false.
            ready = true;
            applyTemplate(template);
            setRatio(ratio);
            for (int i = 0; i < cellRects.length; i++) {
                final CollageCellImageView cell = new CollageCellImageView(getContext());
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);

                Point size = getImageSize(photoPaths[i]);
                // Copy of the index for the asynchronous callback below.
                int cellIndex = i;
                EyeuGlide.withRequests(getContext())
                        .asBitmap()
                        .dontAnimate()
                        .override(size.x, size.y)
                        .load(photoPaths[i])
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                Logger2.d(TAG, "onResourceReady: " + photoPaths[cellIndex] + " size: " + resource.getWidth() + "x" + resource.getHeight());
                                // Bitmaps arrive asynchronously in any order. Touch handling stays
                                // off until allPhotosLoaded finds every slot filled.
                                photoBitmaps[cellIndex] = resource;
                                cell.setImageBitmap(resource);
                            }
                        });

                addView(cell);
                cellViews.add(cell);
            }

            // The preview is added after the cells so it draws on top of them while dragging.
            dragPreview = new ImageView(this.getContext());
            dragPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            dragPreview.setAlpha(0.5f);
            dragPreview.setVisibility(INVISIBLE);
            addView(dragPreview);
            LayoutParams dragParams = new LayoutParams(thumbnailSize, thumbnailSize);
            dragPreview.setLayoutParams(dragParams);
        }
    }

    private Point getImageSize(String path) {
        MediaInfo mediaInfo = new MediaInfo();
        BucketIds.readMediaInfo(getContext(), mediaInfo, path);
        int width = mediaInfo.width;
        int height = mediaInfo.height;

        int maxPixel = 720;
        // Images are scaled down only when both sides exceed 720. A portrait 1080x1920 pins the
        // width, giving 720x1280. A landscape or square image pins the height, so 1920x1080 gives
        // 1280x720. A 600x2000 image is left as it is.
        if (width < height && width > maxPixel && height > maxPixel) {
            float ratio = (float) height / width;
            width = maxPixel;
            height = (int) (width * ratio);
        } else if (width > maxPixel && height > maxPixel) {
            float ratio = (float) width / height;
            height = maxPixel;
            width = (int) (height * ratio);
        }

        Logger2.d(TAG, "image: " + path + " size: " + width + "x" + height);
        return new Point(width, height);
    }

    public CollageView setRatio(CollageConstant.RatioType ratio) {
        // ratio changed
        if (ratioType == null) {
            ratioType = ratio;
        } else {
            if (ratioType != ratio)
                ratioType = ratio;
            else
                return this;
        }

        // This needs the view to already have layout params, so it must be attached to a parent
        // before loadPhotos or setRatio runs.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        Point screen = ScreenUtils.getScreenSize(getContext());

            // Square is screen width by screen width; otherwise 3:4, so a 1080px-wide screen gives
            // 1080x1440.
            if (ratio == CollageConstant.RatioType.oneToOne) {
                layoutParams.height = screen.x;
                layoutParams.width = screen.x;
            } else {
                layoutParams.width = screen.x;
                layoutParams.height = Math.round((screen.x / 3f) * 4);
            }
        setLayoutParams(layoutParams);
        return this;
    }

    public void layoutCells() {
        Logger2.d(TAG, "notifyLayout");
        if (!ready) return;
        int white = getWidth();
        int height = getHeight();
        for (int i = 0; i < cellRects.length; i++) {
            PhotoView cell = cellViews.get(i);
            // Fractions become margins and sizes; for example, left 0.5 and width 0.5 in a
            // 1080px-wide view give leftMargin 540 and width 540.
            int left = (int) (cellRects[i].left * white);
            int top = (int) (cellRects[i].top * height);
            int width = (int) (cellRects[i].width() * white);
            int cellHeight = (int) (cellRects[i].height() * height);
            LayoutParams layoutParams = new LayoutParams(width, cellHeight);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            cell.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Until every photo is loaded, this view never intercepts and the cells get all events.
        if (!allPhotosLoaded()) return false;

        if (ev.getPointerCount() > 1) {
            multiTouch = true;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // generate preview
            selectedIndex = findCellAt((int) ev.getRawX(), (int) ev.getRawY());
            Bitmap src = getSourceBitmap(selectedIndex);
            // With no bitmap, the gesture is left to the child cell.
            if (src == null) return false;
            dragThumbnail = ThumbnailUtils.extractThumbnail(src, thumbnailSize, thumbnailSize);
            dragPreview.setImageBitmap(dragThumbnail);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            multiTouch = false;
            // scaled
            if (cellViews.get(selectedIndex).getScale() != 1.0f) {
                scaled = true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // moved
            moved = true;
        }
        // Intercepts only for a single pointer that has reached a different cell. findCellAt
        // returns selectedIndex outside all cells, so passing over a gap does not start a drag.
        return !multiTouch && findCellAt((int) ev.getRawX(), (int) ev.getRawY()) != selectedIndex;
    }

    // show dragging graphic and high light
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragThumbnail == null || !allPhotosLoaded()) return true;
        // highlight edges and show drag preview
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Centres the thumbnail on the finger in this view's local coordinates.
                int left = (int) ev.getX() - dragThumbnail.getWidth() / 2;
                int top = (int) ev.getY() - dragThumbnail.getHeight() / 2;
                dragPreview.setX(left);
                dragPreview.setY(top);
                if (dragPreview.getVisibility() != VISIBLE) {
                    dragPreview.setVisibility(VISIBLE);
                }
                int tIndex = findCellAt((int) ev.getRawX(), (int) ev.getRawY());
                // Clearing first leaves only the current target and source highlighted.
                clearHighlights();
                if (tIndex != -1) {
                    cellViews.get(tIndex).setHighlight(true, 0);
                }
                if (tIndex != selectedIndex) {
                    // Mode 1 marks the source cell once the finger is over another cell.
                    cellViews.get(selectedIndex).setHighlight(true, 1);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                targetIndex = findCellAt((int) ev.getRawX(), (int) ev.getRawY());
                // Swaps only when released over a different cell; otherwise the source cell gets
                // its own bitmap again between restoring and re-saving the stored matrix.
                if (targetIndex != -1 && targetIndex != selectedIndex) {
                    swapCells(selectedIndex, targetIndex);
                } else {
                    cellViews.get(selectedIndex).restoreMatrix();
                    cellViews.get(selectedIndex).setImageBitmap(photoBitmaps[selectedIndex]);
                    cellViews.get(selectedIndex).saveMatrix();
                }
                clearHighlights();
                dragPreview.setVisibility(INVISIBLE);
            }
        }
        return true;
    }

    private boolean allPhotosLoaded() {
        if (photoBitmaps == null) return false;
        boolean loaded = true;
        for (int i = 0; i < photoBitmaps.length; i++) {
            if (photoBitmaps[i] == null) {
                loaded = false;
                break;
            }
        }
        return loaded;
    }

    // x and y are raw screen coordinates of the touch
    private int findCellAt(int x, int y) {
        // When no inset rectangle contains the point, the result is the current selectedIndex
        // rather than -1.
        int index = selectedIndex;
        for (int i = 0; i < cellViews.size(); i++) {
            Rect r = new Rect();
            cellViews.get(i).getGlobalVisibleRect(r);
            r.left += touchErrorSize;
            r.top += touchErrorSize;
            r.right -= touchErrorSize;
            r.bottom -= touchErrorSize;
            if (r.contains(x, y)) {
                index = i;
                break;
            }
        }

        return index;
    }

    private void swapCells(int from, int to) {
        if (!ready) return;
        if (from != -1 && to != -1) {
            ArrayUtils.swap(photoBitmaps, from, to);
            // Paths are swapped together with the bitmaps, so the fallback decode in
            // getSourceBitmap reads the right file for each slot. The cell views stay in place and
            // only receive new bitmaps.
            ArrayUtils.swap(photoPaths, from, to);
            cellViews.get(from).setImageBitmap(photoBitmaps[from]);
            cellViews.get(to).setImageBitmap(photoBitmaps[to]);
            exchanged = true;
        }
    }

    private void clearHighlights() {
        for (int i = 0; i < cellViews.size(); i++) {
            cellViews.get(i).setHighlight(false, 0);
        }
    }

    /**
     * Not calling super means child requests to stop interception have no effect, so
     * onInterceptTouchEvent keeps seeing every event.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // mute
    }

    //======================================================
    // rendering
    public Bitmap renderCollage(int width, int height) {
        if (!ready) return null;
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas outputCanvas = new Canvas(outputBitmap);
        outputCanvas.drawColor(backgroundColor);
        for (int i = 0; i < cellRects.length; i++) {
            Bitmap cell = getVisibleBitmap(i);
            Rect cellRect = toPixelRect(cellRects[i], width, height);
            // The visible part of each cell is stretched into that cell's pixel rectangle in the
            // output size.
            outputCanvas.drawBitmap(cell, new Rect(0, 0, cell.getWidth(), cell.getHeight()), cellRect, paint);
        }

        try {
            //do transformations for watermark
            float watermarkScaleRatio = 182f / watermark.getWidth();
            int margin_bottom_default = (int) (24 * watermarkScaleRatio);
            int margin_left_default = (int) (30 * watermarkScaleRatio);
            int customMargin = 0;
            Point screen = ScreenUtils.getScreenSize(getContext());

            if(this.cellRects != null && this.cellRects.length > 0 && this.cellRects[0] != null && this.cellRects[0].left > 0f && screen != null) {
                // If the first cell is inset from the left, half that inset in screen pixels is
                // added to both margins; for example, 0.02 on a 1080px screen adds round(10.8)=11.
                customMargin = Math.round(this.cellRects[0].left * screen.x / 2f);
            }

            Matrix resizeMatrix = new Matrix();
            resizeMatrix.postScale(watermarkScaleRatio, watermarkScaleRatio);
            // The field keeps the scaled copy, so a later render computes a ratio of about 1 from
            // the new width.
            watermark = Bitmap.createBitmap(watermark, 0, 0, watermark.getWidth(), watermark.getHeight(), resizeMatrix, true);

            int watermarkX = width - watermark.getWidth() - margin_left_default - customMargin;
            int watermarkY = height - watermark.getHeight() - margin_bottom_default - customMargin;
            outputCanvas.drawBitmap(watermark, watermarkX, watermarkY, null);
        } catch (Exception e) {
            // Any failure here only skips the watermark, and the collage is still returned.
            e.printStackTrace();
        }

        return outputBitmap;
    }

    private Rect toPixelRect(RectF rectF, int width, int height) {
        Rect rect = new Rect();
        // Fractions become pixels, truncated toward zero.
        rect.left = (int) (rectF.left * width);
        rect.top = (int) (rectF.top * height);
        rect.right = (int) (rectF.right * width);
        rect.bottom = (int) (rectF.bottom * height);
        return rect;
    }

    // get the visible content inside the image view
    private Bitmap getVisibleBitmap(int index) {
        Bitmap src = getSourceBitmap(index);
        RectF displayRect = cellViews.get(index).getDisplayRect();
        // Maps the part of the zoomed image that lies inside the view back onto source pixels. For
        // example, a display rect with left -500 and width 2000 over a 1000px source, seen through
        // a drawing rect at 0 that is 1000 wide, gives dx=(0+500)/2000*1000=250 and dw=500.
        if (displayRect != null) {
            Rect drawingRect = new Rect(); // drawing rect
            cellViews.get(index).getDrawingRect(drawingRect);

            int dx = (int) ((drawingRect.left - displayRect.left) / displayRect.width() * src.getWidth());
            int dy = (int) ((drawingRect.top - displayRect.top) / displayRect.height() * src.getHeight());

            int dw = (int) (drawingRect.width() / displayRect.width() * src.getWidth());
            int dh = (int) (drawingRect.height() / displayRect.height() * src.getHeight());

            src = Bitmap.createBitmap(src, dx, dy, dw, dh);
        }
        return src;

    }

    private Bitmap getSourceBitmap(int index) {
        Bitmap src = null;
        // An index past the array gives null. A missing bitmap is decoded synchronously from its
        // path and is not stored back.
        if (photoBitmaps != null && photoBitmaps.length > index) {
            src = photoBitmaps[index];
            if (src == null) {
                // not loaded yet, decode it from the file
                Logger2.e(TAG, "get mSrcBitmap in " + index + " failed");
                Point size = getImageSize(photoPaths[index]);
                src = UriPathResolver.loadBitmap(getContext(), photoPaths[index], size.x, size.y);
            }
        }
        return src;
    }

    public JSONObject getTrackEventJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Flags stay true once set and are stored as the strings "true" or "false"; the photo
            // count is stored as a number.
            jsonObject.put("photo_number", photoCount);
            jsonObject.put("moved_photo", String.valueOf(moved));
            jsonObject.put("exchanged_photo_location", String.valueOf(exchanged));
            jsonObject.put("scaled_photo", String.valueOf(scaled));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
