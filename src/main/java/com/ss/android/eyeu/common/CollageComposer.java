/*
 * Composes several photos into one 1080-pixel-wide RGB_565 bitmap laid out on a grid. The
 * constructor picks the grid: 2x2 for more than two photos, otherwise one column of two rows when
 * landscape, or two columns of one row. It then derives the cell height from the layout type's
 * aspect ratio, precomputes each cell's top-left corner in row-major order, and allocates the
 * output canvas and watermark. addPhoto is called once per photo and fills the next cell. After
 * the photoCount-th photo it can add the watermark and returns the result. prepareCanvas starts
 * another round, and clear releases everything.
 */
package com.ss.android.eyeu.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Pair;

import com.bytedance.article.common.utility.ToastUtils2;
import com.bytedance.common.utility.CollectionUtils;
import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.BitmapUtils;

import java.util.ArrayList;

public class CollageComposer {

  private static final String TAG = CollageComposer.class.getSimpleName();

  /**
   * Output width for every layout. mSavePhotoWidth starts here, and clear resets it to this value.
   */
  private static int defaultWidth = 1080;
  private Context mContext;
  private int mPhotoCount;
  private int mSavePhotoWidth=defaultWidth;
  private int mSavePhotoHeight;
  private int mSinglePhotoWidth;
  private int mSinglePhotoHeight;
  private Bitmap mSaveBitmap;
  private Canvas mSaveCanvas;
  /**
   * Index of the next cell in mLeftCoordinates to fill. addPhoto advances it and prepareCanvas
   * resets it.
   */
  private int mPhotoIndex = 0;

  /**
   * Each Pair holds the Integer x and y of a cell's top-left pixel, in row-major order.
   */
  private ArrayList<Pair> mLeftCoordinates;
  private Bitmap mWaterMark;

  private int mLayoutType = 0;

  public CollageComposer(int type, int photoCount, boolean isLandscape, Context context, int ratioX, int ratioY) {

    mPhotoCount = photoCount;
    mContext = context;
    mLayoutType = type;
    // For example, three or four photos give a 2x2 grid, while two landscape photos are stacked as
    // 1 column by 2 rows.
    int x_count = 2;
    int y_count = 2;
    if (photoCount > 2) {
      x_count = 2;
      y_count = 2;
    }else if(isLandscape){
      x_count = 1;
      y_count = 2;
    }else{
      x_count = 2;
      y_count = 1;
    }
    Logger2.debug(TAG, "numX = " + x_count + ", numY = " + y_count);
    // Two columns split the width, so each cell is 540 pixels wide. One column uses the full 1080.
    if (x_count == 2) {
      mSinglePhotoWidth = mSavePhotoWidth / 2;
    } else {
      mSinglePhotoWidth = mSavePhotoWidth;
    }
    // Cell height follows from the type's ratio. For example, type 0 with a 540-wide cell gives
    // 540/9*16 = 960. A type outside 0–4 matches no case and leaves the height at 0.
    switch (type) {
      case 1: // 3:4
        mSinglePhotoHeight = Math.round((mSinglePhotoWidth * 1f / 3) * 4);
        break;
      case 2: // 1:1
        mSinglePhotoHeight = mSinglePhotoWidth;
        break;
      case 3: // 9:18
        mSinglePhotoHeight = Math.round((mSinglePhotoWidth * 1f / 9) * 18);
        break;
      case 0: // 9:16
        mSinglePhotoHeight = Math.round((mSinglePhotoWidth * 1f / 9) * 16);
        break;
      case 4: // ratioX:ratioY, falls back to 9:18
        // With a custom ratio of 3:2 and a 1080-wide cell, the height is 1080/3*2 = 720.
        if (ratioX > 0 && ratioY > 0) {
          mSinglePhotoHeight = Math.round((mSinglePhotoWidth * 1f / ratioX) * ratioY);
        } else {
          mSinglePhotoHeight = Math.round((mSinglePhotoWidth * 1f / 9) * 18);
        }
        break;
    }
    // For example, a 2x2 grid of 960-high cells gives an output height of 1920.
    if (y_count == 2) {
      mSavePhotoHeight = mSinglePhotoHeight * 2;
    } else {
      mSavePhotoHeight = mSinglePhotoHeight;
    }
    Logger2.debug(TAG, "mSinglePhotoWidth = " + mSinglePhotoWidth + ", mSinglePhotoHeight = " + mSinglePhotoHeight);
    mLeftCoordinates = new ArrayList<>(photoCount);
    int x, y;
    // A 2x2 grid of 540x960 cells yields (0,0), (540,0), (0,960), (540,960), so photo n lands in
    // the nth entry.
    for (int i = 0; i < y_count; i++) {
      for (int j = 0; j < x_count; j++) {
        x = j * mSinglePhotoWidth;
        y = i * mSinglePhotoHeight;
        Logger2.debug(TAG, "x = " + x + ", y = " + y);
        Pair pair = new Pair(x, y);
        mLeftCoordinates.add(pair);
      }
    }
    Logger2.debug(TAG, "mLeftCoordinates = " + mLeftCoordinates);
    Logger2.debug(TAG, "mSavePhotoWidth = " + mSavePhotoWidth + ", mSavePhotoHeight = " + mSavePhotoHeight);
    // RGB_565 stores 2 bytes per pixel and has no alpha channel.
    mSaveBitmap = Bitmap.createBitmap(mSavePhotoWidth, mSavePhotoHeight, Bitmap.Config.RGB_565);
    mSaveCanvas = new Canvas(mSaveBitmap);
    // Decoded once here and reused for every round until clear recycles it.
    mWaterMark = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.water_mark);

  }

  /**
   * Passes no custom ratio, so type 4 falls back to 9:18.
   */
  public CollageComposer(int type, int photoCount, boolean isLandscape, Context context) {
    this(type, photoCount, isLandscape, context, 0, 0);
  }


  public int getLayoutType() {
    return mLayoutType;
  }

  /**
   * Returns null until the last photo is placed. A null bitmap, or coordinates already cleared,
   * also returns null and does not advance the index. The input bitmap is recycled, so the caller
   * must not use it afterwards.
   */
  public Bitmap addPhoto(Bitmap bitmap, boolean isWaterMark) {

    Logger2.debug(TAG, "addPhoto bitmap = " + bitmap);
    if (null != bitmap && !CollectionUtils.isEmpty(mLeftCoordinates)) {
      Logger2.debug(TAG, "addPhoto bitmap.getWidth = " + bitmap.getWidth() + ", bitmap.getHeight() = " + bitmap.getHeight());
      // Scales the photo to the cell size before it is drawn.
      Bitmap newBitmap = BitmapUtils.scaleBitmapToPair(bitmap, new Pair<>(mSinglePhotoWidth, mSinglePhotoHeight));
      Logger2.debug(TAG, "addPhoto tempBitmap.getWidth = " + newBitmap.getWidth() + ", tempBitmap.getHeight() = " + newBitmap.getHeight());
      Rect rectFrom = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
      Pair pair = mLeftCoordinates.get(mPhotoIndex);
      // attention width and height
      Rect rectTo = new Rect((int) pair.first, (int) pair.second, (int) pair.first + newBitmap.getWidth(), (int) pair.second + newBitmap.getHeight());
      mSaveCanvas.drawBitmap(newBitmap, rectFrom, rectTo, null);
      // Both are recycled after drawing, because the pixels now live in mSaveBitmap.
      bitmap.recycle();
      newBitmap.recycle();
      mPhotoIndex++;
      // The returned bitmap is the composer's own object. clear recycles it, while prepareCanvas
      // replaces the field without recycling the old bitmap.
      if (mPhotoIndex == mPhotoCount) {
        if (isWaterMark) {
          drawWaterMark();
        }
        return mSaveBitmap;
      }
    }
    return null;
  }

  /**
   * Scales the watermark by the ratio of output width to the value from getScreenWidth. For
   * example, a 1080 output with 720 gives 1.5, or 1.2 when the output is wider than tall. The
   * watermark is then drawn in the bottom-right corner.
   */
  private void drawWaterMark() {

    // 在mSaveBitmap的右下角绘制水印
    try {
      Bitmap newBitmap = null;

      float density = ToastUtils2.getScreenWidth(mContext);
      float scale = 1.0f;
      if (mSavePhotoWidth > mSavePhotoHeight) {
        // 横向的 水印图标缩小一点
        scale = (mSavePhotoWidth / density) * 0.8f;
      } else {
        scale = mSavePhotoWidth / density;
      }

      if (newBitmap == null) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        newBitmap = Bitmap.createBitmap(mWaterMark, 0, 0, mWaterMark.getWidth(),
            mWaterMark.getHeight(), matrix, true);
      }

      float offsetX = ToastUtils2.dip2Px(mContext, 16f);
      float offsetY = ToastUtils2.dip2Px(mContext, 12f);
      // The 16dp and 12dp margins are scaled by the same factor, so they keep their proportion to
      // the watermark.
      int paddingRight = (int) (offsetX * scale);
      int paddingTop = (int) (offsetY * scale);
      // The watermark's right and bottom edges sit exactly one scaled margin inside the output's
      // edges.
      int left = mSavePhotoWidth - newBitmap.getWidth() - paddingRight;
      int top = mSavePhotoHeight - newBitmap.getHeight() - paddingTop;

      mSaveCanvas.drawBitmap(newBitmap, left, top, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * After this call mLeftCoordinates is null, so addPhoto returns null for any further photo.
   */
  public void clear() {
    Logger2.debug(TAG, "clear.....");
    mPhotoCount = 0;
    mContext = null;
    mSavePhotoWidth = defaultWidth;
    mSavePhotoHeight = 0;
    mSinglePhotoWidth = 0;
    mSinglePhotoHeight = 0;
    if (mSaveBitmap != null) {
      mSaveBitmap.recycle();
      mSaveBitmap = null;
    }
    mSaveCanvas = null;
    mPhotoIndex = 0;
    if (mLeftCoordinates != null) {
      mLeftCoordinates.clear();
      mLeftCoordinates = null;
    }
    if (mWaterMark != null) {
      mWaterMark.recycle();
      mWaterMark = null;
    }
  }

  /**
   * Restarts composition with the same geometry on a fresh output bitmap. The bitmap returned from
   * the previous round is left intact.
   */
  public void prepareCanvas() {
    mPhotoIndex = 0;
    mSaveBitmap = Bitmap.createBitmap(mSavePhotoWidth, mSavePhotoHeight, Bitmap.Config.RGB_565);
    mSaveCanvas = new Canvas(mSaveBitmap);
  }


}
