/*
 * Serves the IRoutes lookups by forwarding each to hostApi with the constructor's tenant, logging
 * every emitted value and passing it on unchanged; threading and subscription are left to the
 * caller.
 */
package com.prinovik.routes.repo

import android.util.Log
import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.routes.model.Route
import com.prinovik.routes.model.RoutePatterns
import com.prinovik.routes.model.Stop
import com.prinovik.routes.model.StopDetails
import com.prinovik.routes.model.UniqueRoute
import io.reactivex.Observable

/**
 * Every hostApi call receives this tenant first, so one instance serves one tenant.
 */
class RoutesRepository(private val hostApi: GFAPIInterface,private val tenant: String) : IRoutes {

    // Fetch Routes With Host API
    override fun getRoutes(): Observable<List<Route>> {
        // With a single source, concatArrayEager relays exactly that source's items, error and
        // completion; doOnNext only logs each item on its way through.
        return Observable.concatArrayEager(
            hostApi.getRoutes(tenant).doOnNext { Log.d("API_RESPONSE* ",it.toString()) }

        )
    }

    // get Stops Data With Host API
    override fun getStops(routeId: String): Observable<List<Stop>> {
        return Observable.concatArrayEager(
                hostApi.getStop(tenant,routeId).doOnNext { Log.e("REPOSITORY API Stop * ",it.toString()) }
        )
    }

    // get Stops Details  With Host API
    override fun getStopsDetails(stopId: String,todayDate: String): Observable<List<StopDetails>> {
        // stopId is sent to the API as the stop identifier, alongside the given date string.
        return Observable.concatArrayEager(
                hostApi.getStopDetails(tenant,stopId,todayDate).doOnNext { Log.e("REPOSITORY API Stop * ",it.toString())}
        )
    }

    // Get Route Pattern Details with HOST API
    override fun getPatterns(routeId: String): Observable<List<RoutePatterns>> {
        return Observable.concatArrayEager(
                hostApi.getRoutePatterns(tenant,routeId).doOnNext { Log.e("REPOSITORY API Stop * ",it.toString())}
        )
    }

    // Get Unique Route Details with HOST API
    override fun getUniqueRoute(routeId: String): Observable<UniqueRoute> {
        // Unlike the other lookups, this emits one UniqueRoute rather than a list.
        return Observable.concatArrayEager(
                hostApi.getUniqueRoute(tenant,routeId).doOnNext { Log.e("REPOSITORY API Stop * ",it.toString())}
        )
    }


}
