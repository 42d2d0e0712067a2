/*
 * Turns network errors into messages for the user, stores the server's app configuration in
 * preferences, and logs the user out when the server reports an auth failure. handleError reads
 * the HTTP error body, returns its message, and branches on the status code. On one code it calls
 * clearDataOfUser; on another it fires callSecondAuth once per instance. The config text goes
 * through processAppConfigResponse and then saveModulesInformation, and the already-parsed config
 * object goes through processResources. clearDataOfUser checks for unsent stored events and for
 * connectivity, then logs out at once, shows a toast, or queues a sync job.
 */
package com.prinovik.base.viewmodel

import android.app.Application
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.prinovik.barcode.services.EventSyncServiceForSafeLogout
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.base.model.BaseResponse
import com.prinovik.base.model.ErrorResponse
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.Constants
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.prinovik.utils.NetworkUtils
import com.google.gson.Gson
import org.cdta.iride.R
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException

open class BaseViewModel(private val mContext: Application) : AndroidViewModel(mContext) {
    var error: MutableLiveData<String> = MutableLiveData()
    /**
     * handleError sets this to false with postValue, which may be called from a background thread,
     * and only on the HTTP error path.
     */
    var loader: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set with .value, which LiveData only accepts on the main thread, so handleError must run
     * there when the status is UNAUTHORIZED_STATUS_CODE.
     */
    var callSecondAuth: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Gives clearDataOfUser the connectivity check that picks between its logout branches.
     */
    val utils = NetworkUtils(mContext)

    /**
     * Nothing here resets this flag, so callSecondAuth fires at most once in the life of this
     * ViewModel instance, however many unauthorized responses arrive.
     */
    var isSecondAuthCalled: Boolean = false

    /**
     * Returns the server's message for HTTP errors and the throwable's own message otherwise; any
     * exception while parsing the body drops through to that same fallback.
     */
    open fun handleError(throwable: Throwable): String {

        try {

            if (throwable is HttpException) {
                // The error body can be read only once, so the text is kept in a local and used
                // for both Gson parses; a null body makes the !! throw, which the catch turns into
                // the fallback.
                val errorBody = throwable.response()?.errorBody()?.string()
                Log.d("BARCODE_ERRO", errorBody!!)
                // Parsed before the branch so that every status code returns baseResponse.message,
                // including the auth-failure case that also logs out.
                val baseResponse = Gson().fromJson(errorBody, BaseResponse::class.java)

                if (throwable.code() == Constants.AUTH_FAILURE_CODE) {
                    clearDataOfUser()
                } else if (throwable.code() == Constants.UNAUTHORIZED_STATUS_CODE) {
                    if (!isSecondAuthCalled) {
                        callSecondAuth.value = true
                        isSecondAuthCalled = true
                    }
                } else {
                    // For any other status, a non-null error_description replaces the message; for
                    // example {"message":"A","error_description":"B"} returns "B".
                    val errorResponse = Gson().fromJson(errorBody, ErrorResponse::class.java)
                    if (errorResponse.error_description != null) {
                        baseResponse.message = errorResponse.error_description!!
                    }
                }
                loader.postValue(false)
                return baseResponse.message

            }
        } catch (e: Exception) {
            // Falls back to the throwable's own message
        }

        // Reached for non-HTTP throwables and for failed parsing; a null message becomes the text
        // "null" through toString.
        return throwable.message.toString()
    }

    /**
     * Copies the URL and last-modified stamp of the barcode background and timer logo into
     * DataPreference, writing each value only when it is non-null, so a missing field keeps the
     * earlier stored value.
     */
    fun processResources(serverResult: AppConfigResponse) {
        if (serverResult.resources != null) {
            val barcodeBackgroundObject =
                serverResult.resources?.barcodeBackground
            val barcodeTimerLogoObject =
                serverResult.resources?.barcodeTimerLogo
            if (barcodeBackgroundObject != null) {
                if (barcodeBackgroundObject.url != null) DataPreference.writeData(
                    mContext,
                    "barcode_image_response",
                    barcodeBackgroundObject.url
                )
                if (barcodeBackgroundObject.lastmodified != null) DataPreference.writeData(
                    mContext,
                    "barcode_image_modified",
                    barcodeBackgroundObject.lastmodified
                )

            }
            if (barcodeTimerLogoObject != null) {
                if (barcodeTimerLogoObject.url != null) DataPreference.writeData(
                    mContext,
                    "barcode_logo_response",
                    barcodeTimerLogoObject.url
                )
                if (barcodeTimerLogoObject.lastmodified != null) DataPreference.writeData(
                    mContext,
                    "barcode_logo_modified",
                    barcodeTimerLogoObject.lastmodified
                )
            }
            // Help text is written even when it is absent, as empty strings, so stale values are
            // replaced rather than kept.
            var helpTextObject = serverResult.resources?.helpText
            AppPreferences.writeData(
                mContext, "HELP_TEXT_LAST_MODIFIED", helpTextObject?.lastmodified ?: ""
            )
            AppPreferences.writeData(
                mContext, "HELP_TEXT_LAST_URL", helpTextObject?.url ?: ""
            )
        }
        val android = serverResult.android
        // With no android block, the Maps key falls back to the one bundled in the app's string
        // resources.
        if (android == null){
            AppPreferences.writeData(
                mContext,
                "GOOGLE_API_KEY",
                mContext.getString(R.string.googlemaps_key)
            )
        }
        if (android != null) {

            // With an android block, each missing field is stored as the placeholder
            // "No_Data_Assigned" instead of the bundled key.
            AppPreferences.writeData(
                mContext, "GOOGLE_API_KEY", android.googleMapsKey ?: "No_Data_Assigned"
            )
            AppPreferences.writeData(
                mContext, "APP_CENTER_KEY", android.appcenterId ?: "No_Data_Assigned"
            )
        }
    }

    /**
     * Returns false when any JSONException is thrown, from bad JSON text or from a getX call on a
     * missing or wrongly typed field. Values written before that point stay stored, and every
     * later step is skipped.
     */
    fun processAppConfigResponse(serverResult: String): Boolean {
        try {
            val jsonObject = JSONObject(serverResult)
            // Defaults to "true" when absent; toBoolean gives true only for "true" in any case, so
            // a value such as "yes" stores false.
            var isSavedCardEnabled: String? = "true"
            if (jsonObject.has("isSavedCardEnabled")) {
                isSavedCardEnabled = jsonObject.optString("isSavedCardEnabled", "true")
            }
            DataPreference.writeData(
                mContext, "IS_SAVE_CARD_ENABLE", isSavedCardEnabled.toBoolean()
            )

            // Always writes a value, false when the key is absent, so an old stored value never
            // survives a new config.
            if (jsonObject.has("canRetrieveOtherDeviceWallets")) {
                val canRetrieveOtherDeviceWallets =
                    jsonObject.getBoolean("canRetrieveOtherDeviceWallets")
                DataPreference.writeData(
                    mContext,
                    "canRetrieveOtherDeviceWallets",
                    canRetrieveOtherDeviceWallets
                )
            } else {
                DataPreference.writeData(
                    mContext,
                    "canRetrieveOtherDeviceWallets",
                    false
                )
            }

            // getInt accepts a number or a numeric string; the result is stored as text, so 42
            // becomes "42".
            if (jsonObject.has("TransitId")) {
                val transitId = "" + jsonObject.getInt("TransitId").toString()
                DataPreference.writeData(mContext, "transit_id", transitId)
            }
            if (jsonObject.has("key12")) {
                val key12 = jsonObject.getString("key12")
                DataPreference.writeData(mContext, "key12", key12)
            }
            // When AgencyId is present, the later block also writes it, through getString, under
            // the same key and after this write.
            if (jsonObject.has("AgencyId")) {
                val agencyId = "" + jsonObject.getInt("AgencyId").toString()
                DataPreference.writeData(mContext, "agency_id", agencyId)
            }
            if (jsonObject.has("orderLimits")) {
                // optLong gives 0 for a missing min or max in registeredUser and orgUser, so
                // {"max":50} stores "50" and "0".
                val orderLimits =
                    jsonObject.getJSONObject("orderLimits")
                val hasRegistered: Boolean? = orderLimits?.has("registeredUser")
                if (null == hasRegistered) throw NullPointerException()
                if (hasRegistered) {
                    val registeredUser = orderLimits.getJSONObject("registeredUser")
                    val min = registeredUser.optLong("min")
                    val max = registeredUser.optLong("max")
                    DataPreference.writeData(
                        mContext, "maximum_purchase_limit", "" + max
                    )
                    DataPreference.writeData(
                        mContext, "minimum_purchase_limit", "" + min
                    )

                }
                if (orderLimits.has("orgUser")) {
                    val org = orderLimits.getJSONObject("orgUser")
                    val min = org?.optLong("min")
                    val max = org?.optLong("max")
                    DataPreference.writeData(
                        mContext, "org_maximum_purchase_limit", "" + max
                    )
                    DataPreference.writeData(
                        mContext, "org_minimum_purchase_limit", "" + min
                    )

                }

                if (orderLimits.has("accountBalance")) {
                    // accountBalance uses getLong, so a missing min or max here aborts the whole
                    // parse and the method returns false.
                    val accBalance = orderLimits.getJSONObject("accountBalance")
                    val max = accBalance.getLong("max")
                    val min = accBalance.getLong("min")
                    DataPreference.writeData(
                        mContext, "account_balance_limit", "" + max
                    )
                    DataPreference.writeData(
                        mContext, "account_balance_limit_min", "" + min
                    )
                }

            }
            if (jsonObject.has("LoyaltyProgram")) {
                // getJSONObject throws when BONUS_RIDE or CAPPED_RIDE is missing, so both are
                // required once LoyaltyProgram exists; each is stored as its JSON text.
                val loyaltyProgram =
                    jsonObject.getJSONObject("LoyaltyProgram")
                val inAppRewardRule = loyaltyProgram.getJSONObject("BONUS_RIDE")
                val cappedRide = loyaltyProgram.getJSONObject("CAPPED_RIDE")
                if (null != cappedRide) {
                    DataPreference.writeData(
                        mContext,
                        "capped_ride_json",
                        "" + cappedRide
                    )
                    MyLog.d("CAPPED_JSON", "" + cappedRide.toString())
                }
                if (null != inAppRewardRule) {
                    DataPreference.writeData(
                        mContext,
                        "bonus_ride_json",
                        "" + inAppRewardRule
                    )
                    MyLog.d("CAPPED_JSON", "" + inAppRewardRule.toString())
                }
            }
            if (jsonObject.has("EndOfTransitDay")) {
                // The integer is multiplied by 60 before storing, so 180 is stored as "10800".
                val endOfTransitDay = (jsonObject.getInt("EndOfTransitDay") * 60).toLong()
                DataPreference.writeData(
                    mContext,
                    "EndOfTransitDay",
                    "" + endOfTransitDay.toString()
                )
            }
            if (jsonObject.has("AgencyId")) {
                val agencyId = jsonObject.getString("AgencyId")
                DataPreference.writeData(mContext, "agency_id", agencyId)
            }
            if (jsonObject.has("AgencyContactNumber")) {
                val agencyContactNumber = jsonObject.getString("AgencyContactNumber")
                DataPreference.writeData(
                    mContext, "AgencyContactNumber", agencyContactNumber
                )
            }
            if (jsonObject.has("barcodeActivationOffsetInMins")) {
                val barcodeActivationOffsetInMins =
                    "" + jsonObject.getInt("barcodeActivationOffsetInMins").toString()
                DataPreference.writeData(
                    mContext,
                    "barcodeActivationOffsetInMins",
                    barcodeActivationOffsetInMins
                )
            }
            if (jsonObject.has("eula")) {
                val eulaResponse = jsonObject.getJSONObject("eula")
                if (eulaResponse.has("path")) {
                    val eula = "" + eulaResponse.getString("path")
                    DataPreference.writeData(mContext, "eula", eula)
                }

                if (eulaResponse.has("version")) {
                    val version =
                        "" + eulaResponse.getInt("version").toString()
                    // The EULA version goes to AppPreferences, while the path goes to
                    // DataPreference.
                    AppPreferences.writeData(
                        mContext, "current_eula_version", version
                    )
                }
            }

            if (jsonObject.has("android")) {
                val android =
                    jsonObject.getJSONObject("android")
                // app_update_version is written only when forceUpdate is true; otherwise any
                // earlier stored value is left as it is.
                if (android.has("forceUpdate") && android.getBoolean("forceUpdate")) {
                    val minAppVersion = android.getString("minAppVersion")
                    DataPreference.writeData(
                        mContext, "app_update_version", minAppVersion
                    )
                }
            }
            if (jsonObject.has("maxAllowedUnSyncedOfflineActivations")) {
                // The inner catch keeps a non-integer value from aborting the parse; both that
                // case and a missing key store "2".
                try {
                    val maxLimit = jsonObject.getInt("maxAllowedUnSyncedOfflineActivations")
                    DataPreference.writeData(
                        mContext,
                        "maxAllowedUnSyncedOfflineActivations",
                        "" + maxLimit
                    )
                } catch (e: JSONException) {
                    DataPreference.writeData(
                        mContext,
                        "maxAllowedUnSyncedOfflineActivations",
                        "" + 2
                    )
                }
            } else {
                DataPreference.writeData(
                    mContext,
                    "maxAllowedUnSyncedOfflineActivations",
                    "" + 2
                )
            }
            // Runs last, so module settings are saved only when every earlier field parsed without
            // a JSONException.
            saveModulesInformation(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Stores the trip-planning module settings. Missing flags default to true, missing URLs to ""
     * and a missing host to a fixed default. A JSONException part way through rewrites the six
     * keys set in assignDefaultValuesForModules.
     */
    private fun saveModulesInformation(jsonObject: JSONObject) {
        if (jsonObject.has("tripplanning")) {
            try {
                val tripPlanningModule = jsonObject.getJSONObject("tripplanning")
                if (null == tripPlanningModule) throw NullPointerException()
                if (tripPlanningModule.has("enableRealTimeAlerts")) {
                    val isRealTimeAlertsEnabled =
                        tripPlanningModule.getBoolean("enableRealTimeAlerts")
                    AppPreferences.writeData(
                        mContext,
                        "enableRealTimeAlerts",
                        isRealTimeAlertsEnabled
                    )
                } else {
                    AppPreferences.writeData(mContext, "enableRealTimeAlerts", true)
                }

                if (tripPlanningModule.has("enableTripPlanning")) {
                    val isTripPlanning =
                        tripPlanningModule.getBoolean("enableTripPlanning")
                    AppPreferences.writeData(
                        mContext, "enableTripPlanning", isTripPlanning
                    )
                } else {
                    AppPreferences.writeData(mContext, "enableTripPlanning", true)
                }
                if (tripPlanningModule.has("androidTripPlanningUrl")) {
                    val tripPlanningUrl =
                        tripPlanningModule.getString("androidTripPlanningUrl")

                    // The key ends in a capital L, and whatever reads it must use that exact
                    // spelling.
                    AppPreferences.writeData(
                        mContext, "androidTripPlanningUrL", tripPlanningUrl
                    )
                } else {
                    AppPreferences.writeData(
                        mContext, "androidTripPlanningUrL", ""
                    )
                }
                if (tripPlanningModule.has("androidRealTimeAlertsUrl")) {
                    val realTimeAlertsUrl =
                        tripPlanningModule.getString("androidRealTimeAlertsUrl")

                    AppPreferences.writeData(
                        mContext, "androidRealTimeAlertsUrl", realTimeAlertsUrl
                    )
                } else {
                    AppPreferences.writeData(
                        mContext, "androidRealTimeAlertsUrl", ""
                    )
                }
                if (tripPlanningModule.has("host")) {
                    val host =
                        tripPlanningModule.getString("host")

                    AppPreferences.writeData(
                        mContext, "OTPIHOST", host
                    )
                } else {
                    AppPreferences.writeData(
                        mContext, "OTPIHOST", "https://otp.transit.example/"
                    )
                }

                // optBoolean and optString never throw for missing keys, so these four writes
                // cannot send control to the catch.
                AppPreferences.writeData(
                    mContext,
                    "enableRoutes",
                    tripPlanningModule.optBoolean("enableRoutes", true)
                )

                val androidRoutesUrl =
                    tripPlanningModule.optString("androidRoutesUrl", "")

                AppPreferences.writeData(
                    mContext, "androidRoutesUrl", androidRoutesUrl
                )

                AppPreferences.writeData(
                    mContext,
                    "enableRealTimeArrivals",
                    tripPlanningModule.optBoolean("enableRealTimeArrivals", true)
                )

                val androidRealTimeArrivalsUrl =
                    tripPlanningModule.optString("androidRealTimeArrivalsUrl", "")

                AppPreferences.writeData(
                    mContext, "androidRealTimeArrivalsUrl", androidRealTimeArrivalsUrl
                )
            } catch (e: JSONException) {
                assignDefaultValuesForModules()
            }
        } else {
            assignDefaultValuesForModules()
        }
    }

    /**
     * Writes true for the three enable flags and "" for the three URL keys; OTPIHOST and the
     * real-time-arrivals keys are not touched.
     */
    private fun assignDefaultValuesForModules() {
        AppPreferences.writeData(
            mContext, "enableRealTimeAlerts", true
        )
        AppPreferences.writeData(
            mContext, "enableTripPlanning", true
        )
        AppPreferences.writeData(
            mContext, "androidTripPlanningUrL", ""
        )
        AppPreferences.writeData(
            mContext, "androidRealTimeAlertsUrl", ""
        )
        AppPreferences.writeData(
            mContext, "androidRoutesUrl", ""
        )
        AppPreferences.writeData(
            mContext, "enableRoutes", true
        )
    }

    /**
     * With no unsent events and a connection, logs out at once. With no connection, it only shows
     * a toast and keeps the data. When online with events still stored, it queues
     * EventSyncServiceForSafeLogout and does not log out here.
     */
    fun clearDataOfUser() {
        if (isUserDataSynced() && utils.isConnectedToInternet()) {
            doSafeLogout()
        } else if (!utils.isConnectedToInternet()) {
            showAlertForLogoutSync()
        } else {
            val workManager = WorkManager.getInstance()
            val serviceSyncRequest =
                OneTimeWorkRequest.Builder(EventSyncServiceForSafeLogout::class.java).build()
            workManager.enqueue(serviceSyncRequest)
        }
    }

    private fun doSafeLogout() {
        // The email is overwritten before removePreferenceData runs.
        DataPreference.writeData(mContext, "email", "No_Data_Assigned")
        DataPreference.removePreferenceData(mContext)
        loadHomeFragmentAfterLogout()

    }

    private fun showAlertForLogoutSync() {
        // Uses the application context, so the toast does not depend on any activity being shown.
        Toast.makeText(mContext, R.string.no_connection_logout, Toast.LENGTH_LONG).show()

    }

    // True when no stored events are left to sync
    private fun isUserDataSynced(): Boolean {
        val tableName = AppDatabase.getDatabase(mContext)
        // A null database or DAO makes the !! throw; the catch logs it and returns true, so
        // clearDataOfUser treats the data as synced and can log out.
        return try {
            tableName?.eventsDAO()?.getEventsListData()!!.isEmpty()
        } catch (e: Exception) {
            MyLog.d("SafeLogOut:", e.message.toString())
            true
        }
    }

    private fun loadHomeFragmentAfterLogout() {
        val intent = Intent(mContext, GFHomeActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context
        // rather than an activity; CLEAR_TOP removes activities above an existing GFHomeActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.startActivity(intent)
    }
}
