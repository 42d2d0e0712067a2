/*
 * Records a single ticket event with station, fare and balance details; only keyId is mapped by
 * Gson from a differently named JSON field, "_id".
 */
package com.prinovik.ticketing.models

import com.google.gson.annotations.SerializedName

class Events {

    @SerializedName("_id")
    var keyId: Int = 0

    var identifier: String? = null
    var clickedTime: Long = 0
    var ticketId: String? = null
    var amountRemaining: Float = 0.0f
    var fare: Float = 0.0f
    var type: String? = null
    var direction: String? = ""
    var route: String? = ""
    var stationAddress: String? = ""
    var stationName: String? = ""
    var stationId: String? = ""
    var activityType: String? = ""
    var activationType: String? = ""

    /**
     * Builds a multi-line debug string in which clickedTime, amountRemaining and fare always
     * appear, identifier, ticketId and type appear only when non-null, and the station, route and
     * activation fields never appear.
     */
    override fun toString(): String {
        val buffer = StringBuffer()
        buffer.append("\n clickedTime :: $clickedTime")
        if (identifier != null)
            buffer.append("\n identifier :: $identifier")
        if (ticketId != null)
            buffer.append("\n ticketId :: $ticketId")
        buffer.append("\n amountRemaining :: $amountRemaining")
        buffer.append("\n fare :: $fare")
        if (type != null)
            buffer.append("\n type :: $type")
        return buffer.toString()
    }
}
