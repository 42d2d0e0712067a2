/*
 * Declares where stops come from: the full stop list, and one stop's details for a given date.
 */
package com.prinovik.rta.repo

import com.prinovik.routes.model.Stop
import com.prinovik.routes.model.StopDetails

import io.reactivex.Observable

interface IRoutes {
    fun getRtaStopsFromApi() : Observable<List<Stop>>

    fun getStopsDetails(stopId: String, todayDate: String): Observable<List<StopDetails>>
}
