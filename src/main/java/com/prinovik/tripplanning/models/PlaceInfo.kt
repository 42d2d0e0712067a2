/*
 * Mutable holder for a place's details and coordinates. It is created empty, then filled field by
 * field or all at once through the same-named method.
 */
package com.prinovik.tripplanning.models

import android.net.Uri

import com.google.android.gms.maps.model.LatLng

class PlaceInfo {
    lateinit var name: String
    lateinit var address: String
    lateinit var phoneNumber: String
    lateinit var id: String
    lateinit var websiteUri: Uri
    /**
     * A Float property cannot be lateinit, so rating starts at 0f.
     */
    var rating = 0f
    lateinit var attributions: String
    lateinit var latlng: LatLng
    /**
     * Reads every lateinit field, so it throws UninitializedPropertyAccessException until all of
     * them have been set.
     */
    override fun toString(): String {
        return "PlaceInfo{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", id='" + id + '\'' +
                ", websiteUri=" + websiteUri +
                ", latlng=" + latlng +
                ", rating=" + rating +
                ", attributions='" + attributions + '\'' +
                '}'
    }

    // Regular method (not a constructor) that fills in every field at once
    fun PlaceInfo(
        name: String,
        address: String,
        phoneNumber: String,
        id: String,
        websiteUri: Uri,
        latlng: LatLng,
        rating: Float,
        attributions: String
    ) {
        // Calling this once makes every field readable, including for toString.
        this.name = name
        this.address = address
        this.phoneNumber = phoneNumber
        this.id = id
        this.websiteUri = websiteUri
        this.latlng = latlng
        this.rating = rating
        this.attributions = attributions
    }
}
