/*
 * Room access to the Loyalty table, where rows are matched by ticket ID, a status code and a lower
 * bound on activationTime, and are returned newest first. LiveData methods re-run when the table
 * changes; plain List and scalar methods run on the caller's thread, which Room rejects on the
 * main thread unless the database allows it.
 */
package com.prinovik.ticketing.doa

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.prinovik.ticketing.models.Loyalty

@Dao
interface LoyaltyDao {

    /**
     * Without a conflict strategy Room aborts, so a duplicate key makes this insert throw, while
     * addCBRides replaces the existing row instead.
     */
    @Insert
    fun insertLoyalty(loyalty: Loyalty)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addCBRides(loyalty: List<Loyalty>)

    /**
     * Bonus rides keep only windows already over, and the capped query below keeps only those
     * still open; with activationTime 1000, expirationTimeout 500 and now 1400, the row is capped,
     * not bonus.
     */
    @Query("SELECT * FROM Loyalty WHERE activationTime >= :startFrom AND ticketID = :ticketID AND status = :eligible AND activationTime + expirationTimeout <= :currentTimeMillis ORDER BY activationTime DESC")
    fun getAllBonusRide(startFrom: Long, ticketID: Int, eligible: Int, currentTimeMillis: Long): LiveData<List<Loyalty>>

    @Query("SELECT * FROM Loyalty WHERE activationTime >= :startFrom AND ticketID = :ticketID AND status = :eligible ORDER BY activationTime DESC")
    fun getAllBonusRideData(startFrom: Long, ticketID: Int?, eligible: Int): List<Loyalty>

    /**
     * MIN over no matching rows is NULL.
     */
    @Query("SELECT Min(activationTime) FROM Loyalty WHERE status = :free AND ticketID = :ticketId ")
    fun getStartFromBonusRide(free: Int, ticketId: Int?): Long

    @Query("SELECT * FROM Loyalty WHERE activationTime >= :startTime AND ticketID = :ticketId AND status = :ninetythUnlocked AND activationTime + expirationTimeout >= :currentMillisecond ORDER BY activationTime DESC")
    fun getAllCappedRide(startTime: Long, ninetythUnlocked: Int, ticketId: Int, currentMillisecond: Long): LiveData<List<Loyalty>>

    /**
     * isActive is compared against status only.
     */
    @Query("SELECT * FROM Loyalty WHERE status = :isActive AND activationTime >= :startTime AND ticketID = :ticketId ORDER BY activationTime DESC")
    fun getAllCappedRideData(startTime: Long, isActive: Int, ticketId: Int): List<Loyalty>

    @Query("DELETE FROM Loyalty")
    fun deleteLoyalty()

    @Query("SELECT * FROM Loyalty")
    fun getLoyaltyData(): LiveData<List<Loyalty>>

    @Query("SELECT * FROM Loyalty")
    fun getLoyaltyList(): List<Loyalty>

}
