package com.ss.android.eyeu.image;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.f;

/**
 * Listener that returns false from both callbacks, leaving normal handling to the target;
 * subclasses override only what they need.
 */
public class SimpleRequestListener<R> implements f<R> {
  @Override
  public boolean a(@Nullable GlideException e, Object model, com.bumptech.glide.request.a.h<R> target,
      boolean isFirstResource) {
    return false;
  }

  @Override
  public boolean a(R resource, Object model, com.bumptech.glide.request.a.h<R> target, DataSource dataSource,
      boolean isFirstResource) {
    return false;
  }
}
