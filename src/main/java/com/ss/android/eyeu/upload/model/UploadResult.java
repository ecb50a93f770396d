package com.ss.android.eyeu.upload.model;

/**
 * Where an uploaded file can be fetched from.
 */
public class UploadResult {
  /**
   * Taken as is from the response data; it is not checked for null.
   */
  public String url;

  public UploadResult(String url) {
    this.url = url;
  }
}
