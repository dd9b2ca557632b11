// Stand-in for Google Play services' LocationSettingsResponse (not served): the answer that location is on.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
