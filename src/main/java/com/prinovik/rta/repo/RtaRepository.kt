/*
 * Serves stop data from the remote API, the local Room database, or both, depending on
 * connectivity. It also writes single stops back to the database. getRtaStops picks the sources,
 * while updateStop, deleteStop and isAddedInFavorite work on the stop table through the DAO.
 */
package com.prinovik.rta.repo

import android.util.Log

import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.routes.model.Stop
import com.prinovik.routes.model.StopDetails
import com.prinovik.utils.MyLog
import com.prinovik.utils.NetworkUtils

import io.reactivex.Observable

class RtaRepository (
    private val hostApi: GFAPIInterface,
    private val appDatabase: AppDatabase,
    private val networkUtils: NetworkUtils,
    private val tenant: String
) :
    IRoutes {

    /**
     * When connected, concatArrayEager subscribes to the API and database streams at once but
     * emits the API lists first, then the stored list; offline, only the database list is returned
     * and the null API stream is never used.
     */
    fun getRtaStops()= networkUtils.isConnectedToInternet().let { connected ->

            (if (connected) getRtaStopsFromApi() else null).let {
            getRtaStopsFromDb().let { db ->
                if (connected) Observable.concatArrayEager(it, db) else db
            }
        }
    }

    fun getRtaStopsFromDb(): Observable<List<Stop>> {
        return appDatabase.stopsDao().getStops().toObservable()
            .doOnNext { items ->
                Log.e("REPOSITORY DB *** ", items.size.toString())
            }
    }

    override fun getRtaStopsFromApi(): Observable<List<Stop>> {
        return Observable.concatArrayEager(
            hostApi.getAllStops(tenant)
                .doOnNext { stops ->
                    Log.e("REPOSITORY API Stop * ", stops.toString())
                })
    }

    /**
     * Copies the favorite flag from the first entry in oldProductList with the same id onto stop,
     * and returns stop unchanged when no id matches.
     */
    private fun checkProduct(stop: Stop, oldProductList: List<Stop>): Stop {
        for (item in oldProductList) {
            if (item.id == stop.id) {
                stop.isAddedInFavorite =item.isAddedInFavorite
                MyLog.e("FAVORITE UPDATE CHECK ${stop.id}","" + stop.isAddedInFavorite.toString())
                return stop
            }
        }
        return stop
    }
    override fun getStopsDetails(stopId: String, todayDate: String): Observable<List<StopDetails>> {
        return Observable.concatArrayEager(
            hostApi.getStopDetails(tenant, stopId, todayDate)
                .doOnNext { stops ->
                    Log.e("REPOSITORY API Stop * ", stops.toString())
                })
    }

    fun updateStop(stop: Stop) {
        appDatabase.stopsDao().addStop(stop)
    }
    fun deleteStop(stop: Stop) {
        appDatabase.stopsDao().deleteStop(stop.code)
    }

    /**
     * Returns the stored row matching both id and name, which carries the saved favorite flag; if
     * no such row exists, the argument is returned as is.
     */
    fun isAddedInFavorite(stopDet: Stop): Stop {
        appDatabase.stopsDao().getStop(stopDet.id, stopDet.name)
            ?.let { stopDetails ->
                return stopDetails
            }
        return stopDet
    }

}
