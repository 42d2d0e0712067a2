/*
 * Upgrades the app's local SQLite tables from older schema versions to the current one, and pulls
 * two tables over from a separate trips database. Each public doMigration method runs a fixed
 * sequence of private table migrations and finishes with tripsDbToZentalioDb. Every table
 * migration follows the same path: create a `<table>_temp` table with the target schema, walk a
 * cursor over the old table copying chosen columns into ContentValues, insert each row into the
 * temp table, then drop the old table and rename the temp one into its place. When a migration's
 * outer catch runs, it drops the table and recreates it empty, so the upgrade goes on with the new
 * schema but without that table's old rows. The only state the methods share is the
 * SupportSQLiteDatabase passed to them and the column-name constants below.
 */
package com.prinovik.base.data.local

import android.content.ContentValues
import android.content.Context
import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Holds no fields, so every method depends only on its arguments; callers pick one doMigration
 * entry point according to the schema version they are upgrading from.
 */
class RoomDbMigrationHelper {

    /**
     * Column and table names used both as cursor lookups on the old tables and as ContentValues
     * keys for the new ones. Several constants share a value: TICKET_ID and TICKETID are both
     * "ticketId", BARCODE_TIMER and BARCODETIMER are both "barcodeTimer", and TICKET_ID_EVENTS and
     * KEY_TICKET_ID are both "ticket_id", so either name of a pair reads or writes the same
     * column.
     */
    companion object {
        /**
         * Same value as TABLE_NAME_PRODUCT; the product migrations name the table through
         * TABLE_NAME_PRODUCT or the literal "products", so changing only one of these constants
         * would leave the two product paths pointing at different tables.
         */
        const val TABLE_NAME = "products"
        const val TABLE_NAME_PRODUCT = "products"
        /**
         * Shared by all five migrated tables; every migration copies it explicitly, so rows keep
         * their old ids rather than taking fresh AUTOINCREMENT values.
         */
        const val KEY_ID = "_id"
        /**
         * Product column read as an integer; the product migrations treat the value 3 as
         * activation-only and set IS_ACTIVATION_ONLY from it.
         */
        const val KEY_TYPE = "keytype"
        /**
         * Products spelling of the flag; walletInfo stores its flag under IS_BRT_ENABLED_WALLET
         * ("isBRTEnabled"), so the two constants are not interchangeable across tables.
         */
        const val IS_BRT_ENABLED = "is_brt_enabled"
        const val IS_SUBSCRIBABLE = "isSubscribable"
        const val REPLENISH_THRESHOLD = "replenishThreshold"
        const val REPLENISH_MIN = "replenishValueMin"
        const val TICKET_IDENTIFIER = "ticketIdentifier"
        /**
         * The walletInfo schema declares `timeout` in lower case; SQLite matches column names
         * without regard to case, so inserts keyed with "timeOut" land in that column.
         */
        const val TIMEOUT = "timeOut"
        const val IDENTIFIER = "identifier"
        const val TYPE = "type"
        const val DATE = "date"
        /**
         * Events table spelling; the activities table uses AMOUNTREMAINING ("amountRemaining") for
         * its own remaining-amount column.
         */
        const val AMOUNT_REMAINING = "amt_remaining"
        const val TICKET_ID_EVENTS = "ticket_id"
        const val EVENT = "event"
        const val ACTIVITY_ID = "activityId"
        const val ACTIVITY_TYPE_ID = "activityTypeId"
        const val TICKET_ID = "ticketId"
        const val AMOUNTCHARGED = "amountCharged"
        const val AMOUNTREMAINING = "amountRemaining"
        const val TICKET_DESCRIPTION = "ticketDescription"
        const val PRODUCT_DESCRIPTION = "productDescription"
        const val PRODUCT_ID = "productId"
        const val FARE = "fare"
        const val FARE_CODE = "fare_code"
        const val PRICE = "price"
        const val ACTIVITY_TYPE = "activityType"
        const val IS_ADDED_IN_FAVORITE = "isAddedInFavorite"
        const val IS_BONUS_RIDE_ENABLED = "isBonusRideEnabled"
        const val IS_CAPPED_RIDE_ENABLED = "isCappedRideEnabled"
        const val DESIGNATOR = "designator"
        const val BRT_DATA = "brt_data"
        /**
         * Snake-case name of the walletInfo and products timer column; BRT_TIMER_1 below is the
         * camel-case column that non-version-4 wallet sources are read from before the value is
         * written here.
         */
        const val BRT_TIMER = "brt_timer"
        /**
         * Read only by migrateWalletContentTable1To8 when isFrom4 is false; the value is then
         * stored under BRT_TIMER.
         */
        const val BRT_TIMER_1 = "brtTimer"
        const val BARCODE_TIMER = "barcodeTimer"
        const val DISPLAYORDER = "displayOrder"
        const val TICKET_TYPE_DESCRIPTION = "ticketTypeDescription"
        const val TICKET_TYPE_ID = "ticketTypeId"
        const val EXPIRATION_TYPE = "expirationType"
        const val EXPIRATION_TIME = "expirationTime"
        const val OFFERING_ID = "offeringId"
        const val FARE_SET_ID = "faresetId"
        const val PASS_BACK_TIME = "passbackTime"

        // In Wallet contents
        const val TABLE_NAME_WALLET_CONTENT = "walletInfo"
        const val CLICKED_TIME = "clicked_time"
        const val EXPIRATION_DATE = "expiration_date"
        const val LAST_ACTIVATION_TIME = "last_activation_time"
        const val LAST_ACTIVATION_TYPE = "last_activation_type"
        /**
         * Same string as TICKET_ID; kept as a separate name for wallet code.
         */
        const val TICKETID = "ticketId"
        const val DESCRIPTION = "description"
        const val AGENCY_ID = "agencyId"
        const val GROUP = "group_id"
        const val STATUS = "status"
        const val BALANCE = "balance"
        const val INSTANCECOUNT = "instanceCount"
        const val SLOT = "slot"
        const val DIRECTION = "direction"
        const val ROUTE = "route"
        const val STATION_ADDRESS = "stationAddress"
        const val STATION_ID = "stationId"
        const val STATION_NAME = "stationName"
        const val VISIBLE_STATUS = "visible_status"
        const val ATTRIBUTES = "attributes"
        const val MEMBER = "member"
        const val TRACK = "track"
        const val TICKET_EFFECTED_DATE = "ticketEffectiveDate"
        const val TICKET_EXPIRY_DATE = "ticketExpiryDate"
        const val ACTIVATION_DATE = "activation_date"
        const val ACTIVATION_TYPE = "activationType"
        const val VALUE_ORIGINAL = "valueOriginal"
        const val VALUE_REMAINING = "valueRemaining"
        const val TICKET_GROUP = "ticketGroup"
        const val TICKET_FARECODE = "ticketFarecode"
        /**
         * Same string as BARCODE_TIMER, which is why the wallet migrations can read with one name
         * and write with the other.
         */
        const val BARCODETIMER = "barcodeTimer"
        const val TICKET_SUB_TYPE_ID = "ticketSubTypeId"
        /**
         * Wallet spelling of the flag, distinct from the products column IS_BRT_ENABLED.
         */
        const val IS_BRT_ENABLED_WALLET = "isBRTEnabled"
        const val PURCHASE_DATE = "purchasedDate"

        /**
         * Activities table; its primary key is activityId, not _id.
         */
        const val TABLE_NAME_ACTIVITIES = "WalletActivitiesHistory"
        const val TABLE_NAME_EVENTS = "events"

        const val IS_ACTIVATION_ONLY = "isActivationOnly"
        /**
         * Lower-case loyalty column, separate from PRODUCT_ID ("productId") used by the products
         * table.
         */
        const val KEY_PRODUCT_ID = "productid"
        const val KEY_CAPPED = "capped"
        const val KEY_TICKET_ID = "ticket_id"
        const val KEY_BONUS = "bonus"
        /**
         * In LoyaltyProgram this column is the INTEGER PRIMARY KEY AUTOINCREMENT, so its values
         * must be unique per row.
         */
        const val KEY_ACTIVATED_TIME = "activated_time"
        const val KEY_WALLET_ID = "wallet_id"

        const val TABLE_NAME_LOYALTY = "LoyaltyProgram"

        /**
         * Values of the walletInfo `type` column; only STORED_VALUE and PAY_AS_YOU_GO_TYPE take
         * part in the identifier rewrite done by the wallet migrations.
         */
        const val PERIOD_PASS = "period_pass"
        const val STORED_VALUE = "stored_value"

        /**
         * Not one of the two types that trigger the identifier rewrite, so stored-ride rows keep a
         * plain numeric identifier.
         */
        const val STORED_RIDE = "stored_ride"
        const val PAY_AS_YOU_GO_TYPE = "payAsYouGo"
    }

    /**
     * Rebuilds walletInfo for the version 7 path, reading every current column, including the BRT,
     * subscription and replenish ones, from the old table. A column missing from the old table
     * makes getColumnIndex return -1 and the read fails; because the row loop has no catch, that
     * failure leaves the loop after the finally block and reaches the outer catch, which discards
     * walletInfo_temp and recreates walletInfo empty.
     */
    private fun migrateWalletContentTable(database: SupportSQLiteDatabase) {
        try {
            // Target schema for walletInfo. Unlike the 1To8 variant, instanceCount, slot,
            // agencyId, designator and group_id are NOT NULL without a default, so each copied row
            // has to supply all five or its insert fails.
            database.execSQL("CREATE TABLE IF NOT EXISTS `walletInfo_temp` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT, `ticketIdentifier` TEXT, `type` TEXT, `description` TEXT, `balance` TEXT, `instanceCount` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `status` TEXT, `attributes` TEXT, `agencyId` INTEGER NOT NULL, `designator` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `purchasedDate` INTEGER NOT NULL DEFAULT 0, `fare` REAL, `valueOriginal` REAL NOT NULL DEFAULT 0, `valueRemaining` REAL NOT NULL DEFAULT 0, `ticketFarecode` TEXT, `barcodeTimer` INTEGER, `productDescription` TEXT, `ticketTypeId` INTEGER, `ticketSubTypeId` INTEGER, `isBRTEnabled` INTEGER NOT NULL DEFAULT 0, `expirationType` INTEGER NOT NULL DEFAULT 0, `expirationTime` INTEGER NOT NULL DEFAULT 0, `price` FLOAT NOT NULL DEFAULT 0, `brt_timer` INTEGER NOT NULL DEFAULT 0, `startDate` TEXT, `activation_date` TEXT, `expiration_date` TEXT, `activationType` TEXT, `ticketEffectiveDate` INTEGER NOT NULL DEFAULT 0, `ticketExpiryDate` INTEGER NOT NULL DEFAULT 0, `activationCount` INTEGER  DEFAULT 0, `last_activation_time` INTEGER NOT NULL DEFAULT 0, `isHistory` INTEGER DEFAULT 0, `timeout` INTEGER NOT NULL DEFAULT 0, `member` TEXT, `ticketGroup` TEXT, `track` TEXT, `visible_status` TEXT, `stationId` TEXT, `stationName` TEXT, `stationAddress` TEXT, `direction` TEXT, `route` TEXT, `last_activation_type` TEXT, `activityType` TEXT, `brt_data` TEXT, `isSubscribable` INTEGER NOT NULL DEFAULT 0, `replenishThreshold` TEXT, `replenishValueMin` TEXT)")
            // Index names are global in an SQLite schema; dropping the old table's index first
            // frees the name so the next statement attaches it to walletInfo_temp instead of being
            // skipped by IF NOT EXISTS.
            database.execSQL("DROP INDEX IF EXISTS `index_walletInfo_identifier`")
            // Unique on identifier: two copied rows that end up with the same identifier make the
            // second insert fail, which aborts the whole wallet copy.
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_walletInfo_identifier` ON `walletInfo_temp` (`identifier`)")
            // Reads the old table through the same connection; use closes the cursor when the
            // block ends, after the drop and rename below have run.
            database.query("SELECT * FROM walletInfo").use {

                // An empty old table skips the loop but still falls through to the drop and
                // rename, leaving an empty walletInfo with the new schema.
                if (it.moveToFirst()) {
                    while (!it.isAfterLast) {
                        val values = ContentValues()
                        // Try with only a finally: whatever columns were put before a failing read
                        // are still inserted, then the exception continues outward.
                        try {
                            values.put(KEY_ID, it.getInt(it.getColumnIndex(KEY_ID)))
                            values.put(
                                TICKET_IDENTIFIER,
                                it.getString(it.getColumnIndex(TICKET_IDENTIFIER))
                            )
                            values.put(TYPE, it.getString(it.getColumnIndex(TYPE)))
                            values.put(DESCRIPTION, it.getString(it.getColumnIndex(DESCRIPTION)))
                            values.put(SLOT, it.getLong(it.getColumnIndex(SLOT)))
                            values.put(STATUS, it.getString(it.getColumnIndex(STATUS)))
                            values.put(AGENCY_ID, it.getLong(it.getColumnIndex(AGENCY_ID)))
                            values.put(DESIGNATOR, it.getLong(it.getColumnIndex(DESIGNATOR)))
                            values.put(GROUP, it.getLong(it.getColumnIndex(GROUP)))
                            values.put(
                                VISIBLE_STATUS,
                                it.getString(it.getColumnIndex(VISIBLE_STATUS))
                            )
                            values.put(
                                INSTANCECOUNT,
                                it.getInt(it.getColumnIndex(INSTANCECOUNT))
                            )
                            values.put(
                                LAST_ACTIVATION_TYPE,
                                it.getString(
                                    it.getColumnIndex(
                                        LAST_ACTIVATION_TYPE
                                    )
                                )
                            )
                            values.put(BRT_DATA, it.getString(it.getColumnIndex(BRT_DATA)))
                            // getInt on the old brt_timer column; SQLite returns 0 for NULL here,
                            // matching the NOT NULL DEFAULT 0 of the target column.
                            values.put(BRT_TIMER, it.getInt(it.getColumnIndex(BRT_TIMER)))
                            values.put(IS_SUBSCRIBABLE, it.getInt(it.getColumnIndex(IS_SUBSCRIBABLE)))
                            values.put(REPLENISH_THRESHOLD, it.getString(it.getColumnIndex(REPLENISH_THRESHOLD)))
                            values.put(REPLENISH_MIN, it.getString(it.getColumnIndex(REPLENISH_MIN)))

                            // The value is read as a float but the target `balance` column is
                            // TEXT, so SQLite stores its text form, e.g. 2.5 becomes "2.5".
                            values.put(BALANCE, it.getFloat(it.getColumnIndex(BALANCE)))
                            values.put(
                                ACTIVATION_DATE,
                                it.getString(it.getColumnIndex(ACTIVATION_DATE))
                            )
                            values.put(TRACK, it.getString(it.getColumnIndex(TRACK)))
                            values.put(
                                LAST_ACTIVATION_TIME,
                                it.getLong(it.getColumnIndex(LAST_ACTIVATION_TIME))
                            )
                            // Key "timeOut" writes the `timeout` column, since SQLite column names
                            // are case-insensitive.
                            values.put(TIMEOUT, it.getLong(it.getColumnIndex(TIMEOUT)))
                            values.put(
                                TICKET_EFFECTED_DATE,
                                it.getLong(it.getColumnIndex(TICKET_EFFECTED_DATE))
                            )
                            values.put(
                                EXPIRATION_DATE,
                                it.getString(it.getColumnIndex(EXPIRATION_DATE))
                            )
                            values.put(
                                TICKET_EXPIRY_DATE,
                                it.getLong(it.getColumnIndex(TICKET_EXPIRY_DATE))
                            )
                            values.put(
                                PURCHASE_DATE,
                                it.getLong(it.getColumnIndex(PURCHASE_DATE))
                            )

                            values.put(FARE, it.getFloat(it.getColumnIndex(FARE)))
                            values.put(
                                VALUE_ORIGINAL,
                                it.getFloat(it.getColumnIndex(VALUE_ORIGINAL))
                            )
                            values.put(
                                VALUE_REMAINING,
                                it.getFloat(it.getColumnIndex(VALUE_REMAINING))
                            )
                            values.put(
                                TICKET_GROUP,
                                it.getString(it.getColumnIndex(TICKET_GROUP))
                            )
                            values.put(MEMBER, it.getString(it.getColumnIndex(MEMBER)))
                            // Wallet-side flag read from and written to "isBRTEnabled", not the
                            // products "is_brt_enabled".
                            values.put(IS_BRT_ENABLED_WALLET, it.getInt(it.getColumnIndex(
                                IS_BRT_ENABLED_WALLET
                            )))
                            values.put(EXPIRATION_TYPE, it.getInt(it.getColumnIndex(EXPIRATION_TYPE)))
                            values.put(EXPIRATION_TIME, it.getInt(it.getColumnIndex(EXPIRATION_TIME)))
                            values.put(PRICE, it.getFloat(it.getColumnIndex(PRICE)))
                            values.put(
                                TICKET_FARECODE,
                                it.getString(it.getColumnIndex(TICKET_FARECODE))
                            )
                            // BARCODETIMER and BARCODE_TIMER are the same string, so this copies
                            // barcodeTimer into itself.
                            values.put(BARCODETIMER, it.getInt(it.getColumnIndex(BARCODE_TIMER)))
                            values.put(PRODUCT_DESCRIPTION, it.getString(it.getColumnIndex(
                                PRODUCT_DESCRIPTION
                            )))
                            values.put(TICKET_TYPE_ID, it.getInt(it.getColumnIndex(TICKET_TYPE_ID)))
                            values.put(TICKET_SUB_TYPE_ID, it.getInt(it.getColumnIndex(TICKET_SUB_TYPE_ID)))
                            // getInt converts the stored identifier to an integer, so the copy
                            // keeps only its numeric value; this may be overwritten just below.
                            values.put(
                                IDENTIFIER,
                                it.getInt(it.getColumnIndex(IDENTIFIER))
                            )
                            // Stored-value and pay-as-you-go rows that have been activated
                            // (last_activation_time not 0) get their track appended to the
                            // identifier. Example: type "stored_value", last_activation_time 5,
                            // identifier 42, track "T1" gives identifier "42T1". A NULL type
                            // compares unequal under Kotlin ==, so such rows skip this branch.
                            if ((it.getString(it.getColumnIndex(TYPE)) == PAY_AS_YOU_GO_TYPE || it.getString(
                                    it.getColumnIndex(
                                        TYPE
                                    )
                                ) == STORED_VALUE)
                                && it.getLong(it.getColumnIndex(LAST_ACTIVATION_TIME)) != 0L
                            ) {
                                val text =
                                    it.getString(it.getColumnIndex(TRACK))
                                // With a NULL track the integer identifier put above stays in
                                // place; ContentValues keeps only the last value put for a key.
                                if (text != null) {
                                    values.put(
                                        IDENTIFIER,
                                        it.getInt(it.getColumnIndex(IDENTIFIER))
                                            .toString() + text
                                    )
                                }
                            }
                        } finally {
                            // Runs for every row, including one whose reads threw; conflict
                            // algorithm 0 means no conflict resolution, so a NOT NULL or unique
                            // violation raises an exception here instead of being ignored.
                            database.insert("walletInfo_temp", 0, values)
                            android.util.Log.i("events_temp", values.toString())
                            // Advancing in finally keeps the loop moving, but only the 1To8
                            // variant reaches this point after a read error, because here the
                            // exception still propagates.
                            it.moveToNext()
                        }
                    }
                }
                android.util.Log.i("=========", "===========================================================")
                // The old table must be dropped before the rename, since walletInfo_temp cannot
                // take a name that is still in use.
                database.execSQL("DROP TABLE IF EXISTS walletInfo");
                database.execSQL("ALTER TABLE walletInfo_temp RENAME TO walletInfo");
            }
        } catch (e: Exception) {
            e.printStackTrace();
            android.util.Log.e("Error", Unit.toString())
            // Discards the partially filled temp table; createWalletInfoTable then drops
            // walletInfo as well, so after any error on this path the wallet starts empty.
            database.execSQL("DROP TABLE IF EXISTS walletInfo_temp")
            createWalletInfoTable(database)
        }
    }

    /**
     * Rebuilds walletInfo from version 1 or version 4 sources into the same target columns.
     * isFrom4 picks which old column names to read for the timer fields; sources with isFrom4
     * false are read through older camel-case columns and their balance is taken from
     * valueRemaining. Per-row read errors are caught, so a row missing a column is still inserted
     * with whatever was copied before the failure.
     */
    private fun migrateWalletContentTable1To8(database: SupportSQLiteDatabase, isFrom4: Boolean =  false) {
        try {
            // Same columns as the version 7 temp table, but instanceCount, slot, agencyId,
            // designator and group_id carry DEFAULT 0, so a row whose copy stopped early can still
            // satisfy their NOT NULL constraints.
            database.execSQL("CREATE TABLE IF NOT EXISTS `walletInfo_temp` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT, `ticketIdentifier` TEXT, `type` TEXT, `description` TEXT, `balance` TEXT, `instanceCount` INTEGER NOT NULL DEFAULT 0, `slot` INTEGER NOT NULL DEFAULT 0, `status` TEXT, `attributes` TEXT, `agencyId` INTEGER NOT NULL  DEFAULT 0, `designator` INTEGER NOT NULL  DEFAULT 0, `group_id` INTEGER NOT NULL  DEFAULT 0, `purchasedDate` INTEGER NOT NULL DEFAULT 0, `fare` REAL, `valueOriginal` REAL NOT NULL DEFAULT 0, `valueRemaining` REAL NOT NULL DEFAULT 0, `ticketFarecode` TEXT, `barcodeTimer` INTEGER, `productDescription` TEXT, `ticketTypeId` INTEGER, `ticketSubTypeId` INTEGER, `isBRTEnabled` INTEGER NOT NULL DEFAULT 0, `expirationType` INTEGER NOT NULL DEFAULT 0, `expirationTime` INTEGER NOT NULL DEFAULT 0, `price` FLOAT NOT NULL DEFAULT 0, `brt_timer` INTEGER NOT NULL DEFAULT 0, `startDate` TEXT, `activation_date` TEXT, `expiration_date` TEXT, `activationType` TEXT, `ticketEffectiveDate` INTEGER NOT NULL DEFAULT 0, `ticketExpiryDate` INTEGER NOT NULL DEFAULT 0, `activationCount` INTEGER  DEFAULT 0, `last_activation_time` INTEGER NOT NULL DEFAULT 0, `isHistory` INTEGER DEFAULT 0, `timeout` INTEGER NOT NULL DEFAULT 0, `member` TEXT, `ticketGroup` TEXT, `track` TEXT, `visible_status` TEXT, `stationId` TEXT, `stationName` TEXT, `stationAddress` TEXT, `direction` TEXT, `route` TEXT, `last_activation_type` TEXT, `activityType` TEXT, `brt_data` TEXT, `isSubscribable` INTEGER NOT NULL DEFAULT 0, `replenishThreshold` TEXT, `replenishValueMin` TEXT)")
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_walletInfo_identifier` ON `walletInfo_temp` (`identifier`)")
            database.query("SELECT * FROM walletInfo").use {
                if (it.moveToFirst()) {
                    while (!it.isAfterLast) {
                        val values = ContentValues()
                        // Reads run in a fixed order: if one throws, every column put before it is
                        // kept and every later one falls back to its default or NULL.
                        try {
                            values.put(KEY_ID, it.getInt(it.getColumnIndex(KEY_ID)))
                            values.put(
                                TICKET_IDENTIFIER,
                                it.getString(it.getColumnIndex(TICKET_IDENTIFIER))
                            )
                            values.put(TYPE, it.getString(it.getColumnIndex(TYPE)))
                            values.put(DESCRIPTION, it.getString(it.getColumnIndex(DESCRIPTION)))
                            values.put(SLOT, it.getLong(it.getColumnIndex(SLOT)))
                            values.put(STATUS, it.getString(it.getColumnIndex(STATUS)))
                            values.put(AGENCY_ID, it.getLong(it.getColumnIndex(AGENCY_ID)))
                            values.put(DESIGNATOR, it.getLong(it.getColumnIndex(DESIGNATOR)))
                            values.put(GROUP, it.getLong(it.getColumnIndex(GROUP)))
                            values.put(
                                VISIBLE_STATUS,
                                it.getString(it.getColumnIndex(VISIBLE_STATUS))
                            )
                            values.put(
                                INSTANCECOUNT,
                                it.getInt(it.getColumnIndex(INSTANCECOUNT))
                            )
                            // Initial balance from the old balance column; the non-version-4
                            // branch below replaces it.
                            values.put(BALANCE, it.getFloat(it.getColumnIndex(BALANCE)))
                            // Version 4 sources: brt_timer is copied under its own name and
                            // barcodeTimer is filled from the old timeOut column.
                            if(isFrom4) {
                                values.put(BRT_TIMER, it.getInt(it.getColumnIndex(BRT_TIMER)))
                                values.put(BARCODETIMER, it.getInt(it.getColumnIndex(TIMEOUT)))
                            }else {
                                values.put(TICKET_SUB_TYPE_ID, it.getInt(it.getColumnIndex(TICKET_SUB_TYPE_ID)))
                                // Reads camel-case brtTimer and writes it to the snake-case
                                // brt_timer column of the new table.
                                values.put(BRT_TIMER, it.getInt(it.getColumnIndex(BRT_TIMER_1)))
                                values.put(
                                    TICKET_FARECODE,
                                    it.getString(it.getColumnIndex(TICKET_FARECODE))
                                )
                                values.put(TICKET_TYPE_ID, it.getInt(it.getColumnIndex(TICKET_TYPE_ID)))
                                values.put(PRODUCT_DESCRIPTION, it.getString(it.getColumnIndex(
                                    PRODUCT_DESCRIPTION
                                )))
                                values.put(PRICE, it.getFloat(it.getColumnIndex(PRICE)))
                                values.put(EXPIRATION_TYPE, it.getInt(it.getColumnIndex(EXPIRATION_TYPE)))
                                values.put(EXPIRATION_TIME, it.getInt(it.getColumnIndex(EXPIRATION_TIME)))
                                values.put(BARCODETIMER, it.getInt(it.getColumnIndex(BARCODE_TIMER)))
                                values.put(IS_BRT_ENABLED_WALLET, it.getInt(it.getColumnIndex(
                                    IS_BRT_ENABLED_WALLET
                                )))
                                // Overwrites the balance put earlier, because ContentValues keeps
                                // the last value per key. Example: old balance 3.0 and
                                // valueRemaining 1.5 give a new balance of 1.5.
                                values.put(BALANCE, it.getFloat(it.getColumnIndex(VALUE_REMAINING)))
                            }
                            values.put(
                                ACTIVATION_DATE,
                                it.getString(it.getColumnIndex(ACTIVATION_DATE))
                            )
                            values.put(TRACK, it.getString(it.getColumnIndex(TRACK)))
                            values.put(
                                LAST_ACTIVATION_TIME,
                                it.getLong(it.getColumnIndex(LAST_ACTIVATION_TIME))
                            )
                            // As in the version 7 path, the "timeOut" key writes the `timeout`
                            // column.
                            values.put(TIMEOUT, it.getLong(it.getColumnIndex(TIMEOUT)))
                            values.put(
                                TICKET_EFFECTED_DATE,
                                it.getLong(it.getColumnIndex(TICKET_EFFECTED_DATE))
                            )
                            values.put(
                                EXPIRATION_DATE,
                                it.getString(it.getColumnIndex(EXPIRATION_DATE))
                            )
                            values.put(
                                TICKET_EXPIRY_DATE,
                                it.getLong(it.getColumnIndex(TICKET_EXPIRY_DATE))
                            )
                            values.put(
                                PURCHASE_DATE,
                                it.getLong(it.getColumnIndex(PURCHASE_DATE))
                            )

                            values.put(FARE, it.getFloat(it.getColumnIndex(FARE)))

                            values.put(
                                VALUE_ORIGINAL,
                                it.getFloat(it.getColumnIndex(VALUE_ORIGINAL))
                            )
                            values.put(
                                VALUE_REMAINING,
                                it.getFloat(it.getColumnIndex(VALUE_REMAINING))
                            )
                            values.put(
                                TICKET_GROUP,
                                it.getString(it.getColumnIndex(TICKET_GROUP))
                            )
                            values.put(MEMBER, it.getString(it.getColumnIndex(MEMBER)))



                            values.put(
                                IDENTIFIER,
                                it.getInt(it.getColumnIndex(IDENTIFIER))
                            )
                            // Same identifier rule as in migrateWalletContentTable: activated
                            // stored-value or pay-as-you-go rows with a non-null track get the
                            // track text appended to the numeric identifier.
                            if ((it.getString(it.getColumnIndex(TYPE)) == PAY_AS_YOU_GO_TYPE || it.getString(
                                    it.getColumnIndex(
                                        TYPE
                                    )
                                ) == STORED_VALUE)
                                && it.getLong(it.getColumnIndex(LAST_ACTIVATION_TIME)) != 0L
                            ) {
                                val text =
                                    it.getString(it.getColumnIndex(TRACK))
                                if (text != null) {
                                    values.put(
                                        IDENTIFIER,
                                        it.getInt(it.getColumnIndex(IDENTIFIER))
                                            .toString() + text
                                    )
                                }
                            }
                        } catch (ex: Exception) {
                            // The read error is only printed; the loop continues with the next row
                            // after the finally block.
                            ex.printStackTrace()
                        } finally {
                            android.util.Log.i("events_temp", values.toString())
                            // The insert sits in finally, outside the catch above, so an insert
                            // that throws (for instance on a duplicate identifier) is not handled
                            // per row and ends the copy in the outer catch.
                            database.insert("walletInfo_temp", 0, values)
                            it.moveToNext()
                        }
                    }
                }
                android.util.Log.i("=========", "===========================================================")
                database.execSQL("DROP TABLE IF EXISTS walletInfo");
                // Renaming the temp table leaves walletInfo with the new column set; the old
                // table's rows are now only those copied above.
                database.execSQL("ALTER TABLE walletInfo_temp RENAME TO walletInfo");
            }
        } catch (e: Exception) {
            e.printStackTrace();
            android.util.Log.e("Error", Unit.toString())
            // Same reset as the version 7 path: temp table dropped and walletInfo recreated empty
            // with its unique identifier index.
            database.execSQL("DROP TABLE IF EXISTS walletInfo_temp")
            createWalletInfoTable(database)
        }
    }

    /**
     * Fallback used by both wallet migrations: drops any walletInfo and creates it empty with the
     * version 7 temp schema and its unique identifier index.
     */
    private fun createWalletInfoTable(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS walletInfo")
        database.execSQL("CREATE TABLE IF NOT EXISTS `walletInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT, `ticketIdentifier` TEXT, `type` TEXT, `description` TEXT, `balance` TEXT, `instanceCount` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `status` TEXT, `attributes` TEXT, `agencyId` INTEGER NOT NULL, `designator` INTEGER NOT NULL, `group_id` INTEGER NOT NULL, `purchasedDate` INTEGER NOT NULL DEFAULT 0, `fare` REAL, `valueOriginal` REAL NOT NULL DEFAULT 0, `valueRemaining` REAL NOT NULL DEFAULT 0, `ticketFarecode` TEXT, `barcodeTimer` INTEGER, `productDescription` TEXT, `ticketTypeId` INTEGER, `ticketSubTypeId` INTEGER, `isBRTEnabled` INTEGER NOT NULL DEFAULT 0, `expirationType` INTEGER NOT NULL DEFAULT 0, `expirationTime` INTEGER NOT NULL DEFAULT 0, `price` FLOAT NOT NULL DEFAULT 0, `brt_timer` INTEGER NOT NULL DEFAULT 0, `startDate` TEXT, `activation_date` TEXT, `expiration_date` TEXT, `activationType` TEXT, `ticketEffectiveDate` INTEGER NOT NULL DEFAULT 0, `ticketExpiryDate` INTEGER NOT NULL DEFAULT 0, `activationCount` INTEGER  DEFAULT 0, `last_activation_time` INTEGER NOT NULL DEFAULT 0, `isHistory` INTEGER DEFAULT 0, `timeout` INTEGER NOT NULL DEFAULT 0, `member` TEXT, `ticketGroup` TEXT, `track` TEXT, `visible_status` TEXT, `stationId` TEXT, `stationName` TEXT, `stationAddress` TEXT, `direction` TEXT, `route` TEXT, `last_activation_type` TEXT, `activityType` TEXT, `brt_data` TEXT, `isSubscribable` INTEGER NOT NULL DEFAULT 0, `replenishThreshold` TEXT, `replenishValueMin` TEXT)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_walletInfo_identifier` ON `walletInfo` (`identifier`)")
    }

    /**
     * Fallback for migrateEventsTable; IF NOT EXISTS makes it a no-op when an events table is
     * still present.
     */
    private fun createEventsTable(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `events` (`direction` TEXT, `route` TEXT, `stationAddress` TEXT, `stationName` TEXT, `stationId` TEXT, `activityType` TEXT, `activationType` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT, `ticket_id` TEXT, `type` TEXT, `clicked_time` INTEGER NOT NULL, `amt_remaining` REAL NOT NULL, `fare` REAL NOT NULL)")
    }

    /**
     * activated_time is the INTEGER PRIMARY KEY AUTOINCREMENT, so it is the row key, while _id is
     * an ordinary column with default 0.
     */
    private fun createLoyaltyTable(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `LoyaltyProgram` (`_id` INTEGER NOT NULL DEFAULT 0, `ticket_id` TEXT, `capped` INTEGER NOT NULL DEFAULT 0, `bonus` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 0, `activated_time` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `productid` TEXT, `wallet_id` TEXT)")
    }

    /**
     * Fallback used by both product migrations. It differs from their temp schema: keytype,
     * barcodeTimer, offeringId, brt_timer, is_brt_enabled and isSubscribable are NOT NULL without
     * defaults here.
     */
    private fun createProductTable(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS products (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `productId` TEXT, `keytype` INTEGER NOT NULL, `barcodeTimer` INTEGER NOT NULL, `designator` TEXT, `displayOrder` INTEGER  NOT NULL DEFAULT null, `fare_code` TEXT, `isActivationOnly` INTEGER NOT NULL DEFAULT 0, `isBonusRideEnabled` INTEGER NOT NULL DEFAULT 0, `isCappedRideEnabled` INTEGER NOT NULL DEFAULT 0, `offeringId` INTEGER NOT NULL, `price` FLOAT NOT NULL, `productDescription` TEXT, `ticketId` INTEGER NOT NULL DEFAULT null, `ticketSubTypeId` TEXT, `ticketTypeDescription` TEXT, `ticketTypeId` TEXT, `isAddedInFavorite` INTEGER NOT NULL  DEFAULT null , `brt_timer` INTEGER NOT NULL, `is_brt_enabled` INTEGER NOT NULL, `isSubscribable` INTEGER NOT NULL, `replenishThreshold` TEXT, `replenishValueMin` TEXT, `faresetId` INTEGER  DEFAULT null, `passbackTime` INTEGER NOT NULL DEFAULT null,`expirationType` INTEGER , `expirationTime` INTEGER)")
    }

    /**
     * Rebuilds products from version 1 or version 4 sources. Only the base product columns are
     * read; the BRT, subscription and replenish columns are not copied and take their defaults,
     * and isAddedInFavorite is always set to 0. Row-level read errors are printed and the partial
     * row is still inserted.
     */
    private fun migrateProductTable1To8(database: SupportSQLiteDatabase) {
        try {
                // price is NOT NULL without a default, so a row whose reads fail before the price
                // put cannot be inserted, and that failure leaves the row loop through the finally
                // block.
                database.execSQL("CREATE TABLE IF NOT EXISTS products_temp (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `productId` TEXT, `keytype` INTEGER NOT NULL DEFAULT 0, `barcodeTimer` INTEGER NOT NULL DEFAULT 0, `designator` TEXT, `displayOrder` INTEGER  NOT NULL DEFAULT 0, `fare_code` TEXT, `isActivationOnly` INTEGER NOT NULL DEFAULT 0, `isBonusRideEnabled` INTEGER NOT NULL DEFAULT 0, `isCappedRideEnabled` INTEGER NOT NULL DEFAULT 0, `offeringId` INTEGER NOT NULL DEFAULT 0, `price` FLOAT NOT NULL, `productDescription` TEXT, `ticketId` INTEGER NOT NULL DEFAULT null, `ticketSubTypeId` TEXT, `ticketTypeDescription` TEXT, `ticketTypeId` TEXT, `isAddedInFavorite` INTEGER NOT NULL  DEFAULT null , `brt_timer` INTEGER NOT NULL DEFAULT 0, `is_brt_enabled` INTEGER NOT NULL DEFAULT 0, `isSubscribable` INTEGER NOT NULL DEFAULT 0, `replenishThreshold` TEXT, `replenishValueMin` TEXT, `faresetId` INTEGER  DEFAULT 0, `passbackTime` INTEGER NOT NULL DEFAULT 0,`expirationType` INTEGER , `expirationTime` INTEGER)")
                database.query("SELECT * FROM products").use {
                    if (it.moveToFirst()) {
                        while (!it.isAfterLast) {
                            val values = ContentValues()
                            try {
                                values.put(KEY_ID, it.getInt(it.getColumnIndex(KEY_ID)))
                                values.put(PRODUCT_ID, it.getString(it.getColumnIndex(PRODUCT_ID)))
                                values.put(TICKET_ID, it.getInt(it.getColumnIndex(TICKET_ID)))
                                values.put(
                                    PRODUCT_DESCRIPTION,
                                    it.getString(it.getColumnIndex(PRODUCT_DESCRIPTION))
                                )
                                values.put(DESIGNATOR, it.getString(it.getColumnIndex(DESIGNATOR)))
                                values.put(
                                    TICKET_TYPE_ID,
                                    it.getString(it.getColumnIndex(TICKET_TYPE_ID))
                                )
                                values.put(
                                    TICKET_SUB_TYPE_ID,
                                    it.getString(it.getColumnIndex(TICKET_SUB_TYPE_ID))
                                )
                                values.put(PRICE, it.getFloat(it.getColumnIndex(PRICE)))
                                values.put(
                                    FARE_CODE,
                                    it.getString(it.getColumnIndex(FARE_CODE))
                                )
                                // keytype is copied and then read a second time to derive
                                // isActivationOnly.
                                values.put(KEY_TYPE, it.getInt(it.getColumnIndex(KEY_TYPE)))
                                try {
                                    // keytype 3 marks the product activation-only: 3 gives
                                    // isActivationOnly 1, any other value, e.g. 1, gives 0.
                                    if (it.getInt(it.getColumnIndex(KEY_TYPE)) == 3) {
                                        values.put(IS_ACTIVATION_ONLY, 1)
                                    } else {
                                        values.put(IS_ACTIVATION_ONLY, 0)
                                    }
                                } catch (ex: Exception) {
                                    values.put(IS_ACTIVATION_ONLY,  0)
                                }
                                // Favorites are reset for every product on this path.
                                values.put(IS_ADDED_IN_FAVORITE, 0)
                                values.put(
                                    IS_BONUS_RIDE_ENABLED,
                                    it.getInt(it.getColumnIndex(IS_BONUS_RIDE_ENABLED))
                                )
                                values.put(
                                    IS_CAPPED_RIDE_ENABLED,
                                    it.getInt(it.getColumnIndex(IS_CAPPED_RIDE_ENABLED))
                                )
                                values.put(
                                    BARCODE_TIMER,
                                    it.getInt(it.getColumnIndex(BARCODE_TIMER))
                                )
                                values.put(
                                    TICKET_TYPE_DESCRIPTION,
                                    it.getString(it.getColumnIndex(TICKET_SUB_TYPE_ID))
                                )
                                values.put(DISPLAYORDER, it.getInt(it.getColumnIndex(DISPLAYORDER)))

                                values.put(
                                    EXPIRATION_TYPE,
                                    it.getInt(it.getColumnIndex(EXPIRATION_TYPE))
                                )
                                values.put(
                                    EXPIRATION_TIME,
                                    it.getLong(it.getColumnIndex(EXPIRATION_TIME))
                                )
                                // Last column read, so it is the first one lost when any earlier
                                // read fails.
                                values.put(OFFERING_ID, it.getInt(it.getColumnIndex(OFFERING_ID)))

                            } catch (ex: Exception) {
                                // Only printed; the loop still inserts and advances in the finally
                                // block.
                                ex.printStackTrace()
                            } finally {
                                // Outside the catch above, so a failing insert escapes the loop
                                // and reaches the outer catch.
                                database.insert("products_temp", 0, values)
                                android.util.Log.i("products_temp", values.toString())
                                it.moveToNext()
                            }
                        }

                    }
                }
            // Runs after use has closed the cursor on the old products table.
            android.util.Log.i("=========", "===========================================================")
            // Drop before rename, since products_temp cannot take the name while products still
            // exists.
            database.execSQL("DROP TABLE IF EXISTS products");
            database.execSQL("ALTER TABLE products_temp RENAME TO products");
        } catch (e: Exception) {
            e.printStackTrace();
            android.util.Log.e("Error", Unit.toString())
            // Any escaped error drops products and recreates it empty through createProductTable,
            // losing all product rows on this path.
            database.execSQL("DROP TABLE IF EXISTS products")
            createProductTable(database)
        }
    }

    /**
     * Version 7 product rebuild: same as migrateProductTable1To8 plus the BRT, subscription and
     * replenish columns, and it keeps the favorite flag when it parses as an integer. Like the
     * 1To8 variant, row read errors are printed and the partial row is still inserted, while an
     * insert failure or an error outside the loop resets products to empty.
     */
    private fun migrateProductTable(database: SupportSQLiteDatabase) {
        try {
            // Same temp schema as the 1To8 product path; the NOT NULL DEFAULT 0 columns let a
            // partial row insert as long as price was put.
            database.execSQL("CREATE TABLE IF NOT EXISTS products_temp (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `productId` TEXT, `keytype` INTEGER NOT NULL DEFAULT 0, `barcodeTimer` INTEGER NOT NULL DEFAULT 0, `designator` TEXT, `displayOrder` INTEGER  NOT NULL DEFAULT 0, `fare_code` TEXT, `isActivationOnly` INTEGER NOT NULL DEFAULT 0, `isBonusRideEnabled` INTEGER NOT NULL DEFAULT 0, `isCappedRideEnabled` INTEGER NOT NULL DEFAULT 0, `offeringId` INTEGER NOT NULL DEFAULT 0, `price` FLOAT NOT NULL, `productDescription` TEXT, `ticketId` INTEGER NOT NULL DEFAULT null, `ticketSubTypeId` TEXT, `ticketTypeDescription` TEXT, `ticketTypeId` TEXT, `isAddedInFavorite` INTEGER NOT NULL  DEFAULT null , `brt_timer` INTEGER NOT NULL DEFAULT 0, `is_brt_enabled` INTEGER NOT NULL DEFAULT 0, `isSubscribable` INTEGER NOT NULL DEFAULT 0, `replenishThreshold` TEXT, `replenishValueMin` TEXT, `faresetId` INTEGER  DEFAULT 0, `passbackTime` INTEGER NOT NULL DEFAULT 0,`expirationType` INTEGER , `expirationTime` INTEGER)")
            database.query("SELECT * FROM $TABLE_NAME_PRODUCT").use {
                if (it.moveToFirst()) {
                    while (!it.isAfterLast) {
                        val values = ContentValues()
                        try {
                            values.put(KEY_ID, it.getInt(it.getColumnIndex(KEY_ID)))
                            values.put(PRODUCT_ID, it.getString(it.getColumnIndex(PRODUCT_ID)))
                            values.put(TICKET_ID, it.getInt(it.getColumnIndex(TICKET_ID)))
                            values.put(
                                PRODUCT_DESCRIPTION,
                                it.getString(it.getColumnIndex(PRODUCT_DESCRIPTION))
                            )
                            values.put(DESIGNATOR, it.getString(it.getColumnIndex(DESIGNATOR)))
                            values.put(
                                TICKET_TYPE_ID,
                                it.getString(it.getColumnIndex(TICKET_TYPE_ID))
                            )
                            values.put(
                                TICKET_SUB_TYPE_ID,
                                it.getString(it.getColumnIndex(TICKET_SUB_TYPE_ID))
                            )
                            values.put(PRICE, it.getFloat(it.getColumnIndex(PRICE)))
                            values.put(
                                FARE_CODE,
                                it.getString(it.getColumnIndex(FARE_CODE))
                            )
                            values.put(KEY_TYPE, it.getInt(it.getColumnIndex(KEY_TYPE)))
                            try {
                                // Same rule as the other product path: keytype 3 gives
                                // isActivationOnly 1, anything else 0.
                                if (it.getInt(it.getColumnIndex(KEY_TYPE)) == 3) {
                                    values.put(IS_ACTIVATION_ONLY, 1)
                                } else {
                                    values.put(IS_ACTIVATION_ONLY, 0)
                                }
                            } catch (ex: Exception) {
                                values.put(IS_ACTIVATION_ONLY, 0)
                            }
                            // Defaults to 0 so a missing or unparsable value still yields a valid
                            // flag.
                            var isAddedInFavorite =  0
                            try{
                                // The flag is read as text and parsed. Example: "1" gives 1; NULL
                                // or "yes" throws, the empty catch swallows it and 0 remains.
                                isAddedInFavorite = it.getString(
                                    it.getColumnIndex(IS_ADDED_IN_FAVORITE)
                                ).toInt()
                            }catch (ex: Exception) {

                            }
                            values.put(IS_ADDED_IN_FAVORITE, isAddedInFavorite)
                            values.put(
                                IS_BONUS_RIDE_ENABLED,
                                it.getInt(it.getColumnIndex(IS_BONUS_RIDE_ENABLED))
                            )
                            values.put(
                                IS_CAPPED_RIDE_ENABLED,
                                it.getInt(it.getColumnIndex(IS_CAPPED_RIDE_ENABLED))
                            )
                            // Products spelling "is_brt_enabled", unlike the wallet
                            // "isBRTEnabled".
                            values.put(
                                IS_BRT_ENABLED,
                                it.getInt(it.getColumnIndex(IS_BRT_ENABLED))
                            )
                            values.put(
                                IS_SUBSCRIBABLE,
                                it.getInt(it.getColumnIndex(IS_SUBSCRIBABLE))
                            )
                            values.put(
                                REPLENISH_MIN,
                                it.getString(it.getColumnIndex(REPLENISH_MIN))
                            )
                            values.put(
                                REPLENISH_THRESHOLD,
                                it.getString(it.getColumnIndex(REPLENISH_THRESHOLD))
                            )
                            // brt_timer is read under the snake-case name here, unlike the
                            // camel-case read in the non-version-4 wallet path.
                            values.put(BRT_TIMER, it.getInt(it.getColumnIndex(BRT_TIMER)))
                            values.put(
                                BARCODE_TIMER,
                                it.getInt(it.getColumnIndex(BARCODE_TIMER))
                            )
                            values.put(
                                TICKET_TYPE_DESCRIPTION,
                                it.getString(it.getColumnIndex(TICKET_SUB_TYPE_ID))
                            )
                            values.put(DISPLAYORDER, it.getInt(it.getColumnIndex(DISPLAYORDER)))

                            values.put(
                                EXPIRATION_TYPE,
                                it.getInt(it.getColumnIndex(EXPIRATION_TYPE))
                            )
                            values.put(
                                EXPIRATION_TIME,
                                it.getLong(it.getColumnIndex(EXPIRATION_TIME))
                            )
                            values.put(OFFERING_ID, it.getInt(it.getColumnIndex(OFFERING_ID)))

                        } catch (ex: Exception) {
                            // Only printed; columns after the failing read take their temp-table
                            // defaults.
                            ex.printStackTrace()
                        } finally {
                            // Outside the catch, so a failing insert aborts the whole product
                            // copy.
                            database.insert("products_temp", 0, values)
                            android.util.Log.i("products_temp", values.toString())
                            it.moveToNext()
                        }
                    }

                }
            }
            // Reached only after the cursor is closed and every row was attempted.
            android.util.Log.i("=========", "===========================================================")
            database.execSQL("DROP TABLE IF EXISTS $TABLE_NAME_PRODUCT");
            database.execSQL("ALTER TABLE products_temp RENAME TO $TABLE_NAME_PRODUCT");
        } catch (e: Exception) {
            e.printStackTrace();
            android.util.Log.e("Error", Unit.toString())
            // Drops products and recreates it empty; the old rows are not kept.
            database.execSQL("DROP TABLE IF EXISTS $TABLE_NAME_PRODUCT")
            createProductTable(database)
        }
    }

    /**
     * Copies LoyaltyProgram into a temp table with the same layout and swaps it in. Row read
     * errors are printed and the partial row is inserted; an insert failure or any error outside
     * the loop drops LoyaltyProgram and recreates it empty.
     */
    private fun migrateLoyaltyTable(database: SupportSQLiteDatabase) {
        try {
            // activated_time is the primary key, so two old rows with the same activated_time make
            // the second insert fail and the whole loyalty table is reset.
            database.execSQL("CREATE TABLE IF NOT EXISTS `${TABLE_NAME_LOYALTY}_temp` (`_id` INTEGER NOT NULL DEFAULT 0, `ticket_id` TEXT, `capped` INTEGER NOT NULL DEFAULT 0, `bonus` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 0, `activated_time` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 0, `productid` TEXT, `wallet_id` TEXT)")
            database.query("SELECT * FROM $TABLE_NAME_LOYALTY").use {

                if (it.moveToFirst()) {
                    while (!it.isAfterLast) {
                        val values = ContentValues()
                        try {
                            values.put(KEY_ID, it.getInt(it.getColumnIndex(KEY_ID)))
                            values.put(KEY_BONUS, it.getInt(it.getColumnIndex(KEY_BONUS)))
                            values.put(
                                KEY_CAPPED,
                                it.getInt(it.getColumnIndex(KEY_CAPPED))
                            )
                            values.put(
                                KEY_WALLET_ID,
                                it.getString(it.getColumnIndex(KEY_WALLET_ID))
                            )
                            values.put(
                                KEY_TICKET_ID,
                                it.getString(it.getColumnIndex(KEY_TICKET_ID))
                            )
                            // Copied explicitly, so AUTOINCREMENT does not assign a new key for
                            // rows whose read succeeds.
                            values.put(
                                KEY_ACTIVATED_TIME,
                                it.getLong(it.getColumnIndex(KEY_ACTIVATED_TIME))
                            )
                            values.put(
                                STATUS,
                                it.getInt(it.getColumnIndex(STATUS))
                            )
                            values.put(
                                KEY_PRODUCT_ID,
                                it.getString(it.getColumnIndex(KEY_PRODUCT_ID))
                            )

                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        } finally {
                            // Insert in finally, outside the per-row catch.
                            database.insert("${TABLE_NAME_LOYALTY}_temp", 0, values)
                            android.util.Log.i("${TABLE_NAME_LOYALTY}_temp", values.toString())
                            it.moveToNext()
                        }
                    }
                }
                android.util.Log.i("=========", "===========================================================")
                // Drop before rename, while the cursor is still open inside use.
                database.execSQL("DROP TABLE IF EXISTS $TABLE_NAME_LOYALTY");
                database.execSQL("ALTER TABLE ${TABLE_NAME_LOYALTY}_temp RENAME TO $TABLE_NAME_LOYALTY");
            }

        } catch (e: Exception) {
            e.printStackTrace();
            android.util.Log.e("Error", Unit.toString())
            // Reset path: the loyalty table is recreated empty.
            database.execSQL("DROP TABLE IF EXISTS $TABLE_NAME_LOYALTY")
            createLoyaltyTable(database)
        }
    }

    /**
     * Copies WalletActivitiesHistory into a temp table with the current schema. With isFrom4 true
     * only the core activity columns are read, and activationType, station, route, direction and
     * ticketDescription stay NULL. Per-row read errors are printed and the partial row still
     * inserted.
     */
    private fun migrateActivitiesTable(database: SupportSQLiteDatabase, isFrom4: Boolean = false) {
        try {
            // Primary key is activityId, so duplicate activityIds in the old table make an insert
            // fail and send the method to its reset path; _id, amountCharged, amountRemaining and
            // date are NOT NULL without defaults.
            database.execSQL("CREATE TABLE IF NOT EXISTS `${TABLE_NAME_ACTIVITIES}_temp` (`_id` INTEGER NOT NULL, `activityId` INTEGER NOT NULL, `activityTypeId` INTEGER NOT NULL, `ticketId` INTEGER NOT NULL, `date` INTEGER NOT NULL, `event` TEXT, `amountCharged` REAL NOT NULL, `amountRemaining` REAL NOT NULL, `activationType` TEXT, `stationId` TEXT, `stationName` TEXT, `stationAddress` TEXT, `route` TEXT, `direction` TEXT, `ticketDescription` TEXT, PRIMARY KEY(`activityId`))")
            database.query("SELECT * FROM $TABLE_NAME_ACTIVITIES").use {

                if (it.moveToFirst()) {
                    while (!it.isAfterLast) {
                        val values = ContentValues()
                        try {
                            // _id is copied as a long into a plain NOT NULL column, not a key.
                            values.put(KEY_ID, it.getLong(it.getColumnIndex(KEY_ID)))
                            values.put(ACTIVITY_ID, it.getInt(it.getColumnIndex(ACTIVITY_ID)))
                            values.put(
                                ACTIVITY_TYPE_ID,
                                it.getLong(it.getColumnIndex(ACTIVITY_TYPE_ID))
                            )
                            values.put(
                                TICKET_ID,
                                it.getLong(it.getColumnIndex(TICKET_ID))
                            )
                            values.put(
                                DATE,
                                it.getLong(it.getColumnIndex(DATE))
                            )
                            values.put(
                                EVENT,
                                it.getString(it.getColumnIndex(EVENT))
                            )
                            values.put(
                                AMOUNTCHARGED,
                                it.getFloat(it.getColumnIndex(AMOUNTCHARGED))
                            )
                            values.put(
                                AMOUNTREMAINING,
                                it.getFloat(it.getColumnIndex(AMOUNTREMAINING))
                            )
                            // Older sources handled with isFrom4 true are not read for these
                            // columns; every other source must provide them or the row keeps only
                            // the columns put so far.
                            if(!isFrom4) {
                                values.put(
                                    ACTIVATION_TYPE,
                                    it.getString(it.getColumnIndex(ACTIVATION_TYPE))
                                )
                                values.put(
                                    STATION_ID,
                                    it.getString(it.getColumnIndex(STATION_ID))
                                )
                                values.put(
                                    STATION_NAME,
                                    it.getString(it.getColumnIndex(STATION_NAME))
                                )
                                values.put(
                                    STATION_ADDRESS,
                                    it.getString(it.getColumnIndex(STATION_ADDRESS))
                                )
                                values.put(
                                    ROUTE,
                                    it.getString(it.getColumnIndex(ROUTE))
                                )
                                values.put(
                                    DIRECTION,
                                    it.getString(it.getColumnIndex(DIRECTION))
                                )
                                values.put(
                                    TICKET_DESCRIPTION,
                                    it.getString(it.getColumnIndex(TICKET_DESCRIPTION))
                                )
                            }

                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        } finally {
                            // Outside the catch, so an insert error escapes to the outer catch.
                            database.insert("${TABLE_NAME_ACTIVITIES}_temp", 0, values)
                            android.util.Log.i("${TABLE_NAME_ACTIVITIES}_temp", values.toString())
                            it.moveToNext()
                        }
                    }
                }
            }
            android.util.Log.i("=========", "===========================================================")
            // Runs after use has closed the cursor.
            database.execSQL("DROP TABLE IF EXISTS $TABLE_NAME_ACTIVITIES");
            database.execSQL("ALTER TABLE ${TABLE_NAME_ACTIVITIES}_temp RENAME TO $TABLE_NAME_ACTIVITIES");

        } catch (e: Exception) {
            e.printStackTrace();
            android.util.Log.e("Error", Unit.toString())
            // Reset path: WalletActivitiesHistory is dropped and recreated empty by
            // createWalletActivitiesHistoryTable.
            database.execSQL("DROP TABLE IF EXISTS $TABLE_NAME_ACTIVITIES");
            createWalletActivitiesHistoryTable(database)
        }
    }

    /**
     * Same schema as the activities temp table, so the reset path and the normal path leave
     * identical columns.
     */
    private fun createWalletActivitiesHistoryTable(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `WalletActivitiesHistory` (`_id` INTEGER NOT NULL, `activityId` INTEGER NOT NULL, `activityTypeId` INTEGER NOT NULL, `ticketId` INTEGER NOT NULL, `date` INTEGER NOT NULL, `event` TEXT, `amountCharged` REAL NOT NULL, `amountRemaining` REAL NOT NULL, `activationType` TEXT, `stationId` TEXT, `stationName` TEXT, `stationAddress` TEXT, `route` TEXT, `direction` TEXT, `ticketDescription` TEXT, PRIMARY KEY(`activityId`))")
    }

    /**
     * Copies events into a temp table and swaps it in. isFrom1 skips the activity, activation and
     * station columns. There is no per-row try, so the first failing read ends the whole copy in
     * the outer catch, which resets events to empty.
     */
    private fun migrateEventsTable(database: SupportSQLiteDatabase, isFrom1: Boolean =  false) {
        try {
            // clicked_time, amt_remaining and fare are NOT NULL without defaults, so every row
            // must supply them; they are all put before the optional columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS `events_temp` (`direction` TEXT, `route` TEXT, `stationAddress` TEXT, `stationName` TEXT, `stationId` TEXT, `activityType` TEXT, `activationType` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT, `ticket_id` TEXT, `type` TEXT, `clicked_time` INTEGER NOT NULL, `amt_remaining` REAL NOT NULL, `fare` REAL NOT NULL)")
            database.query("SELECT * FROM $TABLE_NAME_EVENTS").use {

                if (it.moveToFirst()) {

                    while (!it.isAfterLast) {
                        // Rows are built and inserted with no per-row try, unlike the other
                        // migrations.
                        val values = ContentValues()
                        values.put(KEY_ID, it.getInt(it.getColumnIndex(KEY_ID)))
                        values.put(TYPE, it.getString(it.getColumnIndex(TYPE)))
                        values.put(
                            CLICKED_TIME,
                            it.getLong(it.getColumnIndex(CLICKED_TIME))
                        )
                        values.put(
                            IDENTIFIER,
                            it.getString(it.getColumnIndex(IDENTIFIER))
                        )
                        values.put(
                            TICKET_ID_EVENTS,
                            it.getString(it.getColumnIndex(TICKET_ID_EVENTS))
                        )
                        values.put(
                            FARE,
                            it.getFloat(it.getColumnIndex(FARE))
                        )
                        values.put(
                            AMOUNT_REMAINING,
                            it.getFloat(it.getColumnIndex(AMOUNT_REMAINING))
                        )
                        // For isFrom1 sources these columns stay NULL in the new table.
                        if(!isFrom1) {
                            values.put(
                                ACTIVITY_TYPE,
                                it.getString(it.getColumnIndex(ACTIVITY_TYPE))
                            )
                            values.put(
                                ACTIVATION_TYPE,
                                it.getString(it.getColumnIndex(ACTIVATION_TYPE))
                            )
                            values.put(
                                STATION_ADDRESS,
                                it.getString(it.getColumnIndex(STATION_ADDRESS))
                            )
                            values.put(
                                STATION_ID,
                                it.getString(it.getColumnIndex(STATION_ID))
                            )
                            values.put(
                                STATION_NAME,
                                it.getString(it.getColumnIndex(STATION_NAME))
                            )
                            values.put(
                                ROUTE,
                                it.getString(it.getColumnIndex(ROUTE))
                            )
                            values.put(
                                DIRECTION,
                                it.getString(it.getColumnIndex(DIRECTION))
                            )
                        }
                        // With no surrounding finally, a row is inserted only after all its reads
                        // succeeded.
                        database.insert("${TABLE_NAME_EVENTS}_temp", 0, values)
                        android.util.Log.i("${TABLE_NAME_EVENTS}_temp", values.toString())
                        it.moveToNext()
                    }
                }
                android.util.Log.i("=========", "===========================================================")
                // Drop then rename inside use, after every row was copied.
                database.execSQL("DROP TABLE IF EXISTS $TABLE_NAME_EVENTS");
                database.execSQL("ALTER TABLE ${TABLE_NAME_EVENTS}_temp RENAME TO $TABLE_NAME_EVENTS");
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            android.util.Log.e("Exception", Unit.toString())
            // Reset path: events is dropped and recreated empty by createEventsTable.
            database.execSQL("DROP TABLE IF EXISTS $TABLE_NAME_EVENTS");
            createEventsTable(database)
        }
    }

    /**
     * Moves STORED_ADDRESS from the trips database into this database. The local table is dropped
     * only after the source query succeeds and is recreated on the first row, so it ends up
     * holding exactly the copied rows. A null tripsDatabase, a missing source table, a failed read
     * or a duplicate stopId all land in the catch, which leaves an empty STORED_ADDRESS.
     */
    private fun copyStoredAddress(database: SupportSQLiteDatabase, tripsDatabase: TripsDatabase?) {
        try {

            // Query the source database
            tripsDatabase!!.query("SELECT * FROM STORED_ADDRESS", null).use { cursor ->
                database.execSQL("DROP TABLE IF EXISTS STORED_ADDRESS")

                // Explore the result, if any
                if (cursor.moveToFirst()) {
                    // Each row is copied as it is read; no temp table is used because the source
                    // is a different database.
                    while (!cursor.isAfterLast) {
                        val values = ContentValues()

                        // stopId is the primary key of the target, so a repeated stopId makes the
                        // insert fail and empties the table through the catch.
                        values.put("stopId", cursor.getString(cursor.getColumnIndex("stopId")))
                        values.put("name", cursor.getString(cursor.getColumnIndex("name")))
                        values.put("stopCode", cursor.getString(cursor.getColumnIndex("stopCode")))
                        // Coordinates are copied as doubles into REAL columns.
                        values.put("lon", cursor.getDouble(cursor.getColumnIndex("lon")))
                        values.put("lat", cursor.getDouble(cursor.getColumnIndex("lat")))
                        values.put("arrival", cursor.getLong(cursor.getColumnIndex("arrival")))
                        values.put("departure", cursor.getLong(cursor.getColumnIndex("departure")))
                        values.put("stopIndex", cursor.getInt(cursor.getColumnIndex("stopIndex")))
                        values.put("stopSequence", cursor.getInt(cursor.getColumnIndex("stopSequence")))
                        values.put("vertexType", cursor.getInt(cursor.getColumnIndex("vertexType")))
                        // Create table
                        database.execSQL("CREATE TABLE IF NOT EXISTS STORED_ADDRESS (`stopId` TEXT NOT NULL, `name` TEXT NOT NULL, `stopCode` TEXT NOT NULL, `lon` REAL NOT NULL, `lat` REAL NOT NULL, `arrival` INTEGER NOT NULL, `departure` INTEGER NOT NULL, `stopIndex` INTEGER NOT NULL, `stopSequence` INTEGER NOT NULL, `vertexType` INTEGER NOT NULL, PRIMARY KEY(`stopId`))")
                        // save the data
                        database.insert("STORED_ADDRESS", 0, values)

                        // Logs every copied row.
                        Log.i("STORED_ADDRESS", values.toString())
                        // Move to next
                        cursor.moveToNext()
                    }
                } else {
                    // Occurs if there is no info in old table
                    database.execSQL("CREATE TABLE IF NOT EXISTS STORED_ADDRESS (`stopId` TEXT NOT NULL, `name` TEXT NOT NULL, `stopCode` TEXT NOT NULL, `lon` REAL NOT NULL, `lat` REAL NOT NULL, `arrival` INTEGER NOT NULL, `departure` INTEGER NOT NULL, `stopIndex` INTEGER NOT NULL, `stopSequence` INTEGER NOT NULL, `vertexType` INTEGER NOT NULL, PRIMARY KEY(`stopId`))")
                }
                // Both branches have created the table by this point, so STORED_ADDRESS exists
                // afterward.
                Log.i("=========", "===========================================================")
            }
        } catch (ex: Exception) {
            // Also reached when tripsDatabase is null, because the !! throws before any query
            // runs.
            ex.printStackTrace()
            Log.e("Error", Unit.toString())
            // Insures the creation of the table if an error is raised
            database.execSQL("DROP TABLE IF EXISTS STORED_ADDRESS");
            // Guarantees the table exists, empty, even when the copy failed.
            database.execSQL("CREATE TABLE IF NOT EXISTS STORED_ADDRESS (`stopId` TEXT NOT NULL, `name` TEXT NOT NULL, `stopCode` TEXT NOT NULL, `lon` REAL NOT NULL, `lat` REAL NOT NULL, `arrival` INTEGER NOT NULL, `departure` INTEGER NOT NULL, `stopIndex` INTEGER NOT NULL, `stopSequence` INTEGER NOT NULL, `vertexType` INTEGER NOT NULL, PRIMARY KEY(`stopId`))")
        }
    }
    /**
     * Same pattern as copyStoredAddress for RECENT_TRIPS: drop after a successful source query,
     * create on the first row, insert each row keyed by uniqValue, and on any error leave an empty
     * RECENT_TRIPS.
     */
    private fun copyRecentTrips(database: SupportSQLiteDatabase, tripsDatabase: TripsDatabase?) {
        try {

            // Query the source database
            tripsDatabase!!.query("SELECT * FROM RECENT_TRIPS", null).use { cursor ->
                database.execSQL("DROP TABLE IF EXISTS RECENT_TRIPS");
                // An empty source result goes to the else branch, which drops and creates an empty
                // table.
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast) {
                        val values = ContentValues()

                        values.put("uniqValue", cursor.getString(cursor.getColumnIndex("uniqValue")))
                        // fare is read as text to match the target TEXT column, which defaults to
                        // an empty string.
                        values.put(FARE, cursor.getString(cursor.getColumnIndex(FARE)))
                        values.put("walkDistance", cursor.getDouble(cursor.getColumnIndex("walkDistance")))
                        values.put("transitTime", cursor.getInt(cursor.getColumnIndex("transitTime")))
                        values.put("walkTime", cursor.getInt(cursor.getColumnIndex("walkTime")))
                        values.put("waitingTime", cursor.getInt(cursor.getColumnIndex("waitingTime")))
                        values.put("walkLimitExceeded", cursor.getInt(cursor.getColumnIndex("walkLimitExceeded")))
                        values.put("elevationGained", cursor.getInt(cursor.getColumnIndex("elevationGained")))
                        values.put("tooSloped", cursor.getInt(cursor.getColumnIndex("tooSloped")))
                        values.put("duration", cursor.getInt(cursor.getColumnIndex("duration")))
                        values.put("transfers", cursor.getInt(cursor.getColumnIndex("transfers")))
                        values.put("legslist", cursor.getString(cursor.getColumnIndex("legslist")))
                        values.put("elevationLost", cursor.getInt(cursor.getColumnIndex("elevationLost")))
                        values.put("startTime", cursor.getLong(cursor.getColumnIndex("startTime")))
                        values.put("endTime", cursor.getLong(cursor.getColumnIndex("endTime")))
                        values.put("startAddress", cursor.getString(cursor.getColumnIndex("startAddress")))
                        // Key spelled exactly as the RECENT_TRIPS column it targets.
                        values.put("endingAddres", cursor.getString(cursor.getColumnIndex("endingAddres")))

                        // Create table
                        database.execSQL("CREATE TABLE IF NOT EXISTS `RECENT_TRIPS` (`uniqValue` TEXT NOT NULL DEFAULT 0, `fare` TEXT NOT NULL DEFAULT \'\', `walkDistance` REAL NOT NULL, `transitTime` INTEGER NOT NULL, `walkTime` INTEGER NOT NULL, `waitingTime` INTEGER NOT NULL, `walkLimitExceeded` INTEGER NOT NULL, `elevationGained` INTEGER NOT NULL, `tooSloped` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `transfers` INTEGER NOT NULL, `legslist` TEXT NOT NULL, `elevationLost` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `startAddress` TEXT NOT NULL, `endingAddres` TEXT NOT NULL, PRIMARY KEY(`uniqValue`))")
                        // save the data
                        database.insert("RECENT_TRIPS", 0, values)

                        // Logs every copied row.
                        Log.i("RECENT_TRIPS", values.toString())
                        // Move to next
                        cursor.moveToNext()
                    }
                } else {
                    // Occurs if there is no info in old table
                    database.execSQL("DROP TABLE IF EXISTS RECENT_TRIPS");
                    database.execSQL("CREATE TABLE IF NOT EXISTS `RECENT_TRIPS` (`uniqValue` TEXT NOT NULL DEFAULT 0, `fare` TEXT NOT NULL DEFAULT \'\', `walkDistance` REAL NOT NULL, `transitTime` INTEGER NOT NULL, `walkTime` INTEGER NOT NULL, `waitingTime` INTEGER NOT NULL, `walkLimitExceeded` INTEGER NOT NULL, `elevationGained` INTEGER NOT NULL, `tooSloped` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `transfers` INTEGER NOT NULL, `legslist` TEXT NOT NULL, `elevationLost` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `startAddress` TEXT NOT NULL, `endingAddres` TEXT NOT NULL, PRIMARY KEY(`uniqValue`))")
                }
                // Both branches leave RECENT_TRIPS created.
                Log.i("=========", "===========================================================")
            }
        } catch (ex: Exception) {
            // Also reached when tripsDatabase is null or the source has no RECENT_TRIPS table.
            ex.printStackTrace()
            Log.e("Error", Unit.toString())
            // Insures the creation of the table if an error is raised
            database.execSQL("DROP TABLE IF EXISTS RECENT_TRIPS");
            // Recreates the table empty so later code can rely on it existing.
            database.execSQL("CREATE TABLE IF NOT EXISTS `RECENT_TRIPS` (`uniqValue` TEXT NOT NULL DEFAULT 0, `fare` TEXT NOT NULL DEFAULT \'\', `walkDistance` REAL NOT NULL, `transitTime` INTEGER NOT NULL, `walkTime` INTEGER NOT NULL, `waitingTime` INTEGER NOT NULL, `walkLimitExceeded` INTEGER NOT NULL, `elevationGained` INTEGER NOT NULL, `tooSloped` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `transfers` INTEGER NOT NULL, `legslist` TEXT NOT NULL, `elevationLost` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `startAddress` TEXT NOT NULL, `endingAddres` TEXT NOT NULL, PRIMARY KEY(`uniqValue`))")
        }
    }

    /**
     * Entry point for upgrading a version 7 database. Runs the version 7 product and wallet
     * rebuilds, then loyalty, events and activities with full column sets, then the trips copy.
     * The steps depend only on their own tables, but they run in this order and one failure skips
     * the rest.
     */
    fun doMigration7To8(context: Context, database: SupportSQLiteDatabase) {

        // Logs the schema version and file path of the database being migrated.
        android.util.Log.i("DATABASE VERSION", database.version.toString())
        android.util.Log.i("DATABASE VERSION", database.path)
        try {
            // Each migrate method catches its own errors and resets its table, so the outer try
            // mainly catches errors thrown from those catch blocks or from tripsDbToZentalioDb.
            migrateProductTable(database)
            migrateWalletContentTable(database)
            migrateLoyaltyTable(database)
            migrateEventsTable(database)
            migrateActivitiesTable(database)
            // Runs last, after every table migration, and creates the subscription, cap tier,
            // fareset and threshold tables before copying trips data.
            tripsDbToZentalioDb(context, database)
        } catch (exceptions: Exception) {
            // The exception is only printed; the remaining steps are skipped and the caller is not
            // told.
            exceptions.printStackTrace()
        }
    }

    /**
     * Migration path for version 1 sources. Events are copied without the activity and station
     * columns. There is no outer try, so an exception escaping a step, such as one from the CREATE
     * statements in tripsDbToZentalioDb, reaches the caller.
     */
    fun doMigration1To8(context: Context, database: SupportSQLiteDatabase) {
        migrateProductTable1To8(database)
        // isFrom4 defaults to false, so the wallet is read through the camel-case columns and its
        // balance comes from valueRemaining.
        migrateWalletContentTable1To8(database)
        migrateEventsTable(database, true)
        migrateLoyaltyTable(database)
        // Activities are copied with all columns on this path.
        migrateActivitiesTable(database)
        tripsDbToZentalioDb(context, database)
    }

    /**
     * Entry point for upgrading a version 4 database. Same table set as the version 1 path, but
     * wallet and activities use their isFrom4 branches while events are copied in full. Like
     * doMigration1To8 it has no outer try, so an exception escaping a step reaches the caller.
     */
    fun doMigration4To8(context: Context, database: SupportSQLiteDatabase) {
        migrateProductTable1To8(database)
        // Version 4 wallet reads: brt_timer copied under its own name and barcodeTimer taken from
        // timeOut.
        migrateWalletContentTable1To8(database, true)
        migrateEventsTable(database)
        migrateLoyaltyTable(database)
        // Skips the activation, station, route, direction and ticketDescription columns, leaving
        // them NULL.
        migrateActivitiesTable(database, true)
        tripsDbToZentalioDb(context, database)
    }

    /**
     * Creates the four tables the current schema adds (subscriptions, cap tiers, faresets,
     * thresholds), empty, then copies STORED_ADDRESS and RECENT_TRIPS from the trips database. The
     * CREATE statements are not guarded here, so a failure in them propagates to the caller; the
     * two copy steps handle their own errors.
     */
    private fun tripsDbToZentalioDb(context: Context, database: SupportSQLiteDatabase) {

        // Create the subscription, cap tier, fareset and threshold tables
        database.execSQL("CREATE TABLE IF NOT EXISTS subscriptionTable (`card` TEXT NOT NULL, `dateReplenishExpires` TEXT NOT NULL, `isAccountBased` INTEGER NOT NULL, `paymenttype` TEXT NOT NULL, `paymenttypeId` INTEGER NOT NULL, `replenishPrice` REAL NOT NULL, `replenishThreshold` REAL NOT NULL, `replenishValue` REAL NOT NULL, `status` TEXT NOT NULL, `statusId` INTEGER NOT NULL, `subscriptionId` INTEGER NOT NULL, `ticketId` INTEGER NOT NULL, `walletContentsId` INTEGER, `walletId` INTEGER NOT NULL, PRIMARY KEY(`subscriptionId`))")
        // amountNeeded defaults to 0 while the other cap tier columns except captierId may be
        // NULL.
        database.execSQL("CREATE TABLE IF NOT EXISTS Captier (`accuralEnd` INTEGER, `accuralStart` INTEGER, `accuredAmount` REAL, `captierId` INTEGER NOT NULL, `description` TEXT, `name` TEXT, `order` INTEGER, `amountNeeded` REAL DEFAULT 0, PRIMARY KEY(`captierId`))")
        database.execSQL("CREATE TABLE IF NOT EXISTS Fareset (`faresetId` INTEGER NOT NULL, `name` TEXT, `order` INTEGER, PRIMARY KEY(`faresetId`))")
        // Keyed by the pair (captierId, faresetId), so one threshold row is allowed per cap tier
        // and fareset combination.
        database.execSQL("CREATE TABLE IF NOT EXISTS Threshold (`amountNeeded` REAL, `captierId` INTEGER NOT NULL, `faresetId` INTEGER NOT NULL, PRIMARY KEY(`captierId`, `faresetId`))")
        // copy the data from old table in trips db to new zentalio DB (already created here)
        // get old database
        val tripsDb: TripsDatabase? = TripsDatabase.getDatabase(context)
        // Passes the possibly null database on; copyStoredAddress handles null by leaving an empty
        // table.
        copyStoredAddress(database, tripsDb)
        // Runs even if the address copy failed, since each copy catches its own errors.
        copyRecentTrips(database, tripsDb)
    }

}
