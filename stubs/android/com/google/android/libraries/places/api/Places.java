// Stand-in for the Places SDK (not served here): Places, whose clients answer from the place list in stubs/places.json.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    /**
     * Ignores the context and the key and only sets the flag; the Places SDK keeps the key for its
     * requests to the service.
     */
    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Reads the places from the file named by the system property "stubs.places", by default stubs/places.json. */
    public static PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
        List<Place> places = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("stubs.places", "stubs/places.json")))) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject o = element.getAsJsonObject();
                places.add(new Place(o.get("id").getAsString(), o.get("name").getAsString(), o.get("address").getAsString(),
                        new LatLng(o.get("lat").getAsDouble(), o.get("lng").getAsDouble())));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new PlacesClient(places);
    }
}
