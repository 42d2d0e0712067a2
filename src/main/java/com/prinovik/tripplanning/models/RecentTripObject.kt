/*
 * Gson-mapped record of one trip result. Each property is bound to a JSON key by SerializedName,
 * and the initializers supply the values for keys missing from the input.
 */
package com.prinovik.tripplanning.models

import com.google.gson.annotations.SerializedName

class RecentTripObject {
    @SerializedName("Id")
    var uniqValue: String = ""

    @SerializedName("duration")
    var duration = 0

    @SerializedName("elevationGained")
    var elevationGained = 0

    @SerializedName("elevationLost")
    var elevationLost = 0

    @SerializedName("endTime")
    var endTime: Long = 0

    @SerializedName("startTime")
    var startTime: Long = 0

    @SerializedName("fare")
    var fare : String = ""


    @SerializedName("tooSloped")
    var tooSloped = false

    @SerializedName("transfers")
    var transfers = 0

    @SerializedName("transitTime")
    var transitTime = 0

    @SerializedName("waitingTime")
    var waitingTime = 0

    @SerializedName("walkDistance")
    var walkDistance = 0.0

    @SerializedName("walkLimitExceeded")
    var walkLimitExceeded = false

    @SerializedName("walkTime")
    var walkTime = 0

    /**
     * Legs are kept as a string, so the JSON value must be a string; an array or object here makes
     * Gson throw.
     */
    @SerializedName("legs")
    var legslist : String = ""

    @SerializedName("startAddress")
    var startAddress : String = ""

    /**
     * The key is matched exactly as spelled here.
     */
    @SerializedName("endingAddres")
    var endingAddres : String = ""
}
