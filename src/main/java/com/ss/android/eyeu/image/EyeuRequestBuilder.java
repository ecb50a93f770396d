/*
 * A Glide RequestBuilder whose fluent methods return EyeuRequestBuilder, so call chains keep this
 * type. Overridden base methods forward to named helpers that call super, which keeps an override
 * from calling itself. The option setters share one pattern. They change the options object from
 * getMutableOptions() when it is already an EyeuRequestOptions. Otherwise they copy the current
 * requestOptions into a fresh EyeuRequestOptions and change that. Either way they store the result
 * in requestOptions and return this builder. Short aliases such as placeholder, error and override
 * only call the matching set methods.
 */
package com.ss.android.eyeu.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * The casts on super results hold because the base methods return this builder or a clone of it,
 * and a clone keeps the runtime class.
 */
public class EyeuRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Routing this override through setSizeMultiplier, which calls super.thumbnail, lets both
     * names share one body without recursion.
     */
    @Override
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return this.setSizeMultiplier(sizeMultiplier);
    }

    /**
     * Asks Glide for an extra thumbnail load at this fraction of the target size, for example 0.25
     * for a quarter. Glide rejects values outside 0 to 1. This is separate from the sizeMultiplier
     * option further down.
     */
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setSizeMultiplier(float sizeMultiplier) {
        return (EyeuRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * Each load overload sets the model and is typed so that it reaches the matching base
     * overload.
     */
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (EyeuRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (EyeuRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (EyeuRequestBuilder<TranscodeType>) super.load(string);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (EyeuRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * Takes a raw RequestListener to match the base signature and passes it on to the typed
     * setListener.
     */
    @Override
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> listener(@Nullable RequestListener listener) {
        return this.setListener(listener);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setListener(@Nullable RequestListener<TranscodeType> listener) {
        // Glide's listener call replaces any listener set earlier instead of adding another.
        return (EyeuRequestBuilder<TranscodeType>) super.listener(listener);
    }

    /**
     * Overridden so that apply, including the call made by applyDefaultOptions, merges through
     * applyOptions into the base request options.
     */
    @Override
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        return this.applyOptions(requestOptions);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> applyOptions(@NonNull RequestOptions requestOptions) {
        return (EyeuRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    public EyeuRequestBuilder<TranscodeType> copyRequest() {
        // The copy can be changed without affecting this builder. Object cloning keeps the class
        // EyeuRequestBuilder, so the cast holds.
        return (EyeuRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // getMutableOptions() supplies the options this builder may change. An EyeuRequestOptions
        // is updated directly, which keeps its typed set methods available.
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            // The returned object is assigned back, so the builder always points at whatever the
            // options call hands out.
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).setDiskCacheStrategy(diskCacheStrategy);
        } else {
            // Merging from requestOptions before applying the change keeps placeholders, sizes and
            // other settings that were already set.
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).setDiskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setPlaceholder(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).setPlaceholder(drawable);
        } else {
            // Takes the same merge-then-change path as setDiskCacheStrategy. For example, a
            // builder that already has a 100 by 100 override size keeps it after this placeholder
            // is added.
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).setPlaceholder(drawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setPlaceholderResource(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).setPlaceholderResource(resourceId);
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).setPlaceholderResource(resourceId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setTransition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (EyeuRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * Sets the drawable Glide shows when the load fails, kept alongside any placeholder already
     * set.
     */
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setErrorResource(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).setErrorResource(resourceId);
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).setErrorResource(resourceId);
        }
        return this;
    }

    /**
     * Passing true bypasses Glide's memory cache for this load. Disk caching is controlled
     * separately by setDiskCacheStrategy.
     */
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setSkipMemoryCache(boolean skip) {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).setSkipMemoryCache(skip);
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).setSkipMemoryCache(skip);
        }
        return this;
    }

    /**
     * Width and height are in pixels. The image is loaded at this size instead of the target
     * view's size.
     */
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setOverrideSize(int width, int height) {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).setOverrideSize(width,height);
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).setOverrideSize(width,height);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).dontAnimate();
        }
        return this;
    }

    /**
     * A later call to another transformation, such as fitCenter, replaces this one for bitmaps,
     * because Glide keeps one transformation per resource class.
     */
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).centerCrop();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).centerInside();
        }
        return this;
    }

    /**
     * The optional transformations apply only to resource types Glide knows how to transform, and
     * skip the others instead of failing.
     */
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> optionalCenterInside() {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).optionalCenterInside();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> optionalFitCenter() {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).optionalFitCenter();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).fitCenter();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> circleCrop() {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).circleCrop();
        }
        return this;
    }

    /**
     * Unlike thumbnail above, this scales the main load itself. For example, 0.5 on a 400 by 400
     * target decodes at 200 by 200.
     */
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        if (getMutableOptions() instanceof EyeuRequestOptions) {
            requestOptions = ((EyeuRequestOptions) getMutableOptions()).sizeMultiplier(sizeMultiplier);
        } else {
            requestOptions = new EyeuRequestOptions().mergeFrom(requestOptions).sizeMultiplier(sizeMultiplier);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return setPlaceholder(drawable);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return setPlaceholderResource(resourceId);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        return setErrorResource(resourceId);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> override(int width, int height) {
        return setOverrideSize(width, height);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return setDiskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return setSkipMemoryCache(skip);
    }

    /**
     * Merges the shared defaults on top of the current options. Any setting the defaults carry
     * replaces the one already on this builder, and the other settings are kept.
     */
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> applyDefaultOptions() {
        return apply(GlideUtils.getDefaultOptions());
    }

    /**
     * Goes through copyRequest, so the override and the named helper share the one base clone.
     */
    @Override
    @CheckResult
    public EyeuRequestBuilder<TranscodeType> clone() {
        return this.copyRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions transitionOptions) {
        return this.setTransition(transitionOptions);
    }

    /**
     * Package-private, so only code in this package can create instances.
     */
    EyeuRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
