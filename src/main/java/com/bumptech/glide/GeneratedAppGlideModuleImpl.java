/*
 * What Glide looks up by this name (with a Context constructor) to find the app's Glide module:
 * it registers utils.BaseGlideMoudle and makes Glide's request managers GlideRequests. Written by
 * hand instead of by Glide's annotation processor.
 */
package com.bumptech.glide;

import android.content.Context;

import com.alvevio.prefabricated.utils.BaseGlideMoudle;
import com.alvevio.prefabricated.utils.GlideRequests;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final BaseGlideMoudle appGlideModule = new BaseGlideMoudle();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
