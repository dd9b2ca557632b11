package com.selmevik.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Request manager that hands out GlideRequestBuilder and GlideRequestOptions instances.
 */
public class GlideRequestManager extends e.b.a.m {

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        // Every builder made here is a GlideRequestBuilder with this as its request manager. The
        // casts in the load methods depend on that.
        return new GlideRequestBuilder<ResourceType>(this.a, this, resourceClass, this.b);
    }

    public GlideRequestBuilder<Drawable> loadResourceId(Integer identifier) {
        return (GlideRequestBuilder)super.a(identifier);
    }

    public GlideRequestBuilder<Drawable>  loadUrl(String model) {
        GlideRequestBuilder<Drawable> itemByString = (GlideRequestBuilder)super.a(model);
        return itemByString;
    }


    @Override
    protected void a(e.b.a.t.f_2 options) {
        // Options of any other class first go through a new GlideRequestOptions, so super always
        // receives that subclass.
        super.a((e.b.a.t.f_2)(options instanceof GlideRequestOptions ? options : new GlideRequestOptions().a(options)));
    }

    public GlideRequestBuilder<Drawable>  loadDrawable(Drawable drawable) {
        return (GlideRequestBuilder)super.d(drawable);
    }

    @Override
    public GlideRequestBuilder<Bitmap> e() {
        return (GlideRequestBuilder)super.e();
    }

    @Override
    public GlideRequestBuilder<Drawable> f() {
        return (GlideRequestBuilder)super.f();
    }

    public GlideRequestManager(e.b.a.e_2 glide, e.b.a.q.h_2 lifecycle, e.b.a.q.m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

}
