/*
 * Room access to the Events table: replace-on-conflict inserts, reads either oldest-first or as
 * LiveData, and deletes by nfcUid or by a time cutoff.
 */
package com.prinovik.ticketing.doa

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.prinovik.ticketing.models.Events

@Dao
interface EventsDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addEvent(walletContents: Events?)

    @Query("DELETE FROM Events")
    fun deleteEvents()

    @Query("SELECT * FROM Events Order By insertedTime ASC")
    fun getEventsListData(): List<Events?>?

    @Query("SELECT * FROM Events")
    fun getEventsList(): LiveData<List<Events?>?>?

    @Query("DELETE FROM Events WHERE nfcUid = :identifier")
    fun deleteRow(identifier: String?)

    /**
     * Removes every row at or before the cutoff; with clickedTime 1000, rows at 900 and 1000 go
     * and a row at 1001 stays.
     */
    @Query("DELETE FROM Events WHERE insertedTime <= :clickedTime")
    fun deleteRow(clickedTime: Long)
}
