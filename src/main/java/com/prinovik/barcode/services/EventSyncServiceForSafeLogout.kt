/*
 * Uploads one group of locally stored ride events to the wallet charge endpoint, then clears the
 * uploaded rows and decides what runs next. On construction, the init block reads every stored
 * event, groups them with MVVMUtilities.convertListToMap and keeps only the first group's list in
 * eventsList, which every later override reads. getUri picks the path from that group's first
 * event, createRequest turns the whole group into a JSON array, and processResponse deletes the
 * rows when the server accepts them. While any event remains, it enqueues a fresh copy of itself,
 * which reloads the database; once none remain, it broadcasts a logout intent.
 */
package com.prinovik.barcode.services

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters

import com.prinovik.base.data.local.AppDatabase
import com.prinovik.ticketing.models.Events
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MVVMUtilities
import com.prinovik.utils.Utilities

import org.json.JSONArray
import org.json.JSONObject

import java.util.Locale
import java.util.concurrent.TimeUnit

class EventSyncServiceForSafeLogout(val context: Context, workerParams: WorkerParameters) : BaseService(context, workerParams) {
    /**
     * The single group of events that this worker instance uploads; it is set once in init and
     * never reloaded.
     */
    var eventsList: List<Events>? = null
    var mapList : Map<String, List<Events>>? = null
    var eventForTypeCheck : Events? = null

    override fun getHost(): String {
        return Utilities.getApiHost(applicationContext)
    }

    override fun getUri(): String {
        // Only the first event decides the path, so the whole group is charged against that one
        // event's ticketId or identifier.
        eventForTypeCheck = eventsList?.get(0)
        return eventForTypeCheck?.run {
            // The type checks ignore case, so a type of "PAYASYOUGO" also takes the ticketId
            // branch.
            if(type.equals("payAsYouGo", true) || type.equals("bonusRide",true) || type.equals("cappedRide", true) ) {
                Utilities.splitIdentifier(identifier!!)
                "/services/data-api/mobile/wallets/${DataPreference.readData(context, "walletId")}/contents/${ticketId}/charge?${Utilities.getQueryParam(context)}"
            } else {
                "/services/data-api/mobile/wallets/${DataPreference.readData(context,"walletId")}/contents/${identifier}/charge?${Utilities.getQueryParam(context)}"
            }
        }?:""
    }

    override fun getHeaders(): Map<String, String> {
        return Utilities.getHeaders(applicationContext, DataPreference.readData(applicationContext,"access_token"))
    }

    override fun createRequest(request: String?): String {
        val mainObject = JSONArray()
        try {
            for (event in eventsList!!) {
                val requestObject = JSONObject()
                requestObject.put("route", event.route)
                requestObject.put("stationAddress", event.stationAddress)
                requestObject.put("stationId", event.stationId)
                requestObject.put("stationName", event.stationName)
                requestObject.put("activationType", event.activationType)
                requestObject.put("activityType", event.activityType)
                // Only the three fare-based types carry a ticket identifier and money fields;
                // other events send the station and activity fields plus chargeDate.
                if(event.type.equals("payAsYouGo",true) || event.type.equals("bonusRide",true) || event.type.equals("cappedRide",true)){
                    requestObject.put("ticketIdentifier", event.identifier)
                    requestObject.put("amountCharged", String.format(Locale.US, "%.2f",event.fare).toDouble())
                    requestObject.put("amountRemaining", String.format(Locale.US, "%.2f", event.amountRemaining).toDouble())
                }
                requestObject.put("chargeDate", event.clickedTime)
                mainObject.put(requestObject)
            }
        } catch (e: Exception) {
            e.printStackTrace();
        }
        return mainObject.toString()
    }

    override fun processResponse(serverResult: String): Boolean {
        var db = AppDatabase.getDatabase(context)
        // Rows are deleted only after an OK response, so rejected events stay stored and are sent
        // again by the next worker.
        if (isResponseOk(serverResult)) {
            for (event in eventsList!!) {
                // Fare-based events are removed by clickedTime and the others by identifier, using
                // the same type split as createRequest.
                if(event.type.equals("payAsYouGo",true) || event.type.equals("bonusRide",true) || event.type.equals("cappedRide",true))
                {
                    db!!.eventsDAO().deleteRow(event.clickedTime)
                }
                else
                {
                    db!!.eventsDAO().deleteRow(event.identifier!!)
                }
            }
        }

        // Events still pending are synced by a new worker; once none are left, logout is broadcast
        if(db!!.eventsDAO().getEventsListData()!!.isNotEmpty()) {
            // The follow-up worker runs only while a network connection is available.
            val builder = OneTimeWorkRequest.Builder(
                EventSyncServiceForSafeLogout::class.java
            ).setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            // After a failed upload, the next attempt waits WorkManager's default backoff of 30000
            // ms; after a success, it is queued with no delay.
            if (!isResponseOk(serverResult)) {
                builder.setInitialDelay(WorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS, TimeUnit.MILLISECONDS)
            }
            WorkManager.getInstance(context).enqueue(builder.build())
        }
        else{
            // This broadcast is local to the app and uses the same action string that
            // SessionAuthTokenService sends when token parsing fails.
            val intent = Intent("com.genfarelib.services.logout")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }
        return isResponseOk(serverResult) }

    override fun getHttps(): String {
        return "https"
    }

    override fun getMethod(): String {
        return "POST"
    }

    /**
     * This runs before any override is called, so the group is fixed for this instance's lifetime.
     */
    init {
        val db = AppDatabase.getDatabase(context)
        mapList = MVVMUtilities.convertListToMap(db!!.eventsDAO().getEventsListData() as List<Events>, applicationContext)
        eventsList = mapList?.entries?.first()?.value
    }
}
