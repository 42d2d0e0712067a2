/*
 * Counts the threshold rows stored in the Room database, returning zero when the database, DAO or
 * list is null.
 */
package com.prinovik.fare_cap

import android.content.Context
import com.prinovik.base.data.local.AppDatabase

class RoomDbHelper(context: Context) {
    private val dbHelper: AppDatabase?


    init {
        dbHelper  = AppDatabase.getDatabase(context)
    }

    fun getThresholdCount(): Int {
        return dbHelper?.thresholdsDao()?.getThresholds()?.size ?: 0
    }
}
