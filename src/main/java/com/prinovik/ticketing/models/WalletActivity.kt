/*
 * Describes one wallet activity as Gson reads it from JSON, with the amount charged, the remaining
 * balance, the station, the route and the ticket.
 */
package com.prinovik.ticketing.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WalletActivity {

    var key_id: Int = 0

    @SerializedName("activityId")
    @Expose
    var activityId: Long = 0

    @SerializedName("activityTypeId")
    @Expose
    var activityTypeId: Long = 0

    @SerializedName("amountCharged")
    @Expose
    var amountCharged: Float = 0.toFloat()

    @SerializedName("amountRemaining")
    @Expose
    var amountRemaining: Float = 0.toFloat()

    @SerializedName("date")
    @Expose
    var date: Long = 0

    @SerializedName("direction")
    @Expose
    var direction: String? = null

    @SerializedName("event")
    @Expose
    var event: String? = null

    @SerializedName("route")
    @Expose
    var route: String? = null

    @SerializedName("stationAddress")
    @Expose
    var stationAddress: String? = null

    @SerializedName("stationName")
    @Expose
    var stationName: String? = null

    //This is station id
    @SerializedName("stationId")
    @Expose
    var stationId: String? = null

    @SerializedName("activationType")
    @Expose
    var activationType: String? = null

    @SerializedName("ticketDescription")
    @Expose
    var ticketDescription: String? = null

    /**
     * ticketId is a Long here, whereas Events keeps ticketId as a String, so moving values between
     * the two classes needs a conversion.
     */
    @SerializedName("ticketId")
    @Expose
    var ticketId: Long = 0

}
