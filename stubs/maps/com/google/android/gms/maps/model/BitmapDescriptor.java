// Stand-in for Google Maps' BitmapDescriptor (Maps can't run on this host): a marker icon, never drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
