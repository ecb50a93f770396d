/*
 * A Glide RequestOptions subclass whose set methods return EyeuRequestOptions, so call chains keep
 * this type, which EyeuRequestBuilder relies on when it changes options in place. Each named
 * method forwards to the matching base method and casts the result. The base methods are also
 * overridden to call those named methods, so either name works and neither calls itself.
 * mergeFrom, which the builder uses, copies another options object's settings onto this one.
 */
package com.ss.android.eyeu.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class EyeuRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Glide rejects multipliers outside 0 to 1. For example, 0.5 requests half the target width
     * and height.
     */
    @CheckResult
    @NonNull
    public final EyeuRequestOptions sizeMultiplier(@FloatRange float sizeMultiplier) {
        return (EyeuRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setAnimationEnabled(boolean enabled) {
        return (EyeuRequestOptions) super.useAnimationPool(enabled);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (EyeuRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setPriority(@NonNull Priority priority) {
        return (EyeuRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setPlaceholder(@Nullable Drawable drawable) {
        return (EyeuRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setPlaceholderResource(@DrawableRes int resourceId) {
        return (EyeuRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setErrorResource(@DrawableRes int resourceId) {
        return (EyeuRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setSkipMemoryCache(boolean skip) {
        return (EyeuRequestOptions) super.skipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setOverrideSize(int width, int height) {
        return (EyeuRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setSignature(@NonNull Key signature) {
        return (EyeuRequestOptions) super.signature(signature);
    }

    /**
     * super.clone keeps the runtime class, which is why the cast to EyeuRequestOptions holds for
     * the copy.
     */
    @CheckResult
    public final EyeuRequestOptions copyOptions() {
        return (EyeuRequestOptions) super.clone();
    }

    /**
     * This typed generic helper is what the raw set override at the bottom calls.
     */
    @CheckResult
    @NonNull
    public final <T> EyeuRequestOptions setOption(@NonNull Option<T> option, @NonNull T value) {
        return (EyeuRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setDecodeClass(@NonNull Class<?> clazz) {
        return (EyeuRequestOptions) super.decode(clazz);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setDecodeFormat(@NonNull DecodeFormat format) {
        return (EyeuRequestOptions) super.format(format);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions dontAnimate() {
        return (EyeuRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return (EyeuRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions dontTransform() {
        return (EyeuRequestOptions) super.dontTransform();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions centerCrop() {
        return (EyeuRequestOptions) super.centerCrop();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions fitCenter() {
        return (EyeuRequestOptions) super.fitCenter();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions circleCrop() {
        return (EyeuRequestOptions) super.circleCrop();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions centerInside() {
        return (EyeuRequestOptions) super.centerInside();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setTransform(@NonNull Transformation<Bitmap> transformation) {
        return (EyeuRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions optionalCenterInside() {
        return (EyeuRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions optionalFitCenter() {
        return (EyeuRequestOptions) super.optionalFitCenter();
    }

    /**
     * The base apply copies only the settings the other object has explicitly set, so values set
     * only here survive. For example, a placeholder here plus a disk strategy in the other object
     * gives both.
     */
    @CheckResult
    @NonNull
    public final EyeuRequestOptions mergeFrom(@NonNull RequestOptions other) {
        return (EyeuRequestOptions) super.apply(other);
    }

    @NonNull
    public final EyeuRequestOptions optionalCircleCrop() {
        return (EyeuRequestOptions) super.optionalCircleCrop();
    }

    /**
     * Calls the base optionalCenterCrop. The optionalCenterCrop override below routes here, so
     * both names reach the same base behaviour.
     */
    @NonNull
    public final EyeuRequestOptions optionalDontTransform() {
        return (EyeuRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    public EyeuRequestOptions clone() {
        return this.copyOptions();
    }

    /**
     * The overrides are declared to return the base RequestOptions type, but the object returned
     * is still this EyeuRequestOptions, so a caller can cast it back.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions error(@DrawableRes int resourceId) {
        return this.setErrorResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull Key signature) {
        return this.setSignature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return this.setDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions skipMemoryCache(boolean skip) {
        return this.setSkipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority priority) {
        return this.setPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@Nullable Drawable placeholder) {
        return this.setPlaceholder(placeholder);
    }

    /**
     * Because of this override, both the builder's mergeFrom calls and any base-typed apply call
     * end in super.apply, never back in this method.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions apply(@NonNull RequestOptions options) {
        return this.mergeFrom(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class resourceClass) {
        return this.setDecodeClass(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@DrawableRes int resourceId) {
        return this.setPlaceholderResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int width, int height) {
        return this.setOverrideSize(width, height);
    }

    /**
     * Goes through optionalDontTransform, which calls super.optionalCenterCrop, so there is no
     * loop between the two.
     */
    @Override
    @NonNull
    public RequestOptions optionalCenterCrop() {
        return this.optionalDontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions format(@NonNull DecodeFormat format) {
        return this.setDecodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions useAnimationPool(boolean enabled) {
        return this.setAnimationEnabled(enabled);
    }

    /**
     * Takes a raw Transformation to match the base signature and hands it to setTransform, which
     * is typed to Bitmap transformations.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions transform(@NonNull Transformation transformation) {
        return this.setTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return this.setDownsampleStrategy(strategy);
    }

    /**
     * Raw types let this override match the base set signature, and setOption ties each option to
     * a value of its own type.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions set(@NonNull Option option, @NonNull Object value) {
        return this.setOption(option, value);
    }
}
