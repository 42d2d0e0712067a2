/*
 * Holds one charge or activation event in the shape Gson reads and writes, with each
 * SerializedName key equal to its property name; EventSyncService builds JSON objects with these
 * same keys by hand.
 */
package com.prinovik.barcode.model

import com.google.gson.annotations.SerializedName

class EventSyncRequest {
    @SerializedName("amountCharged")
    var amountCharged: Double = 0.0
    @SerializedName("amountRemaining")
    var amountRemaining: Double = 0.0
    @SerializedName("chargeDate")
    var chargeDate: Long = 0
    @SerializedName("activationType")
    var activationType: String = ""
    @SerializedName("stationName")
    var stationName: String = ""
    @SerializedName("activityType")
    var activityType: String = ""
    @SerializedName("stationId")
    var stationId: String = ""
    @SerializedName("stationAddress")
    var stationAddress: String = ""
    @SerializedName("route")
    var route: String = ""
    @SerializedName("direction")
    var direction = ""
    @SerializedName("ticketIdentifier")
    var ticketIdentifier = ""
}
