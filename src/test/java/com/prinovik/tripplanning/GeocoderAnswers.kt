package com.prinovik.tripplanning

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Test shadow of the platform Geocoder: every instance answers a reverse lookup with [addresses].
 * (Robolectric's ShadowGeocoder keeps its answer per instance, and the app makes a new Geocoder per lookup.)
 */
@Implements(Geocoder::class)
class GeocoderAnswers {
    companion object {
        var addresses: List<Address> = emptyList()
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses.take(maxResults)
}
