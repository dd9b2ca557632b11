/*
 * Glide module that sets Glide's log level to Log.ERROR, so only error-level library messages are
 * logged; a null context or builder is rejected first.
 */
package com.selmevik.helper;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

import kotlin.jvm.internal.Intrinsics;

public final class GlideHelper extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(builder, "builder");
        builder.setLogLevel(Log.ERROR);
    }
}
