package com.selmevik.helper;

import android.content.Context;

// Glide's front under the name its callers use: every manager it hands out is a GlideRequestManager.
public final class GlideApp {
    public static GlideRequestManager with(Context context) {
        return GlideKt.with(context);
    }
}
