/*
 * Stores a stop's fields for Gson, with each serialized name matching its property name and
 * non-null defaults.
 */
package com.prinovik.tripplanning.models

import com.google.gson.annotations.SerializedName

/**
 * With every property initialized, a no-argument constructor exists, so keys missing from the JSON
 * keep these zero or empty defaults.
 */
class StoredAddressObject {
    @SerializedName("arrival")
    var arrival:Long = 0

    @SerializedName("departure")
    var departure:Long = 0

    @SerializedName("lat")
    var lat:Double = 0.0

    @SerializedName("lon")
    var lon:Double = 0.0

    @SerializedName("stopIndex")
    var stopIndex:Int = 0

    @SerializedName("stopSequence")
    var stopSequence:Int = 0

    @SerializedName("vertexType")
    var vertexType:Int = 0

    @SerializedName("stopId")
    var stopId:String = ""

    @SerializedName("name")
    var name:String = ""

    @SerializedName("stopCode")
    var stopCode:String = ""
}
