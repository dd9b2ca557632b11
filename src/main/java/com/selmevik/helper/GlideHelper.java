package com.selmevik.helper;

import android.content.Context;

import g.w.d.Intrinsics;

public final class GlideHelper extends e.b.a.r.a {
    @Override
    public void a(Context context, e.b.a.f_2 builder) {
        Intrinsics.b(context, "context");
        Intrinsics.b(builder, "builder");
        // Only builder is configured here. context is not otherwise read.
        builder.a(6);
    }
}
