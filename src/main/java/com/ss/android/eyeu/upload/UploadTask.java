/*
 * Runs one image upload. UploadHelper builds the task, and start() launches a thread that calls
 * ImageUploader. That thread turns the response into an UploadResult or an exception, and the
 * outcome is posted to the main looper so the listener runs on the UI thread.
 */
package com.ss.android.eyeu.upload;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.eyeu.model.ImageUploadResponse;
import com.ss.android.eyeu.upload.fileupload.ImageUploader;
import com.ss.android.eyeu.upload.model.UploadResult;

import java.io.File;
import java.io.IOException;

/**
 * One file upload, run on its own thread by start(); the listener hears the outcome on the main
 * thread.
 */
public class UploadTask {
  private final File file;
  private final int type;
  /**
   * The listener is called once the posted callback runs, never on the upload thread.
   */
  private final UploadListener listener;

  public interface UploadListener {
    void onSuccess(UploadResult result);

    void onFailure(Throwable error, String path);
  }

  UploadTask(File file, int type, UploadListener listener) {
    this.file = file;
    this.type = type;
    this.listener = listener;
  }

  public void start() {
    // The handler is created on the calling thread but bound to the main looper, so callbacks
    // reach the UI thread whichever thread calls start().
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        final String path = file.getAbsolutePath();
        try {
          ImageUploadResponse response = new ImageUploader(path, type).upload(null);
          // A missing file gives no response; a refused upload has no image address.
          if (response == null || !response.success() || response.data == null) {
            throw new IOException("upload failed: "
                + (response == null ? "no such file" : response.message));
          }
          // Only the image address of the response is kept, e.g. data.imageUrl becomes result.url.
          final UploadResult result = new UploadResult(response.data.imageUrl);
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              listener.onSuccess(result);
            }
          });
        } catch (final Exception e) {
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              listener.onFailure(e, path);
            }
          });
        }
      }
    }, "upload").start();
  }
}
