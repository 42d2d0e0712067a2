/*
 * Holds an area's center point, its lower-left and upper-right bounding corners, its travel
 * options, and park-and-ride and bike flags.
 */
package com.prinovik.helpers.locationutilmodels

import java.util.ArrayList

data class Default(
    val centerLatitude: Double,
    val centerLongitude: Double,
    val hasParkRide: Boolean,
    val travelOptions: ArrayList<TravelOptions>,
    val lowerLeftLongitude: Double,
    val lowerLeftLatitude: Double,
    val upperRightLongitude: Double,
    val upperRightLatitude: Double,
    val hasBikeSharing: Boolean,
    val hasBikePark: Boolean
)
