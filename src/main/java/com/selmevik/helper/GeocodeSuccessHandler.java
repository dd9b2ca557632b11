/*
 * Passes each Address emitted by an RxJava stream to the given callback's onAddressResolved, on
 * the thread the stream delivers it.
 */
package com.selmevik.helper;

import android.location.Address;

import com.selmevik.callback.GeocodeCallback;

import io.reactivex.functions.Consumer;

final class GeocodeSuccessHandler<T> implements Consumer<Address> {
    final GeocodeCallback callback;

    GeocodeSuccessHandler(GeocodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void accept(Address address) {
        callback.onAddressResolved(address);
    }
}
