// Stand-in for Google Maps' BitmapDescriptorFactory (Maps can't run on this host): icons are not drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
