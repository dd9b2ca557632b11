/*
 * Forwards each error reaching an RxJava stream to the given callback's onError, on whichever
 * thread the stream delivers it.
 */
package com.selmevik.helper;

import com.selmevik.callback.GeocodeCallback;

import io.reactivex.functions.Consumer;

final class GeocodeErrorHandler<T> implements Consumer<Throwable> {
    final GeocodeCallback callback;

    @Override
    public final void accept(Throwable it) {
        callback.onError(it);
    }

    GeocodeErrorHandler(GeocodeCallback callback) {
        this.callback = callback;

    }
}
