// Stand-in for the Google Places SDK's AutocompleteSessionToken (not served): Geocoder has no sessions, so it carries nothing.
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
