package com.selmevik.helper;

import com.selmevik.callback.GeocodeCallback;

import f.b.p.Consumer;

/**
 * Hands the failure unchanged to callback.onError. T is unused here.
 */
final class GeocodeErrorHandler<T> implements Consumer<Throwable> {
    final GeocodeCallback callback;

    @Override
    public final void a(Throwable it) {
        callback.onError(it);
    }

    GeocodeErrorHandler(GeocodeCallback callback) {
        this.callback = callback;

    }
}
