/*
 * Declares the app's main Room database at version 9, with twelve entity tables, two type
 * converters and one DAO accessor per feature, and hands out one lazily built shared instance.
 * getDatabase builds it once under a class lock and registers migrations so older on-disk schemas
 * are upgraded to version 9 instead of failing to open. The instance allows queries on the main
 * thread.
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
import com.prinovik.purchase.doa.ProductsDao
import com.prinovik.purchase.models.Products
import com.prinovik.routes.model.Stop
import com.prinovik.rta.repo.StopsDao
import com.prinovik.ticketing.doa.EventsDAO
import com.prinovik.ticketing.doa.LoyaltyDao
import com.prinovik.ticketing.doa.TicketHistoryDao
import com.prinovik.ticketing.doa.WalletsDAO
import com.prinovik.ticketing.models.AttributesConverter
import com.prinovik.ticketing.models.Events
import com.prinovik.ticketing.models.Loyalty
import com.prinovik.ticketing.models.WalletActivity
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.tripplanning.dao.RecentDao
import com.prinovik.tripplanning.dao.StoredAddressDao
import com.prinovik.tripplanning.models.RecentTripObject
import com.prinovik.tripplanning.models.StoredAddressObject
import org.cdta.iride.R

/**
 * Raising version needs a Migration ending at the new number in getDatabase, and each entity
 * change must match the SQL that migration runs, or Room rejects the schema on open.
 */
@Database(
    entities = [Products::class, WalletContents::class, Loyalty::class, Events::class, WalletActivity::class,
        RecentTripObject::class, StoredAddressObject::class, Result::class, Captier::class, Fareset::class,
        Threshold::class, Stop::class],
    version = 9
)
/**
 * These converters let Room store entity field types that SQLite columns cannot hold directly.
 */
@TypeConverters(AttributesConverter::class, CardCoverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun recentDao(): RecentDao
    abstract fun walletDAO(): WalletsDAO
    abstract fun productsDAO(): ProductsDao
    abstract fun eventsDAO(): EventsDAO
    abstract fun ticketHistoryDAO(): TicketHistoryDao
    abstract fun storedAddressDao(): StoredAddressDao
    abstract fun thresholdsDao(): ThresholdsDao
    abstract fun captiersDao(): CaptiersDao
    abstract fun faresetDao(): FaresetDao
    abstract fun stopsDao(): StopsDao
    abstract fun loyaltyDao(): LoyaltyDao
    abstract fun subscriptionDao(): SubscriptionDao

    override fun clearAllTables() {

    }

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null
        internal fun getDatabase(context: Context): AppDatabase? {
            // The outer check skips the lock once the database exists; the inner check at the
            // builder stops two threads that both saw null from building two instances.
            if (INSTANCE == null) {
                synchronized(AppDatabase::class.java) {

                    // The three migrations to version 8 start from versions 7, 4 and 1, and Room
                    // chains them with 8-to-9; a version 4 database, for example, runs 4-to-8 and
                    // then 8-to-9.
                    val MIGRATION_7_8 = object : Migration(7, 8) {
                        override fun migrate(database: SupportSQLiteDatabase) {
                            RoomDbMigrationHelper().doMigration7To8(context, database)
                        }
                    }

                    val MIGRATION_1_8 = object : Migration(1, 8) {
                        override fun migrate(database: SupportSQLiteDatabase) {
                            RoomDbMigrationHelper().doMigration1To8(context, database)
                        }

                    }
                    val MIGRATION_4_8 = object : Migration(4, 8) {

                        override fun migrate(database: SupportSQLiteDatabase) {
                            RoomDbMigrationHelper().doMigration4To8(context, database)

                        }

                    }

                    val MIGRATION_8_9 = object : Migration(8, 9) {

                        override fun migrate(database: SupportSQLiteDatabase) {
                            // Creates the stop table for version 9; isAddedInFavorite defaults to
                            // 0 and IF NOT EXISTS leaves an existing table alone. Columns and
                            // constraints must match the Stop entity or Room's schema check fails
                            // when the database opens.
                            database.execSQL("CREATE TABLE IF NOT EXISTS `StopTable` (`autoKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `code` TEXT, `id` TEXT, `lat` REAL NOT NULL, `locationType` INTEGER NOT NULL, `lon` REAL NOT NULL, `name` TEXT, `vehicleType` INTEGER NOT NULL, `vehicleTypeSet` INTEGER NOT NULL, `wheelchairBoarding` INTEGER NOT NULL, `isAddedInFavorite` INTEGER  NOT NULL DEFAULT 0)")
                        }

                    }

                    if (INSTANCE == null) {
                        // Built from the application context so the singleton keeps no reference
                        // to the caller's activity; the file name comes from a string resource.
                        INSTANCE = Room.databaseBuilder(context.applicationContext,
                            AppDatabase::class.java,
                            context.getString(R.string.databaseName))
                            .addMigrations(
                                MIGRATION_1_8,
                                MIGRATION_4_8,
                                MIGRATION_7_8,
                                MIGRATION_8_9
                            )
                            .allowMainThreadQueries().build()
                    }
                }
            }
            // Once the lock block has run INSTANCE is set, so every later call returns the same
            // object.
            return INSTANCE


        }
    }
}
