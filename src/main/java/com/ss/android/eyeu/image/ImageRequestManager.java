/*
 * Extends Glide's RequestManager so every builder it hands out is an EyeuRequestBuilder. The
 * public load and as overrides delegate to named methods, which call the base version and cast the
 * result. Those base versions create their builder through the overridden as(), which is why the
 * casts succeed. Default request options passed to the manager are likewise wrapped in
 * EyeuRequestOptions.
 */
package com.ss.android.eyeu.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageRequestManager extends RequestManager {
  // The overrides below hand out the typed builders of this app.
  @Override
  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
    // Because these overrides have covariant return types, callers holding a plain RequestManager
    // still get the app builder at runtime. The named methods give the same typed builder without
    // a cast at the call site.
    return loadDrawable(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public <ResourceType> EyeuRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
    // Every other builder path ends here, because the base asBitmap, asGif, asDrawable and asFile
    // each create their builder through as().
    return asType(resourceClass);
  }

  @Override
  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> load(@Nullable Integer id) {
    return loadResourceId(id);
  }

  @Override
  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> load(@Nullable Object object) {
    return loadObject(object);
  }

  @Override
  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> load(@Nullable String url) {
    return loadString(url);
  }

  @Override
  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Bitmap> asBitmap() {
    return asBitmapBuilder();
  }

  @Override
  @CheckResult
  @NonNull
  public EyeuRequestBuilder<GifDrawable> asGif() {
    return asGifBuilder();
  }

  @Override
  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> asDrawable() {
    return asDrawableBuilder();
  }

  @Override
  @CheckResult
  @NonNull
  public EyeuRequestBuilder<File> asFile() {
    return asFileBuilder();
  }

  public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
    // Options already of the app type pass straight through. Any other options are applied onto a
    // new EyeuRequestOptions, and that object is handed to the base instead.
    if (requestOptions instanceof EyeuRequestOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      super.setRequestOptions(new EyeuRequestOptions().apply(requestOptions));
    }
  }

  @CheckResult
  @NonNull
  public <ResourceType> EyeuRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
    // Builds the app builder with the same inherited fields glide and context that the base
    // manager passes to its builders.
    return new EyeuRequestBuilder<>(glide, this, resourceClass, context);
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Bitmap> asBitmapBuilder() {
    // The cast holds only because the base asBitmap() routes through the overridden asType; if that
    // override is removed, these casts fail at runtime.
    return (EyeuRequestBuilder<Bitmap>) super.asBitmap();
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<GifDrawable> asGifBuilder() {
    // The base asGif also applies GIF decoding options to the builder before it is returned and
    // cast.
    return (EyeuRequestBuilder<GifDrawable>) super.asGif();
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> asDrawableBuilder() {
    return (EyeuRequestBuilder<Drawable>) super.asDrawable();
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> loadDrawable(@Nullable Drawable drawable) {
    // The base load builds through asDrawable and then sets the model, so each load variant
    // returns the builder made by asDrawableBuilder.
    return (EyeuRequestBuilder<Drawable>) super.load(drawable);
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> loadString(@Nullable String url) {
    return (EyeuRequestBuilder<Drawable>) super.load(url);
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> loadResourceId(@Nullable Integer id) {
    return (EyeuRequestBuilder<Drawable>) super.load(id);
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<Drawable> loadObject(@Nullable Object object) {
    return (EyeuRequestBuilder<Drawable>) super.load(object);
  }

  @CheckResult
  @NonNull
  public EyeuRequestBuilder<File> asFileBuilder() {
    // The base asFile also turns off memory caching on the builder it returns.
    return (EyeuRequestBuilder<File>) super.asFile();
  }
}
