/*
 * Entry to Glide that hands out GlideRequests, e.g. GlideApp.with(context).load(uri).into(view).
 */
package com.alvevio.prefabricated.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideApp {

    private GlideApp() {
    }

    /** Glide's RequestManager for the context, a GlideRequests through the app's Glide module. */
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
