/*
 * Implements that lookup by calling the remote API with the stored tenant plus the route and trip
 * ids, logging each response before passing it on.
 */
package com.prinovik.tripplanning.map.repo

import android.util.Log

import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.tripplanning.map.model.VehicleLocation

import io.reactivex.Observable

class MapRepository(private val hostApi: GFAPIInterface, private val tenant: String) : IMaps {
    override fun getVehicleLocation(routeId: String, tripId: String): Observable<List<VehicleLocation>> {
        // With a single source, concatArrayEager emits exactly what the API call emits, in the
        // same order.
        return Observable.concatArrayEager(

            hostApi.getVehicleLocation(tenant, routeId, tripId)
                .doOnNext { res ->
                    Log.d(
                        "API_RESPONSE* ",
                        res.toString()
                    )
                },
        )

    }
}
