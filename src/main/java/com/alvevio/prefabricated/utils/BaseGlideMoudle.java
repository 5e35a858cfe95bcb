/*
 * Sets Glide's app-wide memory limits and turns off manifest module parsing.
 */
package com.alvevio.prefabricated.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

public final class BaseGlideMoudle extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Each limit is 1024 * 1024 * 10 = 10,485,760 bytes: 10 MiB for decoded resources and 10
        // MiB for reusable bitmaps.
        builder
            .setMemoryCache(new LruResourceCache(1024 * 1024 * 10))
            .setBitmapPool(new LruBitmapPool(1024 * 1024 * 10));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
