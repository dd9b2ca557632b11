package com.selmevik.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Each override only narrows the return type, so chained calls stay typed as GlideRequestOptions.
 * Every cast assumes that super returned an instance of this class.
 */
public final class GlideRequestOptions extends e.b.a.t.f_2 implements Cloneable {

    @Override
    public GlideRequestOptions L() {
        // Returns this, even if super.L() returned a different object.
        super.L();
        return this;
    }

    @Override
    public GlideRequestOptions M() {
        return (GlideRequestOptions)super.M();
    }

    @Override
    public GlideRequestOptions N() {
        return (GlideRequestOptions)super.N();
    }

    @Override
    public GlideRequestOptions O() {
        return (GlideRequestOptions)super.O();
    }

    @Override
    public GlideRequestOptions a() {
        return (GlideRequestOptions)super.a();
    }

    @Override
    public GlideRequestOptions a(float sizeMultiplier) {
        return (GlideRequestOptions)super.a(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions a(int value) {
        return (GlideRequestOptions)super.a(value);
    }

    @Override
    public GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions)super.a(width, height);
    }

    @Override
    public GlideRequestOptions a(Drawable drawable) {
        return (GlideRequestOptions)super.a(drawable);
    }

    @Override
    public GlideRequestOptions a(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestOptions)super.a(key);
    }

    @Override
    public <Y> GlideRequestOptions a(com.bumptech.glide.load.h_2<Y> option, Y value) {
        return (GlideRequestOptions)super.a(option, value);
    }

    @Override
    public GlideRequestOptions a(com.bumptech.glide.load.l_2<Bitmap> transformation) {
        return (GlideRequestOptions)super.a(transformation);
    }

    @Override
    public GlideRequestOptions a(com.bumptech.glide.load.n.j_2 diskCacheStrategy) {
        return (GlideRequestOptions)super.a(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions a(com.bumptech.glide.load.p.c.j_2 downsampleStrategy) {
        return (GlideRequestOptions)super.a(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions a(e.b.a.j_2 priority) {
        return (GlideRequestOptions)super.a(priority);
    }

    @Override
    public GlideRequestOptions a(e.b.a.t.a<?> options) {
        // GlideRequestManager relies on this overload to turn plain options into this class.
        return (GlideRequestOptions)super.a(options);
    }

    @Override
    public GlideRequestOptions a(Class<?> resourceClass) {
        return (GlideRequestOptions)super.a(resourceClass);
    }

    @Override
    public GlideRequestOptions a(boolean  sizer) {
        return (GlideRequestOptions)super.a(sizer);
    }

    @Override
    public GlideRequestOptions b(int value) {
        return (GlideRequestOptions)super.b(value);
    }

    @Override
    public GlideRequestOptions b(boolean valuer) {
        return (GlideRequestOptions)super.b(valuer);
    }

    @Override
    public GlideRequestOptions clone() {
        // The cast holds only while super.clone() keeps the runtime class, as Object.clone does.
        return (GlideRequestOptions)super.clone();
    }
}
