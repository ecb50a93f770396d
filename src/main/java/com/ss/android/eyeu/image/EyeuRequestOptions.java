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

/**
 * Typed wrappers around RequestOptions so chained calls keep returning EyeuRequestOptions instead
 * of the base type.
 */
public final class EyeuRequestOptions extends RequestOptions implements Cloneable {
    @CheckResult
    @NonNull
    public final EyeuRequestOptions sizeMultiplier(@FloatRange float sizeMultiplier) {
        // Each wrapper calls the base method and casts; the cast holds because the base returns
        // this object or a copy of the same class.
        return (EyeuRequestOptions) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setAnimationEnabled(boolean enabled) {
        return (EyeuRequestOptions) super.a(enabled);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (EyeuRequestOptions) super.b(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setPriority(@NonNull Priority priority) {
        return (EyeuRequestOptions) super.a(priority);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setPlaceholder(@Nullable Drawable drawable) {
        return (EyeuRequestOptions) super.a(drawable);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setPlaceholderResource(@DrawableRes int resourceId) {
        return (EyeuRequestOptions) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setErrorResource(@DrawableRes int resourceId) {
        return (EyeuRequestOptions) super.b(resourceId);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setSkipMemoryCache(boolean skip) {
        return (EyeuRequestOptions) super.b(skip);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setOverrideSize(int width, int height) {
        return (EyeuRequestOptions) super.a(width, height);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setSignature(@NonNull Key signature) {
        return (EyeuRequestOptions) super.b(signature);
    }

    /**
     * Not marked NonNull, unlike the other wrappers.
     */
    @CheckResult
    public final EyeuRequestOptions copyOptions() {
        return (EyeuRequestOptions) super.a();
    }

    @CheckResult
    @NonNull
    public final <T> EyeuRequestOptions setOption(@NonNull Option<T> option, @NonNull T value) {
        return (EyeuRequestOptions) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setDecodeClass(@NonNull Class<?> clazz) {
        return (EyeuRequestOptions) super.b(clazz);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setDecodeFormat(@NonNull DecodeFormat format) {
        return (EyeuRequestOptions) super.a(format);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions dontAnimate() {
        return (EyeuRequestOptions) super.d();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return (EyeuRequestOptions) super.a(strategy);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions dontTransform() {
        return (EyeuRequestOptions) super.e();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions centerCrop() {
        return (EyeuRequestOptions) super.f();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions fitCenter() {
        return (EyeuRequestOptions) super.g();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions circleCrop() {
        return (EyeuRequestOptions) super.h();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions centerInside() {
        return (EyeuRequestOptions) super.i();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions setTransform(@NonNull Transformation<Bitmap> transformation) {
        return (EyeuRequestOptions) super.a(transformation);
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions optionalCenterInside() {
        return (EyeuRequestOptions) super.j();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions optionalFitCenter() {
        return (EyeuRequestOptions) super.k();
    }

    @CheckResult
    @NonNull
    public final EyeuRequestOptions mergeFrom(@NonNull RequestOptions other) {
        return (EyeuRequestOptions) super.a(other);
    }

    @NonNull
    public final EyeuRequestOptions optionalCircleCrop() {
        return (EyeuRequestOptions) super.l();
    }

    @NonNull
    public final EyeuRequestOptions optionalDontTransform() {
        return (EyeuRequestOptions) super.m();
    }

    /**
     * clone returns the same copy as copyOptions, so both paths share one copying rule.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return this.copyOptions();
    }

    /**
     * The overrides below send base-class calls to the typed wrappers, so code that holds a plain
     * RequestOptions reference gets the same result.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions d() {
        return this.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions f() {
        return this.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@DrawableRes int resourceId) {
        return this.setErrorResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull Key signature) {
        return this.setSignature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions g() {
        return this.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return this.setDiskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(boolean skip) {
        return this.setSkipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Priority priority) {
        return this.setPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@Nullable Drawable placeholder) {
        return this.setPlaceholder(placeholder);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull RequestOptions options) {
        return this.mergeFrom(options);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions k() {
        return this.optionalFitCenter();
    }

    /**
     * Unlike the other overrides this and m carry no CheckResult annotation.
     */
    @Override
    @NonNull
    public RequestOptions l() {
        return this.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions i() {
        return this.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions b(@NonNull Class resourceClass) {
        return this.setDecodeClass(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@DrawableRes int resourceId) {
        return this.setPlaceholderResource(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(int width, int height) {
        return this.setOverrideSize(width, height);
    }

    @Override
    @NonNull
    public RequestOptions m() {
        return this.optionalDontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull DecodeFormat format) {
        return this.setDecodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(boolean enabled) {
        return this.setAnimationEnabled(enabled);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@FloatRange float sizeMultiplier) {
        return this.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    public RequestOptions a() {
        return this.copyOptions();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions j() {
        return this.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Transformation transformation) {
        return this.setTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions h() {
        return this.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull DownsampleStrategy strategy) {
        return this.setDownsampleStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions e() {
        return this.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions a(@NonNull Option option, @NonNull Object value) {
        return this.setOption(option, value);
    }
}
