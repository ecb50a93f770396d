package com.ss.android.eyeu.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the app; Gson is thread-safe.
 */
public class GsonProvider {
  /**
   * Created when the class loads, so getInstance never returns null.
   */
  private static final GsonProvider instance = new GsonProvider();
  private final Gson gson = new Gson();

  public static GsonProvider getInstance() {
    return instance;
  }

  public Gson getGson() {
    return gson;
  }
}
