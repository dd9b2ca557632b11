// Stand-in for the Google Places SDK's PlacesClient (not served): predictions are android.location.Geocoder's answers for the query; a place is a predicted address.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlacesClient {

    private static final int MAX_PREDICTIONS = 5;

    private final Geocoder geocoder;
    /**
     * Place IDs are address lines; fetchPlace finds only those this client has predicted, and a
     * repeated line replaces the earlier address.
     */
    private final Map<String, Address> predictedAddresses = new ConcurrentHashMap<>();

    public PlacesClient(Context context) {
        geocoder = new Geocoder(context);
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        TaskCompletionSource<FindAutocompletePredictionsResponse> answer = new TaskCompletionSource<>();
        String query = request.getQuery();
        // At most five Geocoder answers; country filtering happens afterwards, so fewer may come
        // back.
        geocoder.getFromLocationName(query, MAX_PREDICTIONS, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (Address address : addresses) {
                    String line = address.getAddressLine(0);
                    String country = request.getCountry();
                    if (line != null && (country == null || country.equalsIgnoreCase(address.getCountryCode()))) {
                        predictedAddresses.put(line, address);
                        predictions.add(new AutocompletePrediction(line, line, query));
                    }
                }
                answer.setResult(new FindAutocompletePredictionsResponse(predictions));
            }

            @Override
            public void onError(String message) {
                answer.setException(new IOException(message));
            }
        });
        return answer.getTask();
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        Address address = predictedAddresses.get(request.getPlaceId());
        if (address == null) {
            return Tasks.forException(new IllegalArgumentException("Unknown place id: " + request.getPlaceId()));
        }
        List<Place.Field> fields = request.getPlaceFields();
        // Only ADDRESS and LAT_LNG are filled, unlike the library.
        LatLng latLng = fields.contains(Place.Field.LAT_LNG) && address.hasLatitude() && address.hasLongitude()
                ? new LatLng(address.getLatitude(), address.getLongitude()) : null;
        return Tasks.forResult(new FetchPlaceResponse(
                new Place(fields.contains(Place.Field.ADDRESS) ? address.getAddressLine(0) : null, latLng)));
    }
}
