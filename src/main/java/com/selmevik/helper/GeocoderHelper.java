/*
 * Each reverseGeocode call feeds this helper's single US-locale Geocoder through a new RxJava
 * subject, maps it to an Address on the io scheduler and sends the Address or the error to the
 * callback on the Android main thread; a null callback is rejected first.
 */
package com.selmevik.helper;

import android.content.Context;
import android.location.Geocoder;

import com.selmevik.callback.GeocodeCallback;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

/**
 * GeocoderHelper for obtaining Geocoded address from latitude and longitude
 */
public final class GeocoderHelper {
    private final Context context;
    private final Geocoder geocoder;

    public final void reverseGeocode(Double latitude, Double longitude, GeocodeCallback geocodeResult) {
        Intrinsics.checkNotNullParameter(geocodeResult, "geocodeResult");
        io.reactivex.subjects.BehaviorSubject<Geocoder> request = io.reactivex.subjects.BehaviorSubject.create();
        // BehaviorSubject replays this item to the subscriber attached below, on the io thread
        // chosen by subscribeOn.
        request.onNext(geocoder);
        request.subscribeOn(io.reactivex.schedulers.Schedulers.io())
               .map(new AddressFetcher(latitude, longitude))
               .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
               .subscribe(new GeocodeSuccessHandler(geocodeResult), new GeocodeErrorHandler(geocodeResult));
    }

    public GeocoderHelper(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.geocoder = new Geocoder(this.context, Locale.US);

    }
   
}
