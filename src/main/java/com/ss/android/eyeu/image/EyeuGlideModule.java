/*
 * Glide setup hook: every request starts from GlideUtils.getDefaultOptions(), and images are
 * cached on disk in the app's internal cache directory up to 209,715,200 bytes.
 */
package com.ss.android.eyeu.image;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class EyeuGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
        // 200MB 磁盘缓存
        glideBuilder.setDefaultRequestOptions(GlideUtils.getDefaultOptions())
                .setDiskCache(new InternalCacheDiskCacheFactory(context, 200 * 1024 * 1024));
    }
}
