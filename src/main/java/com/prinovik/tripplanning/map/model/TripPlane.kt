/*
 * Models a trip-planning response that Gson fills from JSON: a root object holding debug timings,
 * elevation metadata, an optional plan of itineraries, the request parameters echoed back and an
 * optional error. Each itinerary breaks down into legs with their endpoints, stops and geometry,
 * and may carry a fare whose regular price feeds the derived cost. One Price type, with its
 * currency, serves both the total fare and each per-route fare detail. No logic runs here beyond
 * the cost getter, so these classes only hold and hand out the parsed values.
 */
package com.prinovik.tripplanning.map.model

import com.google.gson.annotations.SerializedName

/**
 * Both plan and error are nullable, so callers check each before reading it instead of assuming a
 * successful plan.
 */
data class TripPlane(
    val debugOutput: DebugOutput,
    val elevationMetadata: ElevationMetadata,
    val plan: Plan?,
    val requestParameters: RequestParameters,
    val error: Error?
) {
    data class DebugOutput(
        val pathCalculationTime: Int,
        val pathTimes: List<Int>,
        val precalculationTime: Int,
        val renderingTime: Int,
        val timedOut: Boolean,
        val totalTime: Int
    )

    data class ElevationMetadata(
        val ellipsoidToGeoidDifference: Double,
        val geoidElevation: Boolean
    )

    /**
     * Plan-level From and To describe only the overall trip endpoints; the legs use their own
     * richer endpoint classes.
     */
    data class Plan(
        val date: Long,
        val from: From,
        val itineraries: List<Itinerary>,
        val to: To
    ) {
        data class From(
            val lat: Double,
            val lon: Double,
            val name: String,
            val orig: String,
            val vertexType: String
        )

        data class To(
            val lat: Double,
            val lon: Double,
            val name: String,
            val orig: String,
            val vertexType: String
        )

        /**
         * The cost getter chains safe calls through fare, its fare and its regular price, so a
         * missing fare gives null and a regular price of 250 cents gives 250.
         */
        data class Itinerary(
            val duration: Int,
            val elevationGained: Double,
            val elevationLost: Double,
            val endTime: Long,
            val legs: List<Leg>,
            val startTime: Long,
            val tooSloped: Boolean,
            val transfers: Int,
            val transitTime: Int,
            val waitingTime: Int,
            val walkDistance: Double,
            val walkLimitExceeded: Boolean,
            val walkTime: Int,
            val fare: Fare?,
        ) {
            /** Read from the fare, since Gson fills an itinerary without running its constructor. */
            val cost: Int? get() = fare?.fare?.regular?.cents

            /**
             * Inside Leg, the names From and To resolve to Leg's own nested classes, not the
             * Plan-level ones, so a leg's endpoints carry stop data. steps is typed List<Any>, so
             * Gson fills it with generic maps and primitives rather than a model class.
             * intermediateStops, routeId and tripId are the only nullable fields and must be
             * checked.
             */
            data class Leg(
                val agencyId: String,
                val agencyName: String,
                val agencyTimeZoneOffset: Int,
                val agencyUrl: String,
                val arrivalDelay: Int,
                val departureDelay: Int,
                val distance: Double,
                val duration: Double,
                val endTime: Long,
                val from: From,
                val headsign: String,
                val interlineWithPreviousLeg: Boolean,
                val intermediateStops: List<IntermediateStop>?,
                val legGeometry: LegGeometry,
                val mode: String,
                val pathway: Boolean,
                val realTime: Boolean,
                val rentedBike: Boolean,
                val route: String,
                val routeColor: String,
                val routeId: String?,
                val routeShortName: String,
                val routeTextColor: String,
                val routeType: Int,
                val serviceDate: String,
                val startTime: Long,
                val steps: List<Any>,
                val to: To,
                val transitLeg: Boolean,
                val tripBlockId: String,
                val tripId: String?
            ) {
                /**
                 * Unlike the plan endpoints, leg endpoints add arrival and departure times and
                 * stop identifiers; the To class below has arrival but no departure, and adds
                 * orig.
                 */
                data class From(
                    val arrival: Long,
                    val departure: Long,
                    val lat: Double,
                    val lon: Double,
                    val name: String,
                    val stopCode: String,
                    val stopId: String,
                    val stopIndex: Int,
                    val stopSequence: Int,
                    val vertexType: String
                )

                data class IntermediateStop(
                    val arrival: Long,
                    val departure: Long,
                    val lat: Double,
                    val lon: Double,
                    val name: String,
                    val stopCode: String,
                    val stopId: String,
                    val stopIndex: Int,
                    val stopSequence: Int,
                    val vertexType: String
                )

                /**
                 * points is kept as one string and is not decoded anywhere in this model.
                 */
                data class LegGeometry(
                    val length: Int,
                    val points: String
                )

                data class To(
                    val arrival: Long,
                    val lat: Double,
                    val lon: Double,
                    val name: String,
                    val orig: String,
                    val stopCode: String,
                    val stopId: String,
                    val stopIndex: Int,
                    val stopSequence: Int,
                    val vertexType: String
                )
            }

            /**
             * fare holds the total regular price used by cost, while details breaks prices down by
             * route.
             */
            data class Fare(
                val fare: NFare,
                @SerializedName("details")
                val details: Details
            ) {
                data class NFare(
                    @SerializedName("regular")
                    val regular: Price,
                )
                /**
                 * The empty-list default applies only when Kotlin code builds a Details; the type
                 * is nullable, so a parsed value can still be null.
                 */
                data class Details(
                    @SerializedName("regular")
                    val regular: MutableList<Regular>? = mutableListOf()
                ) {
                    data class Regular(
                        @SerializedName("routes")
                        val routes: List<String>?,
                        @SerializedName("fareId")
                        val fareId: String = "",
                        @SerializedName("price")
                        val price: Price
                    )
                }
            }
        }
    }

    /**
     * Price sits at the root level so NFare and each fare detail share it; cents is an integer
     * amount and no conversion to a decimal value happens here.
     */
    data class Price(
        @SerializedName("cents")
        val cents: Int = 0,
        @SerializedName("currency")
        val currency: Currency
    ) {

        data class Currency(
            @SerializedName("symbol")
            val symbol: String = "",
            @SerializedName("currency")
            val currency: String = "",
            @SerializedName("defaultFractionDigits")
            val defaultFractionDigits: Int = 0,
            @SerializedName("currencyCode")
            val currencyCode: String = ""
        )
    }

    /**
     * All fields are private, so outside code sees them only through the generated toString,
     * equals and hashCode.
     */
    data class Error(
        private val id: Int? = null,
        private val msg: String? = null,
        private val message: String? = null,
        private val noPath: Boolean? = null
    )

    /**
     * Every parameter is a String, even numeric or boolean ones such as numItineraries or
     * wheelchair, so callers must parse them before comparing or doing arithmetic.
     */
    data class RequestParameters(
        val arriveBy: String,
        val date: String,
        val fromPlace: String,
        val maxWalkDistance: String,
        val mode: String,
        val numItineraries: String,
        val optimize: String,
        val showIntermediateStops: String,
        val time: String,
        val toPlace: String,
        val wheelchair: String
    )
}
