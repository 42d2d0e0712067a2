/*
 * Declares the route, stop, pattern and single-route lookups a data source provides, each as an
 * RxJava Observable that callers subscribe to.
 */
package com.prinovik.routes.repo

import com.prinovik.routes.model.Route
import com.prinovik.routes.model.RoutePatterns
import com.prinovik.routes.model.Stop
import com.prinovik.routes.model.StopDetails
import com.prinovik.routes.model.UniqueRoute
import io.reactivex.Observable

interface IRoutes {
    fun getRoutes(): Observable<List<Route>>
    fun getStops(routeId: String): Observable<List<Stop>>
    /**
     * RoutesRepository treats this first argument as a stop id.
     */
    fun getStopsDetails(routeId: String, todayDate: String): Observable<List<StopDetails>>
    fun getPatterns(routeId: String): Observable<List<RoutePatterns>>
    fun getUniqueRoute(routeId: String): Observable<UniqueRoute>
}
