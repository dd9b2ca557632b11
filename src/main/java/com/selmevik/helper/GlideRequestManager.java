/*
 * Overrides as so that Glide's RequestManager builds its requests as GlideRequestBuilder;
 * asBitmap, asDrawable and the loadResourceId, loadUrl and loadDrawable helpers then only cast the
 * superclass result to that type. Options given to setRequestOptions are converted to
 * GlideRequestOptions before being stored.
 */
package com.selmevik.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out GlideRequestBuilder and GlideRequestOptions instances.
 */
public class GlideRequestManager extends RequestManager {

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Glide's RequestManager creates its asBitmap, asDrawable and load requests through as,
        // which is what makes the casts in this class hold.
        return new GlideRequestBuilder<ResourceType>(this.glide, this, resourceClass, this.context);
    }

    public GlideRequestBuilder<Drawable> loadResourceId(Integer identifier) {
        return (GlideRequestBuilder)super.load(identifier);
    }

    public GlideRequestBuilder<Drawable>  loadUrl(String model) {
        return (GlideRequestBuilder)super.load(model);
    }


    @Override
    protected void setRequestOptions(RequestOptions options) {
        // A plain RequestOptions is copied onto a new GlideRequestOptions via apply; one already
        // of that type is stored as is.
        super.setRequestOptions((RequestOptions)(options instanceof GlideRequestOptions ? options : new GlideRequestOptions().apply(options)));
    }

    public GlideRequestBuilder<Drawable>  loadDrawable(Drawable drawable) {
        return (GlideRequestBuilder)super.load(drawable);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder)super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder)super.asDrawable();
    }

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

}
