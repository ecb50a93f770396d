/*
 * Gives Glide a listener whose two callbacks do nothing and return false. Subclasses override only
 * the callback they need, and Glide's default handling still runs.
 */
package com.ss.android.eyeu.image;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SimpleRequestListener<R> implements RequestListener<R> {
  @Override
  public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target,
      boolean isFirstResource) {
    return false;
  }

  @Override
  public boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource,
      boolean isFirstResource) {
    return false;
  }
}
