/*
 * Loads wallet activity from the remote API and caches it in the local database. The request is
 * keyed by the stored walletId, MVVMUtilities.afterNumber and the tenant. Each non-empty response
 * is saved to ticket history. The same list is then sorted newest first so that its first entry
 * can be recorded as the last store-value product activation. getActivitiesFromDB reads the cached
 * rows back as an Observable.
 */
package com.prinovik.ticketing.repo

import android.app.Application
import android.util.Log

import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.ticketing.models.ActivityResponse
import com.prinovik.ticketing.models.WalletActivity
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MVVMUtilities
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities
import com.google.gson.Gson

import io.reactivex.Observable

import java.util.Collections

class TicketHistoryRepo(private val apiInterface: GFAPIInterface, val application: Application, private val tenant: String) {

    val database: AppDatabase = AppDatabase.getDatabase(application)!!

    fun getAllWalletActivities(): Observable<ActivityResponse> {
        return if (Utilities.isOnline(application)) {
            getActivitiesFromAPI()
        } else {
            getActivitiesFromAPI()
        }
    }

    private fun getActivitiesFromAPI(): Observable<ActivityResponse> {
        // The !! throws if no walletId has been stored. concatArrayEager with a single source
        // simply relays that source's emissions.
        return Observable.concatArrayEager(apiInterface.getWalletActivities(DataPreference.readData(application, "walletId")!!, MVVMUtilities.afterNumber.toString(), tenant).doOnNext {
            if (it != null) {

                if (it.result.isNotEmpty()) {
                    database.ticketHistoryDAO().addWalletActivityList(it.result)
                    // The cast shares the response's own list, so the sort below reorders it in
                    // place after it has been saved.
                    saveLastPayAsYouGoProductActivationTime(it.result as MutableList<WalletActivity>)
                }

                val json = Gson().toJson(it)
                MyLog.d("Activities", json)
            }
        })
    }


    fun getActivitiesFromDB(): Observable<List<WalletActivity>> {
        // The database query result is exposed as an Observable, and its size is logged on each
        // emission.
        return database.ticketHistoryDAO().getAllWalletActivities().toObservable().doOnNext {
            Log.e("REPOSITORY DB *** ", it.size.toString())
        }
    }

    /**
     * The annotation declares the checked exception for Java callers of the DAO query.
     */
    @Throws(Exception::class)
    fun getMaxActivityId(): Long {
        return database.ticketHistoryDAO().getMaxActivityId()
    }

    private fun saveLastPayAsYouGoProductActivationTime(walletActivities: MutableList<WalletActivity>) {
        try {
            if (walletActivities.isNotEmpty()) {
                // Newest activity first
                Collections.sort(walletActivities) { o1, o2 ->
                    when {
                        o2.date!! < o1.date!! -> -1
                        o2.date == o1.date -> 0
                        else -> 1
                    }
                }
                Utilities.setLastStoreValueProductActivationTime(application, walletActivities[0])
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val BONUS = "bonus"

        const val CAPPED = "capped"
    }
}
