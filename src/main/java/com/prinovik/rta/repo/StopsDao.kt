/*
 * Room queries on the stop table, which the repository uses for caching, favorites and paging.
 */
package com.prinovik.rta.repo

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.prinovik.routes.model.Stop

import io.reactivex.Single

@Dao
interface StopsDao {
    /**
     * With REPLACE, inserting a row that conflicts with a stored one overwrites it instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addStops(itinerariesItem: List<Stop>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addStop(itinerariesItem: Stop)

    @Query("SELECT * FROM stop")
    fun getStops(): Single<List<Stop>>

    /**
     * Returns only stops whose favorite flag equals 1, sorted by name.
     */
    @Query("SELECT * FROM stop WHERE isAddedInFavorite LIKE 1 ORDER BY name ASC")
    fun getStop(): List<Stop?>?

    @Query("SELECT * FROM stop WHERE id = :id AND name = :name LIMIT 1")
    fun getStop(id: String?, name: String?): Stop?

    @Query("DELETE FROM stop WHERE code = :code")
    fun deleteStop(code: String?)

    @Query("DELETE FROM stop")
    fun deleteAll()

    /**
     * Yields a paging source ordered by name, so pages come out alphabetically.
     */
    @Query("SELECT * FROM stop ORDER BY name ASC")
    fun getAllStopsPaged(): DataSource.Factory<Int, Stop>

}
