/*
 * Gives the app one private SharedPreferences file, with the key names it uses and typed read and
 * write helpers over that file. Strings and booleans are written synchronously with commit(), and
 * the write's success is returned. A null string is stored as the NO_DATA sentinel, and readData
 * returns that same sentinel for a missing key or a null context. removePreferenceData empties the
 * file, then clears the Room tables through clearRoomDb, and last enqueues a one-time
 * AccessTokenService work request.
 */
package com.prinovik.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest

import com.prinovik.barcode.services.AccessTokenService
import com.prinovik.base.data.local.AppDatabase

/**
 * Silences the lint check that flags commit() where apply() could be used; both writeData
 * overloads rely on commit() to return the write's outcome.
 */
@SuppressLint("ApplySharedPref")
object DataPreference {
    /**
     * Each constant is a key in the shared preferences file, passed as the key argument of
     * writeData, readData or readDataBoolean.
     */
    const val FIRST_AUTH_TOKEN = "first_auth_token"
    const val ACCOUNT_TYPE = "account_Type"
    const val CARD_TYPE = "card_Type"
    const val FARECODE_EXPIRY = "farecode_expiry"
    const val ACCOUNT_BALANCE = "account_balance"
    const val ACCOUNT_BALANCE_MIN_LIMIT = "account_balance_limit_min"
    const val ACCOUNT_BALANCE_MAX_LIMIT = "account_balance_limit"
    const val ACCESS_TOKEN = "access_token"
    const val TRANSIT_ID = "transit_id"
    const val AGENCY_ID = "agency_id"
    const val USER_ID = "user_id"
    const val IS_AGENCY_USER = "isAgencyUser"
    const val ACCESS_TOKEN_FOR_USER_ID = "access_token_for_id"
    const val ACCOUNT_TYPE_MEMBER_ID = "member_id"
    const val ACCOUNT_TYPE_TICKET_GROUP_ID = "ticket_group_id"

    //  CapabilitiesInfo
    const val CONFIRM_DEVICE_ID = "confirm_device_id"
    const val CAN_CREATE_MORE_WALLETS = "canCreateMoreWallets "
    const val CAN_RETRIEVE_OTHER_DEVICE_WALLETS = "canRetrieveOtherDeviceWallets"

    // Profile data
    const val EMAIL_ID = "email"
    const val FIRST_NAME = "First_Name"
    const val LAST_NAME = "Last_Name"
    const val PROFILE_TYPE = "profile_type"
    const val PASSWORD = "password"

    //For version check
    const val APP_CURRENT_VERSION = "app_current_version"
    const val APP_UPDATE = "app_update"
    const val APP_UPDATE_VERSION = "app_update_version"
    const val APP_EULA = "eula"

    // Logo and Image
    const val AGENCY_CONTACT_NUMBER = "AgencyContactNumber"
    const val USER_TEMPLATE_DATA = "userTemplateData"
    const val USER_IMAGE_DATA = "userImageData"
    const val BARCODE_IMAGE_RESPONSE = "barcode_image_response"
    const val BARCODE_IMAGE_RESPONSE_LAST_UPDATED = "barcode_image_modified"
    /**
     * This aliases the LAST_UPDATED key, so both names read and write the same stored entry.
     */
    const val BARCODE_IMAGE_RESPONSE_LAST_MODIFIED =
        BARCODE_IMAGE_RESPONSE_LAST_UPDATED
    const val BARCODE_LOGO_RESPONSE = "barcode_logo_response"
    const val BARCODE_LOGO_RESPONSE_LAST_UPDATED = "barcode_logo_modified"
    /**
     * This is the same aliasing for the logo timestamp: both constants address one entry.
     */
    const val BARCODE_LOGO_RESPONSE_LAST_MODIFIED =
        BARCODE_LOGO_RESPONSE_LAST_UPDATED


    // ******** BARCODE ********

    // Barcode Data
    const val CARD_NAME = "card_name"
    const val KEY_ID = "key_Id"
    const val SESSION_AUTH_TIME = "session_auth_time"
    const val LAST_PAY_AS_YOU_GO_ACTIVATION_TIME = "LAST_PAY_AS_YOU_GO_ACTIVATION_TIME"
    const val WALLET_ID = "walletId"

    const val MAX_ALLOWED_OFFLINE_ACTIVATIONS = "maxAllowedUnSyncedOfflineActivations"
    const val BARCODE_OFFSET_TIME = "barcodeActivationOffsetInMins"

    // Preference for wallet
    const val PRINTED_ID = "printed_Id"
    const val WALLET_UUID = "walletUuId"
    const val WALLET_STATUS = "wallet_status"
    const val WALLET_STATUS_ID = "wallet_statusid"
    const val END_OF_TRANSIT_DAY = "EndOfTransitDay"
    const val DESIGNATOR = "Designator"
    const val CAPPED_TICKET_ID = "capped_ticket_id"
    const val CAPPED_RIDE_JSON = "capped_ride_json"
    const val CAPPED_FARE_CODE = "capped_farecode"
    const val BONUS_TICKET_ID = "bonus_ticket_id"
    const val BONUS_RIDE_JSON = "bonus_ride_json"
    const val BONUS_FARE_CODE = "bonus_farecode"
    const val ALGORITHM = "algorithm"
    const val VECTOR = "initializationVector"
    const val KEY12 = "key12"
    const val SECRET_KEY = "secretKey"
    const val BACKGROUND_IMAGE_DATA = "BackGroundData"

    //Amount
    const val MINIMUM_PURCHASE_LIMIT = "minimum_purchase_limit"
    const val MANIMUM_PURCHASE_LIMIT = "minimum_purchase_limit"
    const val MAXIMUM_PURCHASE_LIMIT = "maximum_purchase_limit"
    const val ORG_MINIMUM_PURCHASE_LIMIT = "org_minimum_purchase_limit"
    const val ORG_MAXIMUM_PURCHASE_LIMIT = "org_maximum_purchase_limit"

    // login data
    const val IS_SAVE_CARD_ENABLE = "IS_SAVE_CARD_ENABLE"
    const val NEED_ADDITIONAL_AUTH = "NEED_ADDITIONAL_AUTH"

    const val ORDER_ID = "order_id"
    const val PAY_AS_YOU_GO_ID = "payAsYouGO_ID"
    const val PAY_AS_YOU_GO_ID_FOR_PURCHASE = "payAsYouGO_ID_purchase"

    //Default
    const val NO_DATA = "No_Data_Assigned"

    /**
     * Every helper goes through this one private file, so all keys above share a single namespace.
     */
    private fun getPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
    }

    /*data is written to preference in Key*/
    fun writeData(context: Context, key: String, value: String?): Boolean {

        val editor = getPreference(context).edit()

        // A null value is written as NO_DATA rather than removing the key, so a later readData
        // cannot tell a null write from a key that was never set.
        if (value != null) {
            editor.putString(key, value)
        } else {
            editor.putString(key, NO_DATA)
        }
        // Only the key is logged; stored values may be tokens or passwords
        MyLog.d("DataPreference ::", key)
        // commit() writes synchronously and returns false if the write to storage failed, which
        // the caller receives directly.
        return editor.commit()
    }


    /*data is written to preference in Key*/
    fun writeData(context: Context, key: String, value: Boolean): Boolean {

        val editor = getPreference(context).edit()
        editor.putBoolean(key, value)
        MyLog.d("DataPreference ::", "$key  :  $value")
        return editor.commit()
    }


    /*Read from the preferences by using Keys*/
    fun readData(context: Context?, key: String): String {

        // This returns NO_DATA both when context is null and when the key is absent, so callers
        // test against NO_DATA instead of null.
        return context?.let { getPreference(it) }?.getString(key, NO_DATA) ?: NO_DATA
    }


    /*Read from the preferences by using Keys*/
    fun readDataBoolean(context: Context, key: String): Boolean =
        getPreference(context).getBoolean(key, false)


    /* Clears all preferences and the local database, then requests a new access token */
    fun removePreferenceData(context: Context) {
        // apply() clears the in-memory preferences at once but writes to disk asynchronously,
        // unlike the commit() used by writeData.
        getPreference(context).edit().clear().apply()
        clearRoomDb(context)
        // The token request is built only after preferences and the database have both been
        // emptied. It passes its JSON-like payload to the worker under the input key "request".
        val accessTokenWorkRequest: WorkRequest
        accessTokenWorkRequest = OneTimeWorkRequest.Builder(AccessTokenService::class.java)
                .setInputData(Data.Builder().putString("request", "{client_id:YOUR_CLIENT_ID}").build())
                .build()
        // WorkManager runs the enqueued request later on a background thread, so
        // removePreferenceData returns before any new token exists.
        WorkManager.getInstance().enqueue(accessTokenWorkRequest)
    }

    /**
     * Deletes the rows of each listed DAO in order. All calls run on the calling thread.
     */
    fun clearRoomDb(context: Context) {
        // Any exception, including a null database from the !! assertion, stops the remaining
        // deletes; it is printed and not rethrown, so the caller cannot see that clearing was
        // partial.
        try {
            val database = AppDatabase.getDatabase(context)!!
            database.productsDAO().deleteProducts()
            database.walletDAO().deleteWallets()
            database.eventsDAO().deleteEvents()
            database.ticketHistoryDAO().deleteAllHistory()
            database.loyaltyDao().deleteLoyalty()
            database.recentDao().deleteAll()
            database.storedAddressDao().delete()
            database.subscriptionDao().delete()
            database.captiersDao().delete()
            database.thresholdsDao().delete()
            database.faresetDao().delete()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
