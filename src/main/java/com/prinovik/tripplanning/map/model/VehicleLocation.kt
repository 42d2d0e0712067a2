package com.prinovik.tripplanning.map.model

/**
 * Location data of a single vehicle on a route.
 */
data class VehicleLocation (var latitude: Double, val longitude: Double, val route: String, val timestamp: Int, val trip: String, val vehicleId: String, val vehicleLabel: String)
