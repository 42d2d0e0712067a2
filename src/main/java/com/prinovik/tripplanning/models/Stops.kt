/*
 * Models a trip stop as a data class whose code, times and indices must be supplied.
 */
package com.prinovik.tripplanning.models

data class Stops(
        val name: String? = "",
        val stopId: String? = "",
        val stopCode: String,
        var lon: Double? = 0.0,
        var lat: Double? = 0.0,
        val arrival: Long,
        val departure: Long,
        val stopIndex: Int,
        val stopSequence:Int,
        val vertexType:Int,
        var updateNeeded:Boolean = true
)
