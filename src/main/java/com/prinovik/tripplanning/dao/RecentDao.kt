/*
 * Room DAO for recent_trips: reads every row, inserts one trip or a list with REPLACE, so a row
 * with a matching primary key is overwritten, and deleteAll empties the table.
 */
package com.prinovik.tripplanning.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.prinovik.tripplanning.models.RecentTripObject

@Dao
interface RecentDao {
    @get:Query("SELECT * FROM recent_trips")
    val recentTrips: List<RecentTripObject>
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addRoute(itinerariesItem: RecentTripObject)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addRoute(itinerariesItem: List<RecentTripObject>)
    @Query("DELETE from recent_trips")
    fun deleteAll()
}
