/*
 * Wires GlideHelper into Glide's setup: applyOptions forwards to one GlideHelper kept for the
 * module's life, manifest parsing is off, no module classes are excluded, and request managers
 * come from GlideRequestManager's constructor.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.selmevik.helper.GlideHelper;
import com.selmevik.helper.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

// The module Glide looks up by this name (what its annotation processor writes for GlideHelper): it hands out GlideRequestManager.
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideHelper appGlideModule = new GlideHelper();

    /**
     * The context is not used.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // False tells Glide not to read modules listed in the manifest.
        return false;
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequestManager::new;
    }
}
