package com.ss.android.eyeu.upload.api;

/**
 * A transfer that could not start or finish for want of a network.
 */
public class NetworkError extends Exception {
  /**
   * The message is all this error carries; it has no cause.
   */
  public NetworkError(String message) {
    super(message);
  }
}
