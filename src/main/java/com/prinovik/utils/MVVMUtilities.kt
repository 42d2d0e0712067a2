/*
 * Prepares ticket event records for grouping and reads stored wallet flags. convertListToMap
 * passes each event through getFilteredList, which rewrites ticketId and identifier on the events
 * themselves, then groups the rewritten events by identifier in clickedTime order. The wallet
 * checks read DataPreference values through the given context, and the object's mutable fields are
 * shared by every caller in the process.
 */
package com.prinovik.utils

import android.app.Application
import android.content.Context

import com.prinovik.ticketing.models.Events
import com.prinovik.walletinstructions.model.RetrieveWalletIdResponse

object MVVMUtilities {
    var retrieveWalletList: List<RetrieveWalletIdResponse.Result>? = arrayListOf()
    var retrievableWalletList: MutableList<RetrieveWalletIdResponse.Result> = arrayListOf()
    var afterNumber: Long = 0

    /**
     * Groups the events by identifier, ordered by clicked time
     */
    fun convertListToMap(
        it: List<Events>,
        applicationContext: Context
    ): Map<String, List<Events>> {
        // The events are changed in place, so callers also see the new ticketId and identifier on
        // the list they passed in.
        val filteredList = getFilteredList(it, applicationContext)
        val dataMap = HashMap<String, MutableList<Events>>()
        // Sorting by ascending clickedTime first keeps each group in time order: events x@5, y@1,
        // x@3 give {y=[y@1], x=[x@3, x@5]}. The HashMap gives no order between keys.
        for (items in filteredList.sortedBy { it.clickedTime }) {
            dataMap[items.identifier]?.let {
                if (it.isNotEmpty()) {
                    items.let { it1 -> it.add(it1) }
                    dataMap[items.identifier!!] = it
                } else {
                    items.let { it1 -> it.add(it1) }
                    dataMap[items.identifier!!] = it
                }
            } ?: kotlin.run {
                val list = mutableListOf<Events>()
                items.let { list.add(it) }
                // An event whose identifier is still null ends here and the !! throws
                // NullPointerException.
                dataMap[items.identifier!!] = list
            }
        }
        return dataMap
    }


    /**
     * Updates the ticket ids and identifiers of the events
     */
    private fun getFilteredList(it: List<Events>, applicationContext: Context): ArrayList<Events> {
        val filteredList: ArrayList<Events> = ArrayList()
        for (items in it) {
            // Only these three types, matched ignoring case, get their identifier split; any other
            // type copies its identifier into ticketId.
            if (items.type.equals("payAsYouGo", ignoreCase = true) ||
                items.type.equals("bonusRide", ignoreCase = true) ||
                items.type.equals("cappedRide", ignoreCase = true)
            ) {
                // Splitting the identifier and taking the ticket id from its parts
                val splitIdentifier = Utilities.splitIdentifier(items.identifier!!)
                var ticketId = items.ticketId
                // Three parts and not account-based takes the third part as ticketId; two parts
                // and account-based takes the first; any other combination keeps the existing
                // ticketId.
                if (Utilities.splitIdentifierArray(items.identifier!!).size == 3 && !Utilities.isAccountBased(
                        applicationContext
                    )
                ) {
                    ticketId = items.identifier?.let { identify ->
                        Utilities.splitIdentifierArray(identify)?.get(2)
                    }

                } else if (Utilities.splitIdentifierArray(items.identifier!!).size == 2 && Utilities.isAccountBased(
                        applicationContext
                    )
                ) {
                    ticketId = items.identifier?.let { identify ->
                        Utilities.splitIdentifierArray(identify)?.get(0)
                    }
                }
                // ticketId is set before identifier is overwritten because the part lookups above
                // need the unsplit identifier.
                items.ticketId = ticketId
                items.identifier = splitIdentifier

            } else {
                items.ticketId = items.identifier
            }
            filteredList.add(items)
        }
        return filteredList
    }

    /**
     * Checks if matched wallet is available
     */
    fun isMatchedWalletAvailable(context: Context): Boolean {
        // Returns false only when the stored value is "NO_CARD" or the text "null".
        return (DataPreference.readData(
            context,
            "confirm_device_id"
        ) != "NO_CARD" &&
                DataPreference.readData(context, "confirm_device_id") != "null")
    }

    /**
     * Works on reading whether we can create more wallets
     */
    fun canCreateWallets(applicationContext: Context): Boolean {
        return DataPreference.readDataBoolean(
            applicationContext, "canCreateMoreWallets "
        )
    }

    /**
     * Works on reading whether we can retrieve other device wallet
     */
    fun canRetrieveOtherDeviceWallets(applicationContext: Application): Boolean {
        return DataPreference.readDataBoolean(
            applicationContext, "canRetrieveOtherDeviceWallets"
        )
    }
}
