package com.ss.android.eyeu.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ss.android.eyeu.camera.utils.EyeUResourceUtils;
import com.ss.android.eyeu.model.MediaInfo;

import java.io.IOException;
import java.util.Locale;

/**
 * The MediaStore buckets of the folders the camera saves to, and the size and orientation of
 * media files read into a MediaInfo.
 */
public class BucketIds {

  public static String getImageBucketId() {
    return getBucketId(EyeUResourceUtils.getPhotoDir().getAbsolutePath());
  }

  public static String getVideoBucketId() {
    return getBucketId(EyeUResourceUtils.getVideoDir().getAbsolutePath());
  }

  /**
   * MediaStore's bucket id of a folder: the hash of its lower-cased path.
   */
  private static String getBucketId(String path) {
    // Locale.US makes the lower-casing the same in every device language. The hash is written as a
    // decimal string and may be negative.
    return String.valueOf(path.toLowerCase(Locale.US).hashCode());
  }

  /**
   * Reads a video with type 2 and anything else as an image.
   */
  public static void readMediaInfo(Context context, MediaInfo mediaInfo, String path) {
    if (mediaInfo.type == 2) {
      readVideoInfo(mediaInfo, path);
    } else {
      readImageInfo(context, mediaInfo, path);
    }
  }

  /**
   * Stored width and height from the file header, rotation from its EXIF orientation. A file
   * that cannot be read leaves the fields as they were.
   */
  public static void readImageInfo(Context context, MediaInfo mediaInfo, String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only the header is read and no pixels are decoded. A file that cannot be decoded leaves
    // outWidth and outHeight non-positive, and the check below skips them.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    if (options.outWidth > 0 && options.outHeight > 0) {
      mediaInfo.width = options.outWidth;
      mediaInfo.height = options.outHeight;
    }
    try {
      // Orientations other than the three rotations, such as normal or the flips, leave rotation
      // as it was rather than setting it to 0.
      int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
          ExifInterface.ORIENTATION_NORMAL);
      if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
        mediaInfo.rotation = 90;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
        mediaInfo.rotation = 180;
      } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
        mediaInfo.rotation = 270;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Frame size, rotation and duration (ms) from the video's metadata. A file that cannot be read
   * leaves the fields as they were.
   */
  public static void readVideoInfo(MediaInfo mediaInfo, String path) {
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      // A bad path throws a RuntimeException here, which is caught below.
      retriever.setDataSource(path);
      String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
      String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
      String rotation =
          retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
      String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      // Width and height are set only together. A malformed number throws NumberFormatException,
      // which stops reading the later fields but keeps the ones already set.
      if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
        mediaInfo.width = Integer.parseInt(width);
        mediaInfo.height = Integer.parseInt(height);
      }
      if (!TextUtils.isEmpty(rotation)) {
        mediaInfo.rotation = Integer.parseInt(rotation);
      }
      if (!TextUtils.isEmpty(duration)) {
        mediaInfo.videoDuration = Long.parseLong(duration);
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
    } finally {
      // Released on every path, including after a failure. release is declared to throw
      // IOException, hence the inner catch.
      try {
        retriever.release();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * A copy of the media as MediaStore holds it: the path MediaStore gives the file, and the size
   * where the file itself gave none. Null when MediaStore does not know the file.
   */
  public static MediaInfo resolveMediaInfo(Context context, MediaInfo mediaInfo) {
    boolean video = mediaInfo.type == 2;
    Cursor cursor = null;
    try {
      // The file is matched by exact _data string, so the same file written with a different path
      // string is not found and the result is null.
      cursor = context.getContentResolver().query(
          video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
              : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          new String[]{"_data", "width", "height"}, "_data = ?", new String[]{mediaInfo.path},
          null);
      if (cursor == null || !cursor.moveToFirst()) {
        return null;
      }
      // The copy leaves the caller's MediaInfo untouched.
      MediaInfo resolved = mediaInfo.clone();
      resolved.path = cursor.getString(0);
      // MediaStore's size is used only when either dimension is missing, and then both are
      // replaced together. Column indexes follow the projection order.
      if (resolved.width <= 0 || resolved.height <= 0) {
        resolved.width = cursor.getInt(1);
        resolved.height = cursor.getInt(2);
      }
      return resolved;
    } catch (RuntimeException e) {
      e.printStackTrace();
      return null;
    } finally {
      // The cursor is closed on every path, including the early return.
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
