/*
 * Holds map defaults: a center point, a bounding box given by lower-left and upper-right corners,
 * travel options and three availability flags.
 */
package com.prinovik.tripplanning.models

data class Default(
    val centerLatitude: Double,
    val centerLongitude: Double,
    val hasParkRide: Boolean,
    val travelOptions: ArrayList<TravelOptions>,
    val lowerLeftLongitude: Double,
    val lowerLeftLatitude: Double,
    val upperRightLongitude: Double,
    val upperRightLatitude: Double,
    val hasBikeSharing:Boolean,
    val hasBikePark:Boolean
)
