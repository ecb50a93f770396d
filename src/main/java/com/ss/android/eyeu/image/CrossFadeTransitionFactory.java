package com.ss.android.eyeu.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

public class CrossFadeTransitionFactory implements com.bumptech.glide.request.b.e<Drawable> {
  private CrossFadeTransition crossFadeTransition;

  /**
   * Images from the memory cache appear at once; other sources fade in.
   */
  @Override
  public com.bumptech.glide.request.b.d<Drawable> a(DataSource dataSource, boolean isFirstResource) {
    return dataSource == DataSource.MEMORY_CACHE ? com.bumptech.glide.request.b.c.b() : getCrossFadeTransition();
  }

  /**
   * One transition instance is reused for every request through this factory.
   */
  private com.bumptech.glide.request.b.d<Drawable> getCrossFadeTransition() {
    if (crossFadeTransition == null) {
      crossFadeTransition = new CrossFadeTransition();
    }
    return crossFadeTransition;
  }
}
