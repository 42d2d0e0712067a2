/*
 * Holds app-wide constants and mutable trip-planning state in a companion object. Its helpers
 * build the navigation drawer menu from stored preferences, turn a planned itinerary into a
 * recent-trip record, count the seconds until a timestamp and return a persisted device id. The
 * mutable fields live for the whole process, so a reader sees whatever was last assigned. The
 * preference-based helpers treat the text "No_Data_Assigned" as a missing value.
 */
package com.prinovik.helpers

import android.content.Context
import android.location.Address
import android.provider.Settings
import com.prinovik.tripplanning.map.model.TripPlane
import com.prinovik.tripplanning.models.Default
import com.prinovik.tripplanning.models.MenuObj
import com.prinovik.tripplanning.models.RecentTripObject
import com.prinovik.tripplanning.models.Stops
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities
import com.google.android.gms.common.api.GoogleApiClient
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import java.util.ArrayList
import java.util.UUID
import kotlin.math.roundToInt
import org.cdta.iride.R

class AppUtils {
    companion object {
        const val LOGIN_ARGS = "args"
        const val CREATE_TYPE = "create_type"
        const val LOGIN_FROM_TRIP = "login_from_trip"
        const val SPLASH_SCREEN: String = "splash_screen"
        const val HTTP_CONNECTION_TIMEOUT = 15000
        const val HTTP_SOCKET_TIMEOUT = 15000
        const val URL_ENCODING = "UTF-8"
        // Database Constant
        const val TAG = "OTP"
        const val DB_NAME = "zentalio"
        const val TABLE_NAME = "RECENT_TRIPS"
        /**
         * Process-wide mutable trip state that persists until it is reassigned, so readers must
         * allow for null or stale values.
         */
        var itinerariesItem: TripPlane.Plan.Itinerary? = null
        var sourceStops: Stops? = null
        var destinationStop: Stops? = null
        var stops = java.util.ArrayList<Stops>()
        var default: Default? = null
        var address: Address? = null
        var routemap: ArrayList<TripPlane.Plan.Itinerary.Leg>? = null

        const val WALK = "WALK"
        const val BUS = "BUS"
        const val AVL = "AVL"

        /**
         * Query options are kept as strings; mode joins the mode constants with a comma, giving
         * "WALK,BUS".
         */
        var mode = "$WALK,$BUS"
        var arriveBy = "false"
        var wheelchair = "false"
        const val ADDRESS_MAX_LINES_TO_SHOW = 5

        var optimize = "QUICK"

        var showIntermediateStops = "true"

        var maxWalkDistance = "1600"

        var oAuthKEY = "YOUR_OAUTH_KEY"

        var mGoogleApiClient: GoogleApiClient? = null
        var SOURCE = 1
        var DESTINATION = 2
        const val ACTIVE = "Active"
        const val ACTIVE_RIDE = "Active Ride"


        const val HOME_ADDRESS = 1
        const val WORK_ADDRESS = 2
        const val SCHOOL_ADDRESS = 3





        // table names
        const val TABLE_NAME_STORED_ADDRESS = "STORED_ADDRESS"
        /**
         * Builds the drawer entries in a fixed order: Plan Trip, My Passes, Alerts, Routes,
         * real-time arrivals, Settings, Contact Us, then either Log Out or Log In. Each optional
         * item appears when its enable flag is true or its URL preference is set and non-empty.
         */
        fun createMenuList(lContext: Context): ArrayList<MenuObj> {

            val data = ArrayList<MenuObj>()
            val localAppPreferences = AppPreferences

            val isTripPlanningEnabled = localAppPreferences.readDataBoolean(lContext, "enableTripPlanning")
            val androidTripPlanning = localAppPreferences.readData(lContext, "androidTripPlanningUrL")
            // development ends true only when the URL is neither the missing marker nor empty.
            var development = false
            if (androidTripPlanning != "No_Data_Assigned") {
                development = true }
            development = development && androidTripPlanning.length > 0

            if (isTripPlanningEnabled || development) {
                data.add(MenuObj(R.drawable.ic_trip_planning, "Plan Trip"))
            }

            data.add(MenuObj(R.drawable.pass_solid_white, "My Passes"))

            val androidRealTimeAlertsUrl = localAppPreferences.readData(lContext, "androidRealTimeAlertsUrl")
            // && binds tighter than ||, so this reads as flag || (URL set and non-empty); Routes
            // and real-time arrivals below follow the same rule.
            if (localAppPreferences.readDataBoolean(lContext, "enableRealTimeAlerts") || androidRealTimeAlertsUrl != "No_Data_Assigned" && androidRealTimeAlertsUrl.length > 0)
                data.add(MenuObj(R.drawable.alert_white_solid, "Alerts"))

            val androidRoutes = localAppPreferences.readData(lContext, "androidRoutesUrl")
            if (localAppPreferences.readDataBoolean(lContext, "enableRoutes") || androidRoutes != "No_Data_Assigned" && androidRoutes.length > 0) {
                data.add(MenuObj(R.drawable.routes_menu_solid_white, "Routes"))
            }

            // Real Time Arrivals menu item on the navigation drawer
            val androidRealTimeArrivalsURL = localAppPreferences.readData(lContext, "androidRealTimeArrivalsUrl")
            if (Utilities.isRTAEnabled(lContext) || androidRealTimeArrivalsURL != "No_Data_Assigned" && androidRealTimeArrivalsURL.length > 0) {
                data.add(MenuObj(R.drawable.ic_rta, lContext.getString(R.string.real_time_arrival)))
            }


            data.add(MenuObj(R.drawable.settings_solid_white, "Settings"))
            data.add(MenuObj(R.drawable.phone_solid_white_menu, "Contact Us"))

            // Log Out is shown only when both email and walletId are stored; if either is missing,
            // Log In is shown.
            val email = DataPreference.readData(lContext, "email")

            if (email != "No_Data_Assigned") {
                val walletId = DataPreference.readData(lContext, "walletId")
                if (walletId != "No_Data_Assigned") {
                    data.add(MenuObj(R.drawable.logout_white_solid, "Log Out"))
                } else {
                    data.add(MenuObj(R.drawable.login_menu_solid_white, "Log In"))
                }
            } else {
                data.add(MenuObj(R.drawable.login_menu_solid_white, "Log In"))
            }
            return data
        }

        /**
         * Returns the seconds from now until time, given in epoch milliseconds. Division truncates
         * toward zero and past times give negative values, so now + 90,500 ms gives 90.
         */
        fun getTimeOffsetDifference(time:Long):Int{
          return ((time - System.currentTimeMillis()) / 1000).toInt()
        }
        /**
         * Although the stops are nullable, both must be non-null, as must the itinerary's legs, or
         * the !! checks throw NullPointerException.
         */
        fun getRecentObjectFromRoute(itinerariesItem: TripPlane.Plan.Itinerary, sourceStops: Stops?, destinationStop: Stops?): RecentTripObject {
            val recentTripObject = RecentTripObject()
            val gson = GsonBuilder().setPrettyPrinting().create()

            recentTripObject.startAddress = gson.toJson(sourceStops).toString()
            recentTripObject.endingAddres = gson.toJson(destinationStop).toString()
            recentTripObject.fare = gson.toJson(itinerariesItem.fare).toString()


            val legs = itinerariesItem.legs
            val jsonArrayLegs = JsonArray()

            // Each leg is serialized to its own JSON text and added as a string element, so
            // legslist is a JSON array of strings that each need a second parse.
            val count = legs!!.size
            for (i in 0 until count) {
                jsonArrayLegs.add(gson.toJson(legs[i]))
            }

            recentTripObject.legslist = jsonArrayLegs.toString()
            recentTripObject.duration = itinerariesItem.duration
            recentTripObject.elevationGained = itinerariesItem.elevationGained.roundToInt()
            recentTripObject.startTime = itinerariesItem.startTime
            recentTripObject.endTime = itinerariesItem.endTime
            recentTripObject.transitTime = itinerariesItem.transitTime

            // Joins the four coordinates with no separator, so 42.65, -73.75, 42.7, -73.8 gives
            // "42.65-73.7542.7-73.8".
            recentTripObject.uniqValue = sourceStops!!.lat.toString() + "" + sourceStops!!.lon.toString() + "" + destinationStop!!.lat + "" + destinationStop.lon
            return recentTripObject
        }


        /**
         * Returns the stored device id, creating and storing one if missing.
         */
        fun getDeviceId(context: Context): String? {
            // The id is kept under "deviceId" in the private "CooCoo" preference file. An empty or
            // missing-marker value triggers regeneration, with ANDROID_ID tried first.
            val sp = context.getSharedPreferences("CooCoo", Context.MODE_PRIVATE)
            var deviceId = sp.getString("deviceId", "")
            if (Utilities.isNullOrEmpty(deviceId) || deviceId == "No_Data_Assigned") {
                // Falls back to a random UUID when no android id is available.
                deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (Utilities.isNullOrEmpty(deviceId)) {
                    deviceId = UUID.randomUUID().toString()
                }
                // apply writes asynchronously, so the new id is stored in memory at once and on
                // disk later.
                sp.edit().putString("deviceId", deviceId).apply()
            }
            MyLog.d("DeviceID ",": "+deviceId!!)
            return deviceId
        }
    }
}
