/*
 * Creates an UploadTask for a file without starting it, and exposes the app-wide Gson that
 * GsonProvider shares.
 */
package com.ss.android.eyeu.upload;

import com.google.gson.Gson;
import com.ss.android.eyeu.util.GsonProvider;

import java.io.File;

public class UploadHelper {
  public static final Gson GSON = GsonProvider.getInstance().getGson();

  /**
   * The task does nothing until start() is called.
   */
  public static UploadTask upload(File file, int type, UploadTask.UploadListener listener) {
    return new UploadTask(file, type, listener);
  }
}
