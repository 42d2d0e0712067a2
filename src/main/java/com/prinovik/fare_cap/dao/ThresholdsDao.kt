package com.prinovik.fare_cap.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.prinovik.fare_cap.models.FareCapResponse

@Dao
interface ThresholdsDao {
    @Query("SELECT * FROM thresholds where faresetId =:id and amountNeeded > 0.0")
    fun getThresholds(id: Int): List<FareCapResponse.Result.Threshold>

    @Query("SELECT * FROM thresholds")
    fun getThresholds(): List<FareCapResponse.Result.Threshold>

    /**
     * Thresholds are keyed by captierId and faresetId, so a second threshold for the same tier
     * replaces the first only under the same faresetId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addThresholds(thresholds: List<FareCapResponse.Result.Threshold>)

    /**
     * Same filter as getThresholds(id), but ordered by captierId ascending; that overload gives no
     * row order.
     */
    @Query("SELECT * FROM thresholds where faresetId =:id and amountNeeded > 0.0 order by captierId asc")
    fun getThreshold(id: Int): List<FareCapResponse.Result.Threshold>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addThreshold(threshold: FareCapResponse.Result.Threshold)

    @Query("delete from thresholds")
    fun delete()
}
