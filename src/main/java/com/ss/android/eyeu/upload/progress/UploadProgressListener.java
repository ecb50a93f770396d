package com.ss.android.eyeu.upload.progress;

/**
 * Calls come off the main thread, so implementations must not touch views directly.
 */
public interface UploadProgressListener {
  /**
   * Called on the uploading thread after each chunk; total is -1 when the length is unknown.
   */
  void onProgress(long written, long total);
}
