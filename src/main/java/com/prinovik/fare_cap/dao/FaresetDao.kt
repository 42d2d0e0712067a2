/*
 * Stores and reads fareset rows through Room; both insert overloads replace any stored row with
 * the same faresetId.
 */
package com.prinovik.fare_cap.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.prinovik.fare_cap.models.FareCapResponse

@Dao
interface FaresetDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addFaresets(faresets: List<FareCapResponse.Result.Fareset>)

    /**
     * A row with a null amountNeeded fails this SQL comparison, so it is left out as well as zero
     * or negative amounts.
     */
    @Query("SELECT * FROM Fareset where amountNeeded > 0.0")
    fun getFaresets(): List<FareCapResponse.Result.Fareset>

    @Query("SELECT * FROM Fareset where faresetId =:id")
    fun getFareset(id: Int): FareCapResponse.Result.Fareset

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addFaresets(fareset: FareCapResponse.Result.Fareset)

    @Query("delete from fareset")
    fun delete()
}
