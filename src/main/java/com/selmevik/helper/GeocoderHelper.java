package com.selmevik.helper;

import android.content.Context;
import android.location.Geocoder;

import com.selmevik.callback.GeocodeCallback;

import g.w.d.Intrinsics;

import java.util.Locale;

/**
 * GeocoderHelper for obtaining Geocoded address from latitude and longitude
 */
public final class GeocoderHelper {
    private final Context context;
    private final Geocoder geocoder;

    /**
     * Results arrive only through geocodeResult. AddressFetcher resolves the address, then
     * GeocodeSuccessHandler or GeocodeErrorHandler forwards the outcome. Null coordinates become
     * 0.0.
     */
    public final void reverseGeocode(Double latitude, Double longitude, GeocodeCallback geocodeResult) {
        Intrinsics.b(geocodeResult, "geocodeResult");
        f.b.t.a request = f.b.t.a.f();
        request.a(geocoder);
        request.b(f.b.s.a.a())
               .a(new AddressFetcher(latitude, longitude))
               .a(f.b.m.b.a.a())
               .a(new GeocodeSuccessHandler(geocodeResult), new GeocodeErrorHandler(geocodeResult));
    }

    public GeocoderHelper(Context context) {
        Intrinsics.b(context, "context");
        this.context = context;
        // Locale.US fixes the language of returned addresses regardless of the device locale.
        this.geocoder = new Geocoder(this.context, Locale.US);

    }
   
}
