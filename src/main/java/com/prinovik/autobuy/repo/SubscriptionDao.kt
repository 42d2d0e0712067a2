/*
 * Room data access for subscriptionTable, whose rows map to Result. It reads all rows or one by
 * walletContentsId, deletes one row or all of them, and inserts rows.
 */
package com.prinovik.autobuy.repo

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.prinovik.autobuy.model.Result

@Dao
interface SubscriptionDao {

    @Query("SELECT * FROM subscriptionTable")
    fun getSubscriptions(): List<Result>

    @Query("SELECT * FROM subscriptionTable where walletContentsId = :id")
    fun getSubscriptionByWalletContentId(id : Int): Result

    @Delete
    fun delete(obj: Result)

    @Query("DELETE FROM subscriptionTable")
    fun delete()

    /**
     * IGNORE skips a row that conflicts with an existing one instead of replacing it or failing
     * the insert.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addSubscription(subscription: Result)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addSubscriptions(subscription: List<Result>)


}
