/*
 * Room DAO for stored_address: reads all rows and inserts one address or many with REPLACE,
 * overwriting a row with an equal primary key; deletes either the whole table or one row.
 */
package com.prinovik.tripplanning.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.prinovik.tripplanning.models.StoredAddressObject

@Dao
interface StoredAddressDao {
    @get:Query("SELECT * FROM stored_address")
    val storedAddress: List<StoredAddressObject>
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAddress(storedAddressObject: StoredAddressObject)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAddress(storedAddressObject: List<StoredAddressObject>)
    /**
     * Removes every row; delete(obj) removes only the row whose primary key matches the object.
     */
    @Query("DELETE from stored_address")
    fun delete()
    @Delete
    fun delete(obj: StoredAddressObject)
}
