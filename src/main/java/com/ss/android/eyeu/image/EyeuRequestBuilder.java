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
 * Typed wrapper around RequestBuilder so load, listener and option calls keep the
 * EyeuRequestBuilder type through a chain.
 */
public class EyeuRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Base-class entry points forward to the typed methods so both call styles behave the same.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(float sizeMultiplier) {
        return this.setSizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setSizeMultiplier(float sizeMultiplier) {
        return (EyeuRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (EyeuRequestBuilder<TranscodeType>) super.a(model);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (EyeuRequestBuilder<TranscodeType>) super.a(drawable);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (EyeuRequestBuilder<TranscodeType>) super.a(string);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (EyeuRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable RequestListener listener) {
        return this.setListener(listener);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setListener(@Nullable RequestListener<TranscodeType> listener) {
        return (EyeuRequestBuilder<TranscodeType>) super.a(listener);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@NonNull RequestOptions requestOptions) {
        return this.applyOptions(requestOptions);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> applyOptions(@NonNull RequestOptions requestOptions) {
        return (EyeuRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @CheckResult
    public EyeuRequestBuilder<TranscodeType> copyRequest() {
        return (EyeuRequestBuilder<TranscodeType>) super.b();
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        // When the current options are already EyeuRequestOptions they are changed through the
        // typed call; otherwise they are first merged into a new EyeuRequestOptions so earlier
        // settings carry over.
        if (this.a() instanceof EyeuRequestOptions) {
            b = ((EyeuRequestOptions) this.a()).setDiskCacheStrategy(diskCacheStrategy);
        } else {
            // Merging from b before applying the change keeps placeholders, sizes and other
            // settings that were already set.
            b = new EyeuRequestOptions().mergeFrom(b).setDiskCacheStrategy(diskCacheStrategy);
        }
        // Unlike the wrappers that return super's result, this returns the same builder after
        // replacing the options field.
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setPlaceholder(@Nullable Drawable drawable) {
        if (this.a() instanceof EyeuRequestOptions) {
            b = ((EyeuRequestOptions) this.a()).setPlaceholder(drawable);
        } else {
            b = new EyeuRequestOptions().mergeFrom(b).setPlaceholder(drawable);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setPlaceholderResource(@DrawableRes int resourceId) {
        if (this.a() instanceof EyeuRequestOptions) {
            b = ((EyeuRequestOptions) this.a()).setPlaceholderResource(resourceId);
        } else {
            b = new EyeuRequestOptions().mergeFrom(b).setPlaceholderResource(resourceId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setTransition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Transitions are kept on the builder itself, not in the options, so no merge is needed.
        return (EyeuRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setErrorResource(@DrawableRes int resourceId) {
        if (this.a() instanceof EyeuRequestOptions) {
            b = ((EyeuRequestOptions) this.a()).setErrorResource(resourceId);
        } else {
            b = new EyeuRequestOptions().mergeFrom(b).setErrorResource(resourceId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setSkipMemoryCache(boolean skip) {
        if (this.a() instanceof EyeuRequestOptions) {
            b = ((EyeuRequestOptions) this.a()).setSkipMemoryCache(skip);
        } else {
            b = new EyeuRequestOptions().mergeFrom(b).setSkipMemoryCache(skip);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> setOverrideSize(int width, int height) {
        if (this.a() instanceof EyeuRequestOptions) {
            b = ((EyeuRequestOptions) this.a()).setOverrideSize(width,height);
        } else {
            b = new EyeuRequestOptions().mergeFrom(b).setOverrideSize(width,height);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> dontAnimate() {
        if (this.a() instanceof EyeuRequestOptions) {
            b = ((EyeuRequestOptions) this.a()).dontAnimate();
        } else {
            b = new EyeuRequestOptions().mergeFrom(b).dontAnimate();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> centerCrop() {
        if (this.a() instanceof EyeuRequestOptions) {
            b = ((EyeuRequestOptions) this.a()).centerCrop();
        } else {
            b = new EyeuRequestOptions().mergeFrom(b).centerCrop();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> centerInside() {
        if (this.a() instanceof EyeuRequestOptions) {
            b = ((EyeuRequestOptions) this.a()).centerInside();
        } else {
            b = new EyeuRequestOptions().mergeFrom(b).centerInside();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> optionalCenterInside() {
        if (this.a() instanceof EyeuRequestOptions) {
            b = ((EyeuRequestOptions) this.a()).optionalCenterInside();
        } else {
            b = new EyeuRequestOptions().mergeFrom(b).optionalCenterInside();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public EyeuRequestBuilder<TranscodeType> optionalFitCenter() {
        if (this.a() instanceof EyeuRequestOptions) {
            b = ((EyeuRequestOptions) this.a()).optionalFitCenter();
        } else {
            b = new EyeuRequestOptions().mergeFrom(b).optionalFitCenter();
        }
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable Drawable drawable) {
        return this.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable Object model) {
        return this.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@Nullable String string) {
        return this.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@DrawableRes @Nullable @RawRes Integer id) {
        return this.load(id);
    }

    @Override
    @CheckResult
    public RequestBuilder b() {
        return this.copyRequest();
    }

    /**
     * clone gives the same copy as copyRequest.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return this.copyRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder a(@NonNull TransitionOptions transitionOptions) {
        return this.setTransition(transitionOptions);
    }

    /**
     * Package-private so builders are only created inside this package, with the same arguments
     * the base class needs.
     */
    EyeuRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
