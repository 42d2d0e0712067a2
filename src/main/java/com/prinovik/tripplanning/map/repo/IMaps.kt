/*
 * Declares one lookup: vehicle locations for a route and trip, delivered as a stream of lists.
 */
package com.prinovik.tripplanning.map.repo

import com.prinovik.tripplanning.map.model.VehicleLocation

import io.reactivex.Observable

interface IMaps {
    fun getVehicleLocation(routeId: String, tripId: String): Observable<List<VehicleLocation>>
}
