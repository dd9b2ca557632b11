/*
 * RequestOptions subclass whose chainable setters return GlideRequestOptions, so options built or
 * stored through GlideRequestManager keep this type across a chain. Each override delegates to the
 * superclass; all but lock cast the returned object, which is this instance or a clone of it.
 */
package com.selmevik.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

    @Override
    public GlideRequestOptions lock() {
        // Returns this, even if super.lock() returned a different object.
        super.lock();
        return this;
    }

    @Override
    public GlideRequestOptions centerCrop() {
        // The cast holds as long as the superclass returns this object or a clone of it; any other
        // class would raise ClassCastException.
        return (GlideRequestOptions)super.centerCrop();
    }

    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions)super.centerInside();
    }

    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions)super.circleCrop();
    }

    @Override
    public GlideRequestOptions autoClone() {
        // Lets later setters on a locked instance work on a clone instead of failing.
        return (GlideRequestOptions)super.autoClone();
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        // The factor scales the load size, e.g. 0.25f loads a 400x400 target at 100x100.
        return (GlideRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions error(int value) {
        // Resource id shown when the load fails; error(Drawable) below sets the image directly.
        return (GlideRequestOptions)super.error(value);
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        // Fixed target size in pixels, e.g. override(300, 150), replacing the view's measured
        // size.
        return (GlideRequestOptions)super.override(width, height);
    }

    @Override
    public GlideRequestOptions error(Drawable drawable) {
        return (GlideRequestOptions)super.error(drawable);
    }

    @Override
    public GlideRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (GlideRequestOptions)super.signature(key);
    }

    @Override
    public <Y> GlideRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
        // Y makes the compiler check that the value matches the option's type.
        return (GlideRequestOptions)super.set(option, value);
    }

    @Override
    public GlideRequestOptions transform(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        return (GlideRequestOptions)super.transform(transformation);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions)super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (GlideRequestOptions)super.downsample(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (GlideRequestOptions)super.priority(priority);
    }

    @Override
    public GlideRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        // Merges the given options into these; GlideRequestManager.setRequestOptions relies on
        // this to copy plain options over.
        return (GlideRequestOptions)super.apply(options);
    }

    @Override
    public GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions)super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions)super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequestOptions placeholder(int value) {
        return (GlideRequestOptions)super.placeholder(value);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions)super.useAnimationPool(flag);
    }

    @Override
    public GlideRequestOptions clone() {
        // The copy is unlocked and keeps this class, so it can be changed without affecting this
        // instance.
        return (GlideRequestOptions)super.clone();
    }
}
