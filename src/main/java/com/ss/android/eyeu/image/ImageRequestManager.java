package com.ss.android.eyeu.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.b.m;
import com.bumptech.glide.e_2;
import com.bumptech.glide.request.g;

import java.io.File;

/**
 * Request manager whose load and "as" calls return EyeuRequestBuilder, so callers get the app's
 * typed builder without casting.
 */
public class ImageRequestManager extends com.bumptech.glide.i {
  // The overrides below hand out the typed builders of this app.
  @Override
  @CheckResult
  @NonNull
  public com.bumptech.glide.h<Drawable> a(@Nullable Drawable drawable) {
    return loadDrawable(drawable);
  }

  /**
   * Every resource class goes through asType, so the builder for any type is an
   * EyeuRequestBuilder.
   */
  @Override
  @CheckResult
  @NonNull
  public <ResourceType> com.bumptech.glide.h<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
    return asType(resourceClass);
  }

  @Override
  @CheckResult
  @NonNull
  public com.bumptech.glide.h<Drawable> a(@Nullable Integer id) {
    return loadResourceId(id);
  }

  @Override
  @CheckResult
  @NonNull
  public com.bumptech.glide.h<Drawable> a(@Nullable Object object) {
    return loadObject(object);
  }

  @Override
  @CheckResult
  @NonNull
  public com.bumptech.glide.h<Drawable> a(@Nullable String url) {
    return loadString(url);
  }

  @Override
  @CheckResult
  @NonNull
  public com.bumptech.glide.h<Bitmap> f() {
    return asBitmapBuilder();
  }

  @Override
  @CheckResult
  @NonNull
  public com.bumptech.glide.h<com.bumptech.glide.load.resource.d.c> g() {
    return asGifBuilder();
  }

  @Override
  @CheckResult
  @NonNull
  public com.bumptech.glide.h<Drawable> h() {
    return asDrawableBuilder();
  }

  @Override
  @CheckResult
  @NonNull
  public com.bumptech.glide.h<File> i() {
    return asFileBuilder();
  }

  public ImageRequestManager(@NonNull e_2 glide, @NonNull com.bumptech.glide.b.h lifecycle, @NonNull m treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Options that are not EyeuRequestOptions are copied into a new EyeuRequestOptions before being
   * stored, so the stored defaults always have the app's options type.
   */
  @Override
  protected void a(@NonNull g requestOptions) {
    if (requestOptions instanceof EyeuRequestOptions) {
      super.a(requestOptions);
    } else {
      super.a(new EyeuRequestOptions().b(requestOptions));
    }
  }

  @CheckResult
  @NonNull
  public <ResourceType> EyeuRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
    // Builds the app builder with the same inherited fields a and b that the base manager passes
    // to its builders.
    return new EyeuRequestBuilder<>(a, this, resourceClass, b);
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Bitmap> asBitmapBuilder() {
    // The cast holds only because the base f() routes through the overridden asType; if that
    // override is removed, these casts fail at runtime.
    return (EyeuRequestBuilder<Bitmap>) super.f();
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<com.bumptech.glide.load.resource.d.c> asGifBuilder() {
    return (EyeuRequestBuilder<com.bumptech.glide.load.resource.d.c>) super.g();
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> asDrawableBuilder() {
    return (EyeuRequestBuilder<Drawable>) super.h();
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> loadDrawable(@Nullable Drawable drawable) {
    // Same cast rule: valid only while the base load path builds through asType.
    return (EyeuRequestBuilder<Drawable>) super.a(drawable);
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> loadString(@Nullable String url) {
    return (EyeuRequestBuilder<Drawable>) super.a(url);
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> loadResourceId(@Nullable Integer id) {
    return (EyeuRequestBuilder<Drawable>) super.a(id);
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> loadObject(@Nullable Object object) {
    return (EyeuRequestBuilder<Drawable>) super.a(object);
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<File> asFileBuilder() {
    return (EyeuRequestBuilder<File>) super.i();
  }
}
