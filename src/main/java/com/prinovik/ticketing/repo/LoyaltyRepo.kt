/*
 * Seeds the loyalty table from ticket history the first time it is needed. It runs only when no
 * loyalty rows exist but event history does. For each product eligible for discount, it reads that
 * product's capped tickets since the start of the day. It keeps only activations spaced more than
 * the configured delay apart and stores them as Loyalty rows marked capped. One database handle,
 * fetched at construction, serves every method.
 */
package com.prinovik.ticketing.repo

import android.app.Application
import android.util.Log

import com.prinovik.base.data.local.AppDatabase
import com.prinovik.ticketing.models.Loyalty
import com.prinovik.ticketing.models.WalletActivity
import com.prinovik.utils.DataPreference
import com.prinovik.utils.Utilities

import java.util.LinkedList

import org.json.JSONException

class LoyaltyRepo(private val mContext: Application) {

    private var appDatabase: AppDatabase

    init {
        // Construction fails with a NullPointerException if getDatabase returns null.
        appDatabase = AppDatabase.getDatabase(mContext)!!
    }

    fun initLoyaltyOnFirstLoad() {
        // Any existing loyalty row skips seeding entirely, which keeps repeated calls from
        // inserting duplicates.
        if (!isLoyaltyDataExist() && isEventsDataExist()) {
            val productsList = appDatabase.productsDAO().getEligibleListForDiscount()
            if (productsList.isNotEmpty()) {
                for (products in productsList) {
                    val typeId = "${products.getProductId()}"
                    addListInLoyalty(getCappedTicketsByID(typeId))
                }
            }
        }
    }

    private fun getCappedTicketsByID(id: String): List<Loyalty> {
        val calculatedDelay = getCappedDelay()
        val startTimeOfDay = Utilities.getStartTimeOfDate(mContext)
        val cappedTicketsByID = appDatabase.ticketHistoryDAO().getCappedTicketsByID(id, startTimeOfDay)
        return getFilteredList(cappedTicketsByID, calculatedDelay, CAPPED)
    }

    private fun addListInLoyalty(filteredList: List<Loyalty>) {
        appDatabase.loyaltyDao().addCBRides(filteredList)
    }

    private fun isLoyaltyDataExist(): Boolean {
        return appDatabase.loyaltyDao().getLoyaltyList().isNotEmpty()
    }

    private fun isEventsDataExist(): Boolean {
        return try {
            // Any exception here, including a null list hitting the !!, is logged and treated as
            // no events, so seeding is skipped.
            appDatabase.ticketHistoryDAO().getEventsExistsList()!!.isNotEmpty()
        } catch (e: Exception) {
            Log.d("LoyaltyRepo", e.toString())
            false
        }
    }

    // Keeps only the activities that come more than the delay after the previously kept one
    private fun getFilteredList(productsList: List<WalletActivity>, cappedDelay: Int, type: String): LinkedList<Loyalty> {
        // Each date is compared against the last kept activation, not the previous item. With a
        // delay of 60000 and dates T, T+30000, T+70000, T is kept, T+30000 is dropped and T+70000
        // is kept. With a delay of 0, an activation sharing the previous kept timestamp is still
        // dropped, because the comparison is strict.
        val ordered = productsList.sortedBy { it.date }
        val filtered = LinkedList<Loyalty>()
        // Starting at 0 means the first activation is kept only if its date exceeds the delay
        // itself.
        var last = 0L
        (0 until ordered.size).forEach {
            if (last + cappedDelay < ordered[it].date) {
                filtered.add(convertToLoyaltyModel(ordered[it], type))
                last = ordered[it].date!!
            }
        }
        return filtered
    }

    private fun convertToLoyaltyModel(walletActivity: WalletActivity, type: String): Loyalty {
        val loyalty = Loyalty()
        // The ticket id and product id are both filled from the activity's ticketId.
        loyalty.ticketiId = walletActivity.ticketId.toString() + ""
        loyalty.activated_time = walletActivity.date
        loyalty.product_id = walletActivity.ticketId.toString() + ""
        loyalty.walletId = DataPreference.readData(mContext, "walletId")
        // A type other than CAPPED or BONUS leaves both flags at the Loyalty defaults.
        if (CAPPED == type) {
            loyalty.capped = 1
            loyalty.bonus = 0
        }
        if (BONUS == type) {
            loyalty.capped = 0
            loyalty.bonus = 1
        }
        return loyalty
    }

    private fun getCappedDelay(): Int {
        val obj = Utilities.getLoyaltyJson(mContext, "capped_ride_json")
        if (obj != null) {
            try {
                // The stored Delay is multiplied by 1000, so a Delay of 30 becomes 30000. A
                // missing or non-integer key throws JSONException and falls through to 0, which
                // keeps every activation with a distinct timestamp.
                return obj.getInt("Delay") * 1000
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return 0
    }

    companion object {
        const val CAPPED = "capped"
        const val BONUS = "bonus"

    }

}
