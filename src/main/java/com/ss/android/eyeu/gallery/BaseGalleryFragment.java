/*
 * Queries the device media store for images and videos from one bucket each, using two cursor
 * loaders that startLoading starts together, and hands the results to subclasses. Each loader
 * callback rebuilds its own lists, sets its done flag and calls mergeAndNotify. Only when both
 * flags are set does that method build allMediaList, a newest-first merge of images and videos,
 * and then call onMediaReady. onCreate computes the grid cell width and spacing that subclasses
 * use for their three-column grids. onDetach destroys both loaders so that a later startLoading
 * can start them again.
 */
package com.ss.android.eyeu.gallery;

import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.bytedance.common.utility.Logger2;
import com.ss.android.eyeu.R;
import com.ss.android.eyeu.common.main.AppSettings;
import com.ss.android.eyeu.edit.medialib.illustrator.bitmap.ScreenUtils;
import com.ss.android.eyeu.util.BucketIds;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGalleryFragment extends Fragment {

  private static final String TAG = "BaseGalleryFragment";

  /**
   * Holds images from the image bucket, GIFs and photos together, in the cursor's newest-first
   * order.
   */
  protected List<MediaItem> imageList = new ArrayList<>();
  protected List<MediaItem> videoList = new ArrayList<>();
  /**
   * mergeAndNotify replaces this with a new list rather than clearing it, so a reference taken
   * from an earlier merge keeps its old contents.
   */
  protected List<MediaItem> allMediaList = new ArrayList<>();
  /**
   * Holds the non-GIF subset of imageList; both lists share the same MediaItem objects.
   */
  protected List<MediaItem> photoList = new ArrayList<>();

  /**
   * Width in pixels of one cell in a three-column grid, with spacing subtracted twice for the two
   * gaps between columns; set in onCreate.
   */
  protected int itemWidth;
  protected int spacing;

  /**
   * Guards startLoading so the loaders start at most once until onDetach clears it.
   */
  private boolean startedLoading;
  /**
   * Each flag is set by its loader callback; mergeAndNotify waits until both are true.
   */
  private boolean imagesLoaded;
  private boolean videosLoaded;

  /**
   * Elapsed-realtime timestamp taken in startLoading; both callbacks log their cost relative to
   * it.
   */
  protected long loadStartTime;


  private LoaderManager.LoaderCallbacks<Cursor> imageLoaderCallbacks =
      new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle data) {
          // The column order here fixes the cursor indices read in onLoadFinished: 0 id, 1 path, 2
          // date added, 3 MIME type.
          String[] projection = new String[]{
              MediaStore.Images.Media._ID,
              MediaStore.Images.Media.DATA,
              MediaStore.Images.Media.DATE_ADDED,
              MediaStore.Files.FileColumns.MIME_TYPE
          };
          final String filter = MediaStore.Images.Media.BUCKET_ID + " = ?";
          String[] filterArgs = {
              BucketIds.getImageBucketId()
          };
          // Sorting by DATE_ADDED descending gives the newest-first order that mergeAndNotify
          // relies on.
          return new CursorLoader(getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
              projection, filter, filterArgs,
              MediaStore.Images.Media.DATE_ADDED + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
          // A null cursor leaves the lists and imagesLoaded untouched, so this callback triggers
          // no merge.
          if (data != null) {
            Logger2.debug(TAG, "mImageLoader onLoadFinished count=" + data.getCount()
                + ", cost " + (SystemClock.elapsedRealtime() - loadStartTime) + "ms");
            // Clearing first means a cursor delivered again replaces the earlier results instead
            // of appending duplicates.
            imageList.clear();
            photoList.clear();
            int photos = 0;
            int gifs = 0;
            while (data.moveToNext()) {
              final MediaItem item = new MediaItem();
              item.id = data.getInt(0);
              item.path = data.getString(1);
              // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds, e.g. 120 becomes
              // 120000.
              item.dateAdded = data.getLong(2) * 1000;
              String mimeType = data.getString(3);
              // Only the exact MIME type image/gif counts as a GIF; anything else, including a
              // null type, is a photo and also goes into photoList.
              if ("image/gif".equals(mimeType)) {
                item.type = MediaItem.TYPE_GIF;
                gifs++;
              } else {
                item.type = MediaItem.TYPE_PHOTO;
                photos++;
                photoList.add(item);
              }
              imageList.add(item);
            }
            AppSettings.getInstance().setGalleryGifNumber(gifs);
            AppSettings.getInstance().setGalleryPhotoNumber(photos);
            imagesLoaded = true;
            Logger2.debug(TAG,
                "onLoadFinished complete " + (SystemClock.elapsedRealtime() - loadStartTime)
                    + "ms");
            mergeAndNotify();
          }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
          Logger2.debug(TAG, "onLoaderReset");
        }
      };

  /**
   * Follows the same pattern for videos and also reads the duration column at index 3.
   */
  private LoaderManager.LoaderCallbacks<Cursor> videoLoaderCallbacks =
      new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
          String[] projection = new String[]{
              MediaStore.Video.Media._ID,
              MediaStore.Video.Media.DATA,
              MediaStore.Video.Media.DATE_ADDED,
              MediaStore.Video.Media.DURATION
          };
          final String filter = MediaStore.Video.Media.BUCKET_ID + " = ?";
          String[] filterArgs = {
              BucketIds.getVideoBucketId()
          };
          return new CursorLoader(getContext(),
              MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
              projection, filter, filterArgs,
              MediaStore.Video.Media.DATE_ADDED + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
          if (data != null) {
            // The video count is the cursor's row count, recorded before iterating.
            AppSettings.getInstance().setGalleryVideoNumber(data.getCount());
            Logger2.debug(TAG, "mVideoLoader onLoadFinished count=" + data.getCount()
                + ", cost " + (SystemClock.elapsedRealtime() - loadStartTime) + "ms");
            videoList.clear();
            while (data.moveToNext()) {
              final MediaItem item = new MediaItem();
              item.id = data.getInt(0);
              item.path = data.getString(1);
              item.dateAdded = data.getLong(2) * 1000;
              item.duration = data.getInt(3);
              item.type = MediaItem.TYPE_VIDEO;
              videoList.add(item);
            }
            Logger2.debug(TAG, "onLoadFinished complete "
                + (SystemClock.elapsedRealtime() - loadStartTime) + "ms");
            videosLoaded = true;
            mergeAndNotify();
          }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
          Logger2.debug(TAG, "videoloader onLoaderReset");
        }
      };

  protected abstract void onMediaReady();

  /**
   * Needs an attached activity: without one it logs and returns without setting startedLoading, so
   * a later call can retry. Loader ids 1 and 2 live in the activity's LoaderManager, where
   * initLoader reuses an existing loader with the same id.
   */
  public void startLoading() {
    if (!startedLoading) {
      if (getActivity() == null) {
        Logger2.e(TAG, "startLoading activity null");
        return;
      }
      startedLoading = true;
      loadStartTime = SystemClock.elapsedRealtime();
      getActivity().getSupportLoaderManager().initLoader(1, null, imageLoaderCallbacks);
      getActivity().getSupportLoaderManager().initLoader(2, null, videoLoaderCallbacks);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Point screenSize = ScreenUtils.getScreenSize(getContext());
    spacing = getResources().getDimensionPixelSize(R.dimen.gallery_grid_spacing);
    // For example, a 1080-pixel-wide screen with 6-pixel spacing gives (1080 - 12) / 3 = 356
    // pixels per cell.
    itemWidth = (screenSize.x - spacing * 2) / 3;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The loaders belong to the activity, so they are destroyed here to stop callbacks reaching
    // this fragment; resetting startedLoading allows a fresh load after it is attached again.
    getActivity().getSupportLoaderManager().destroyLoader(1);
    getActivity().getSupportLoaderManager().destroyLoader(2);
    startedLoading = false;
  }

  // Once both loaders are done, merges images and videos into one list, newest first.
  private void mergeAndNotify() {
    // Both callbacks call this method, and whichever finishes second performs the merge.
    if (videosLoaded && imagesLoaded) {
      int iSize = imageList.size();
      int vSize = videoList.size();
      int ii = 0;
      int vi = 0;
      allMediaList = new ArrayList<>(iSize + vSize);
      // Two-pointer merge of two lists already sorted newest first; on equal timestamps the video
      // goes first. E.g. images at 5 and 3 and a video at 5 merge as video 5, image 5, image 3.
      while (ii < iSize && vi < vSize) {
        if (imageList.get(ii).dateAdded > videoList.get(vi).dateAdded) {
          allMediaList.add(imageList.get(ii++));
        } else {
          allMediaList.add(videoList.get(vi++));
        }
      }
      // At most one of these tail loops adds anything: it copies what remains of the longer list.
      while (ii < iSize) {
        allMediaList.add(imageList.get(ii++));
      }
      while (vi < vSize) {
        allMediaList.add(videoList.get(vi++));
      }
      // imagesLoaded and videosLoaded stay true, so every later delivery from either loader calls
      // this again.
      onMediaReady();
    }
  }

}
