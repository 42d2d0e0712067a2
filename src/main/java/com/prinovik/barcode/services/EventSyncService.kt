/*
 * Uploads locally stored ticket events to a wallet's charge endpoint and removes them from the
 * database once the server accepts them. The init block parses the worker input into eventsList,
 * and getUri takes its first event as a type sample, stored in eventForTypeCheck. doWork calls
 * getUri before processResponse, and processResponse relies on that order because it reads
 * eventForTypeCheck to choose how rows are deleted. createRequest ignores its argument and builds
 * a JSON array from eventsList.
 */
package com.prinovik.barcode.services

import android.content.Context
import androidx.work.WorkerParameters
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.ticketing.models.Events
import com.prinovik.utils.DataPreference
import com.prinovik.utils.Utilities
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

internal class EventSyncService(val context: Context, workerParameters: WorkerParameters) : BaseService(context, workerParameters) {

    private var eventsList: List<Events>? = null
    private var eventForTypeCheck: Events? = null

    init {
        val jsonData: String? = inputData.getString(KEY_REQUEST)
        // Gson returns null for a null input string, which leaves eventsList null.
        eventsList = Gson().fromJson(jsonData, EventsListTypeToken().type)
    }

    override fun getHttps() = "https"

    override fun getMethod() = "POST"

    override fun getHost(): String = Utilities.getApiHost(applicationContext)


    override fun getUri(): String {
        // Throws if the list is empty. The exception is caught in doWork and the work fails.
        eventForTypeCheck = eventsList?.get(0)
        return if (eventForTypeCheck != null) {
            if(eventForTypeCheck!!.type.equals("payAsYouGo", true) ||
                    eventForTypeCheck!!.type.equals("bonusRide", true) ||
                    eventForTypeCheck!!.type.equals("cappedRide", true)
            ) {
                "/services/data-api/mobile/wallets/" + DataPreference.readData(context, "walletId") + "/contents/" + eventForTypeCheck!!.identifier + "/charge?" + Utilities.getQueryParam(context)
            } else {
                "/services/data-api/mobile/wallets/" + DataPreference.readData(context, "walletId") + "/contents/" + eventForTypeCheck!!.identifier + "/charge?" + Utilities.getQueryParam(context)
            }
        } else {
            ""
        }
    }

    override fun getHeaders(): Map<String, String> {
        // Sends the stored "access_token" preference as the bearer token.
        return Utilities.getHeaders(applicationContext, DataPreference.readData(applicationContext, "access_token"))
    }

    override fun createRequest(request: String?): String {
        val jsonArray = JSONArray()
        try {
            for (event in eventsList!!) {
                val jsonObj = JSONObject()
                // Only these three fare types carry ticketIdentifier and amounts. Other types send
                // route, station, activation and date fields only.
                if(event.type.equals("payAsYouGo", true) || event.type.equals("bonusRide", true) || event.type.equals("cappedRide", true)) {
                    jsonObj.put("ticketIdentifier", event.ticketId)
                    // Rounded to two decimals through Locale.US text so the separator is always a
                    // dot. For example 2.756 becomes "2.76", then 2.76.
                    jsonObj.put("amountCharged", java.lang.Double.parseDouble(String.format(Locale.US, "%.2f", event.fare)))
                    jsonObj.put("amountRemaining", java.lang.Double.parseDouble(String.format(Locale.US, "%.2f", event.amountRemaining)))
                }
                    jsonObj.put("route", event.route)
                    jsonObj.put("stationAddress", event.stationAddress)
                    jsonObj.put("stationId", event.stationId)
                    jsonObj.put("stationName", event.stationName)
                jsonObj.put("activationType", event.activationType)
                jsonObj.put("activityType", event.activityType)
                // Deactivation events always report amountCharged as 0.0, replacing any fare set
                // above.
                if(event.activityType == "Deactivate" || event.activityType == "BRT Deactivate"){
                    jsonObj.put("amountCharged", 0.0)
                }
                    jsonObj.put("chargeDate", event.clickedTime)
                jsonArray.put(jsonObj)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray.toString()
    }

    override fun processResponse(serverResult: String): Boolean {
        //delete
        val appDatabase = AppDatabase.getDatabase(context)
        // Fare-type batches delete every sent row by its clickedTime. Any other type deletes only
        // the rows matching the first event's ticketId.
        if (isResponseOk(serverResult)) {
            if(eventForTypeCheck?.type?.equals("payAsYouGo", true) == true
                    || eventForTypeCheck?.type?.equals("bonusRide", true) == true
                    || eventForTypeCheck?.type?.equals("cappedRide", true) == true) {
                for (event in eventsList!!) {
                    appDatabase!!.eventsDAO().deleteRow(event.clickedTime)
                }
            } else {
                appDatabase!!.eventsDAO().deleteRow(eventForTypeCheck?.ticketId!!)
            }
        }
        // Parses the reply again, so the returned value matches the check that guarded the
        // deletion.
        return isResponseOk(serverResult)
    }
}
