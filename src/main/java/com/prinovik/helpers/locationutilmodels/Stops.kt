/*
 * Holds one stop's name, identifiers, coordinates, arrival and departure values, index, sequence
 * and vertex type.
 */
package com.prinovik.helpers.locationutilmodels

data class Stops(
    val name: String,
    val stopId: String,
    val stopCode: String,
    val lon: Double,
    val lat: Double,
    val arrival: Long,
    val departure: Long,
    val stopIndex: Int,
    val stopSequence: Int,
    val vertexType: Int
)
