package com.selmevik.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Each override calls super and narrows the return type, so chains stay typed as
 * GlideRequestBuilder. A cast fails with ClassCastException if super returns a builder of another
 * class.
 */
public class GlideRequestBuilder<TranscodeType> extends e.b.a.l_2<TranscodeType> implements Cloneable {

    /**
     * Package-private. GlideRequestManager creates one for each resource class it is asked for.
     */
    GlideRequestBuilder(e.b.a.e_2 glide, e.b.a.m requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> M() {
        return (GlideRequestBuilder)super.M();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N() {
        return (GlideRequestBuilder)super.N();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> O() {
        return (GlideRequestBuilder)super.O();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        return (GlideRequestBuilder)super.a(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int value) {
        return (GlideRequestBuilder)super.a(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(int width, int height) {
        return (GlideRequestBuilder)super.a(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Drawable drawable) {
        return (GlideRequestBuilder)super.a(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestBuilder)super.a(key);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.h_2<Y> option, Y value) {
        return (GlideRequestBuilder)super.a(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.l_2<Bitmap> transformation) {
        return (GlideRequestBuilder)super.a(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.n.j_2 diskCacheStrategy) {
        return (GlideRequestBuilder)super.a(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.load.p.c.j_2 downsampleStrategy) {
        return (GlideRequestBuilder)super.a(downsampleStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(e.b.a.j_2 priority) {
        return (GlideRequestBuilder)super.a(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(e.b.a.t.a<?> options) {
        return (GlideRequestBuilder)super.a(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(e.b.a.t.e_2<TranscodeType> options) {
        // This override, like the Object and String overloads below, returns this instead of
        // super's result. Any other object super returned would be dropped.
        super.a(options);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Class<?> resourceClass) {
        return (GlideRequestBuilder)super.a(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Integer identifier) {
        return (GlideRequestBuilder)super.a(identifier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(String  url) {
        super.a(url);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(boolean serializer) {
        return (GlideRequestBuilder)super.a(serializer);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(int value) {
        return (GlideRequestBuilder)super.b(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(Drawable drawable) {
        return (GlideRequestBuilder)super.b(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(boolean shouldUseAnimationPool) {
        return (GlideRequestBuilder)super.b(shouldUseAnimationPool);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast holds only while super.clone() keeps the runtime class.
        return (GlideRequestBuilder)super.clone();
    }
}
