// Stand-in for the Places SDK (not served here): PlacesClient, matching queries against a given place list.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PlacesClient {
    private final List<Place> places;

    public PlacesClient(List<Place> places) {
        this.places = places;
    }

    /** Predicts each place whose name or address contains the query, ignoring case. */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : places) {
            if (place.getName().toLowerCase(Locale.ROOT).contains(query)
                    || place.getAddress().toLowerCase(Locale.ROOT).contains(query)) {
                predictions.add(new AutocompletePrediction(place.getId(), place.getName(), place.getAddress(), request.getQuery()));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    /** The place with the request's id, holding only the requested fields; fails with an ApiException if there is none. */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        List<Place.Field> fields = request.getPlaceFields();
        for (Place place : places) {
            if (place.getId().equals(request.getPlaceId())) {
                return Tasks.forResult(new FetchPlaceResponse(new Place(
                        fields.contains(Place.Field.ID) ? place.getId() : null,
                        fields.contains(Place.Field.NAME) ? place.getName() : null,
                        fields.contains(Place.Field.ADDRESS) ? place.getAddress() : null,
                        fields.contains(Place.Field.LAT_LNG) ? place.getLatLng() : null)));
            }
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: " + request.getPlaceId())));
    }
}
