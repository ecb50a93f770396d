/*
 * Stores a MediaInfo as a database row. The constructor copies its path and original path into
 * plain columns and keeps the whole object as a JSON string, and getMediaInfo parses that string
 * back. Both directions use the shared Gson from GsonProvider.
 */
package com.ss.android.eyeu.gallery;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.ss.android.eyeu.model.MediaInfo;
import com.ss.android.eyeu.util.GsonProvider;

public class MediaInfoDbModel extends BaseModel {

  public long id;

  public String path;

  public String originalPath;

  public String mediaInfo;

  public int status;

  public MediaInfoDbModel() {
  }

  public MediaInfoDbModel(MediaInfo mediaInfo) {
    // An empty or null path is rejected before any field is set, so every model built from a
    // MediaInfo carries a path.
    if (TextUtils.isEmpty(mediaInfo.path)) {
      throw new RuntimeException("mediaInfo path should not be null!");
    }

    if (!TextUtils.isEmpty(mediaInfo.path)) {
      this.path = mediaInfo.path;
    }

    if (!TextUtils.isEmpty(mediaInfo.originalPath)) {
      this.originalPath = mediaInfo.originalPath;
    }

    try {
      this.mediaInfo = GsonProvider.getInstance().getGson().toJson(mediaInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns null both when no JSON is stored and when parsing fails.
   */
  public MediaInfo getMediaInfo() {
    if (mediaInfo != null) {
      try {
        return GsonProvider.getInstance().getGson().fromJson(mediaInfo, MediaInfo.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return null;
  }
}
