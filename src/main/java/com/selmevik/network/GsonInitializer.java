/*
 * Kotlin initializer for the lazy Gson that backs ApiClient's body helpers; the lazy runs invoke
 * once on first use, giving a plain Gson without the Date adapter.
 */
package com.selmevik.network;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class GsonInitializer extends Lambda<Gson> implements Function0<Gson> {
    @Override
    public final Gson invoke() {
        return new Gson();
    }

    GsonInitializer() {
        super(0);
    }



    public static final GsonInitializer INSTANCE = new GsonInitializer();
}
