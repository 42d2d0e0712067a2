/*
 * Fetches the tenant's alerts from hostApi as an Observable, logging each emitted list at debug
 * level, and counts the alerts in a list it is given.
 */
package com.prinovik.alerts.repo

import android.util.Log

import com.prinovik.alerts.model.Alert
import com.prinovik.base.data.remote.GFAPIInterface

import io.reactivex.Observable

class AlertsRepository(private val hostApi: GFAPIInterface, private val tenant: String) {

    fun getAlerts(): Observable<List<Alert>> {
        return Observable.concatArrayEager(
            hostApi.getAlerts(tenant).doOnNext { Log.d("API_RESPONSE* ", it.toString()) }
        )
    }

    fun getAlertsCount(alerts: List<Alert>): Int {
        return alerts.size
    }
}
