/*
 * Models a stop-details payload parsed by Gson: one pattern, a list of timetable entries and the
 * serving route, each a nested data class. SerializedName annotations pin the JSON keys, so
 * properties can be renamed without changing the wire format.
 */
package com.prinovik.routes.model

import com.google.gson.annotations.SerializedName

data class StopDetails(
    @SerializedName("pattern")
    var pattern: Pattern,
    @SerializedName("times")
    var times: List<Time>,
    @SerializedName("route")
    var route: StopRoute
) {
    /**
     * Pattern carries only the description and id strings of its JSON object.
     */
    data class Pattern(
        @SerializedName("desc")
        var desc: String,
        @SerializedName("id")
        var id: String
    )

    /**
     * Scheduled and realtime arrival and departure values stay raw Int fields beside the delays;
     * nothing here converts between them.
     */
    data class Time(
        @SerializedName("arrivalDelay")
        var arrivalDelay: Int,
        @SerializedName("blockId")
        var blockId: String,
        @SerializedName("departureDelay")
        var departureDelay: Int,
        @SerializedName("headsign")
        var headsign: String,
        @SerializedName("realtime")
        var realtime: Boolean,
        @SerializedName("realtimeArrival")
        var realtimeArrival: Int,
        @SerializedName("realtimeDeparture")
        var realtimeDeparture: Int,
        @SerializedName("realtimeState")
        var realtimeState: String,
        @SerializedName("scheduledArrival")
        var scheduledArrival: Int,
        @SerializedName("scheduledDeparture")
        var scheduledDeparture: Int,
        @SerializedName("serviceDay")
        var serviceDay: Int,
        @SerializedName("stopCount")
        var stopCount: Int,
        @SerializedName("stopId")
        var stopId: String,
        @SerializedName("stopIndex")
        var stopIndex: Int,
        @SerializedName("timepoint")
        var timepoint: Boolean,
        @SerializedName("tripId")
        var tripId: String
    )

    /**
     * Unannotated, so Gson matches JSON keys to property names directly; every field is nullable,
     * so an absent key gives null.
     */
    data class StopRoute(
        var agencyName: String?,
        var color: String?,
        var id: String?,
        var longName: String?,
        var mode: String?,
        var shortName: String?
    )
}
