/*
 * Room access to WalletActivity rows: plain inserts that abort on a duplicate key, lookups, a full
 * newest-first read as an RxJava Single, deletion and the highest activity_id. The BETWEEN in
 * getCappedTicketsByID is inclusive, so it keeps dates from 1 up to and including the given date.
 */
package com.prinovik.ticketing.doa

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.prinovik.ticketing.models.WalletActivity

import io.reactivex.Single

@Dao
interface TicketHistoryDao {

    @Insert
    fun addWalletActivity(ticketHistoryObject: WalletActivity?)

    @Insert
    fun addWalletActivityList(ticketHistoryObject: List<WalletActivity?>?)

    /**
     * LIMIT 1 means the list holds at most one row: the highest by nfcuid, then wallet_id, date
     * and priceTypeId, among rows whose price equals charged, 0 by default.
     */
    @Query("SELECT * FROM WalletActivity WHERE (price =:charged) ORDER BY nfcuid DESC, wallet_id DESC, date DESC, priceTypeId DESC LIMIT 1 ")
    fun getEventsExistsList(charged: Float = 0f): MutableList<WalletActivity?>?

    @Query("SELECT * FROM WalletActivity WHERE date BETWEEN 1  AND :date AND ticketId = :id ORDER BY nfcuid DESC, wallet_id DESC, date DESC, priceTypeId DESC")
    fun getCappedTicketsByID(id: String, date: Long): List<WalletActivity>

    @Query("SELECT * FROM WalletActivity ORDER BY date DESC")
    fun getAllWalletActivities(): Single<List<WalletActivity>>

    @Query("DELETE FROM WalletActivity")
    fun deleteAllHistory()

    @Query("SELECT Max(activity_id) FROM WalletActivity")
    fun getMaxActivityId(): Long

}
