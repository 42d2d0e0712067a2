/*
 * Declares a second Room database, stored in the file RECENT_TRIPS at version 5, for recent trips,
 * stored addresses, the autobuy Result entity and the fare-cap tiers, sets and thresholds.
 * getDatabase lazily builds one shared instance with double-checked locking. It registers three
 * single-step migrations that carry a version 2 database through 3 and 4 to 5. Several of these
 * entity classes are also listed in AppDatabase, but each database keeps its own tables in its own
 * file.
 */
package com.prinovik.base.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.prinovik.autobuy.model.CardCoverter
import com.prinovik.autobuy.model.Result
import com.prinovik.autobuy.repo.SubscriptionDao
import com.prinovik.fare_cap.dao.CaptiersDao
import com.prinovik.fare_cap.dao.FaresetDao
import com.prinovik.fare_cap.dao.ThresholdsDao
import com.prinovik.fare_cap.models.FareCapResponse.Result.Captier
import com.prinovik.fare_cap.models.FareCapResponse.Result.Fareset
import com.prinovik.fare_cap.models.FareCapResponse.Result.Threshold
import com.prinovik.tripplanning.dao.RecentDao
import com.prinovik.tripplanning.dao.StoredAddressDao
import com.prinovik.tripplanning.models.RecentTripObject
import com.prinovik.tripplanning.models.StoredAddressObject

@Database(
    entities = [RecentTripObject::class, StoredAddressObject::class, Result::class, Captier::class, Fareset::class,
        Threshold::class],
    version = 5
)
@TypeConverters(CardCoverter::class)
abstract class TripsDatabase : RoomDatabase() {
    abstract fun recentDao(): RecentDao
    abstract fun storedAddressDao(): StoredAddressDao
    abstract fun thresholdsDao(): ThresholdsDao
    abstract fun captiersDao(): CaptiersDao
    abstract fun faresetDao(): FaresetDao
    abstract fun subscriptionDao(): SubscriptionDao

    override fun clearAllTables() {

    }

    companion object {
        @Volatile
        private var INSTANCE: TripsDatabase? = null
        internal fun getDatabase(context: Context): TripsDatabase? {
            // The outer check avoids locking after the first build; the inner check keeps racing
            // threads from creating a second instance.
            if (INSTANCE == null) {
                synchronized(TripsDatabase::class.java) {
                    if (INSTANCE == null) {
                        // The migrations are companion vals set up when the companion is
                        // initialised, so they exist before getDatabase reads them; Room applies
                        // 2-to-3, 3-to-4 and 4-to-5 in that order for a version 2 file.
                        INSTANCE = Room.databaseBuilder(context.applicationContext,
                            TripsDatabase::class.java,
                            "RECENT_TRIPS")
                            .addMigrations(MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                            .allowMainThreadQueries().build()
                    }
                }
            }
            return INSTANCE
        }

        /**
         * Version 3 adds the subscription table keyed by subscriptionId; walletContentsId is its
         * only nullable column.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS subscriptionTable (`card` TEXT NOT NULL, `dateReplenishExpires` TEXT NOT NULL, `isAccountBased` INTEGER NOT NULL, `paymenttype` TEXT NOT NULL, `paymenttypeId` INTEGER NOT NULL, `replenishPrice` REAL NOT NULL, `replenishThreshold` REAL NOT NULL, `replenishValue` REAL NOT NULL, `status` TEXT NOT NULL, `statusId` INTEGER NOT NULL, `subscriptionId` INTEGER NOT NULL, `ticketId` INTEGER NOT NULL, `walletContentsId` INTEGER, `walletId` INTEGER NOT NULL, PRIMARY KEY(`subscriptionId`))")
            }

        }
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Version 4 adds the three fare-cap tables; `order` is backquoted because it is an
                // SQL keyword, and Threshold's composite key of captierId and faresetId allows one
                // row per tier and set pair.
                database.execSQL("CREATE TABLE IF NOT EXISTS Captier (`accuralEnd` INTEGER, `accuralStart` INTEGER, `accuredAmount` REAL, `captierId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `order` INTEGER, PRIMARY KEY(`captierId`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS Fareset (`faresetId` INTEGER NOT NULL, `name` TEXT, `order` INTEGER, PRIMARY KEY(`faresetId`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS Threshold (`amountNeeded` REAL, `captierId` INTEGER NOT NULL, `faresetId` INTEGER NOT NULL, PRIMARY KEY(`captierId`, `faresetId`))")
            }

        }

        /**
         * Version 5 adds a nullable amountNeeded column to Captier; rows already present get NULL
         * in it.
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.version
                database.execSQL("ALTER TABLE Captier ADD COLUMN amountNeeded REAL")

            }

        }
    }
}
