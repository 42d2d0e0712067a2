/*
 * Reads and writes rows of the captier table through Room; both insert methods overwrite any
 * stored row with the same captierId.
 */
package com.prinovik.fare_cap.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.prinovik.fare_cap.models.FareCapResponse

@Dao
interface CaptiersDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addCapTiers(capTiers: List<FareCapResponse.Result.Captier>)

    @Query("select * from captier")
    fun getCapTiers(): List<FareCapResponse.Result.Captier>

    /**
     * Looks up one tier by its primary key, captierId.
     */
    @Query("select * from captier where captierId=:id")
    fun getCapTier(id: Int): FareCapResponse.Result.Captier

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addCaptiers(captier: FareCapResponse.Result.Captier)

    @Query("delete from captier")
    fun delete()
}
