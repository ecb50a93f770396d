/*
 * Plain holder for one media-store row; type holds one TYPE constant.
 */
package com.ss.android.eyeu.gallery;

public class MediaItem {

  public static final int TYPE_PHOTO = 1;
  public static final int TYPE_VIDEO = 2;
  public static final int TYPE_GIF = 3;

  public int id;
  public String path;
  public long dateAdded;
  public int duration;
  public int type;
}
