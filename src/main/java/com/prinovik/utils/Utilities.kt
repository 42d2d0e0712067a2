/*
 * Collects app-wide helpers that are mostly stateless. They cover network checks, HTTP header
 * maps, a persistent device id, date formatting, ticket expiry arithmetic, construction of
 * pay-as-you-go wallet entries, and purchase-limit lookups. Most values come from DataPreference
 * or AppPreferences string keys, and the stored value "No_Data_Assigned" is treated as unset. Day
 * arithmetic uses the device's default time zone, and an end-of-transit-day offset in seconds is
 * shared by getStartTimeOfDate and getExpiryOnEot. A few mutable fields on the object are shared
 * process-wide. handleZeroDollarProduct writes currentWalletContents from a database observer
 * after the call has already returned.
 */
package com.prinovik.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat

import com.prinovik.base.data.local.AppDatabase
import com.prinovik.helpers.AppUtils
import com.prinovik.passes.models.RetrieveWallet
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.Attributes
import com.prinovik.ticketing.models.Events
import com.prinovik.ticketing.models.WalletActivity
import com.prinovik.ticketing.models.WalletContents

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import org.cdta.iride.R
import org.json.JSONException
import org.json.JSONObject

/**
 * A Kotlin object, so every member is a single process-wide instance; the var fields below are
 * shared by all callers without any synchronization.
 */
object Utilities {
    /**
     * Stroke width in pixels that setStroke passes to GradientDrawable.setStroke.
     */
    private const val BORDER_WIDTH = 3
    /**
     * getDeviceId treats an ANDROID_ID equal to this value the same as a missing one and moves on
     * to the next fallback.
     */
    private const val BROKEN_ANDROID_ID = "9774d56d682e549c"
    @JvmStatic
    var retrieveWalletListfree: List<RetrieveWallet>? = null
    var productNameMap: HashMap<Int, String> = HashMap()
    @JvmStatic
    var currentWalletContents: WalletContents? = null
    /**
     * One day as exactly 86,400,000 ms; adding N days here therefore moves by N fixed 24-hour
     * spans rather than N calendar days.
     */
    private const val MILLI_SEC_FOR_DAY: Long = 24 * 60 * 60 * 1000
    val TAG = Utilities::class.java.simpleName
    var isDebugMode = true
    const val createAuthReq = "{" +
            "client_id" +
            ":" + "CLIENT_ID" + "}"

    var isCardTransfer: Boolean = false
    @JvmStatic
    var isPayAsYouGo: Boolean = false
    var retrieveWalletList: List<RetrieveWallet>? = null
    var payAsYouGoListSize: Int = 0


    /**
     * Each read builds a fresh Calendar, so it returns the current epoch milliseconds at the
     * moment of the read.
     */
    private val dateInMillis: Long
        get() {
            val simpleDate = SimpleDateFormat("MM/dd/yyyy")
            val c = Calendar.getInstance()
            return c.time.time
        }

    /**
     * Returns false when there is no active network (activeNetworkInfo is null), and true only if
     * the active one reports connected; isOnline applies the same test.
     */
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val connMgr =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connMgr.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    fun isOnline(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    fun getApiHost(context: Context): String {
        return context.resources.getString(R.string.api_host)
    }

    /**
     * The result has no leading '?' or '&', so whoever builds the URL must supply the separator.
     */
    fun getQueryParam(context: Context): String {
        val tenantKey = context.resources.getString(R.string.tenant)
        return "tenant=$tenantKey"
    }

    fun getTransitId(context: Context): String {
        return DataPreference.readData(context, "transit_id")
    }


    /**
     * The bearer form is chosen whenever a token is passed, even an empty string; only null
     * switches to Basic with AppUtils.oAuthKEY. The JSON content headers and DeviceId are set in
     * both cases.
     */
    @JvmStatic
    fun getHeaders(context: Context, access_token: String?): HashMap<String, String> {
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["app_version"] = "2.4.4"
        hashMap["app_os"] = "android"
        hashMap["DeviceId"] = getDeviceId(context)
        hashMap["Content-Type"] = "application/json"
        hashMap["Accept"] = "application/json"
        if (access_token != null) {
            hashMap["Authorization"] = "bearer $access_token"
        } else {
            val oAuthKEY = AppUtils.oAuthKEY
            hashMap["Authorization"] = "Basic $oAuthKEY"
        }
        return hashMap
    }

    /**
     * Builds Basic auth from the resource username and password joined by ':'. NO_WRAP keeps the
     * Base64 text on one line, so no newline ends up inside the header value; for example
     * "user:pw" becomes "Basic dXNlcjpwdw==".
     */
    @JvmStatic
    fun getHeaders(context: Context): Map<String, String> {
        val tokenHeader =
            "Basic " + Base64.encodeToString(
                (
                        "${context.resources.getString(R.string.api_username)}:${
                            context.resources.getString(
                                R.string.api_password
                            )
                        }"
                        ).toByteArray(), Base64.NO_WRAP
            )
        val headers: MutableMap<String, String> = HashMap()

        headers["Content-Type"] = "application/x-www-form-urlencoded"
        headers["Authorization"] = tokenHeader
        commonHeaders(headers, context)
        return headers
    }

    /**
     * Adds only DeviceId, so every header map built through it carries the same persisted id as
     * the other header builders.
     */
    private fun commonHeaders(headers: MutableMap<String, String>, context: Context) {
        headers["DeviceId"] =
            getDeviceId(
                context
            )
    }

    /**
     * The token and app version are read as stored, and no check for a missing value is made here.
     */
    fun getAccessTokenHeadersForWeb(context: Context): Map<String, String> {
        val tokenHeader =
            "bearer " + DataPreference.readData(context, "access_token")
        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = tokenHeader
        headers["DeviceId"] =
            getDeviceId(
                context
            )
        headers["app_os"] = "android"
        headers["app_version"] =
            DataPreference.readData(
                context,
                "app_current_version"
            )
        return headers
    }

    /**
     * Resolution order: the id cached in the private preferences file, then ANDROID_ID, then
     * TelephonyManager.deviceId, then a random UUID. Once an id is resolved it is written back, so
     * later calls return the same value even if the device sources change.
     */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val sharedPreferences = context.getSharedPreferences("CooCoo", Context.MODE_PRIVATE)
        var deviceId = sharedPreferences.getString("deviceId", "")
        if (isNullOrEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            if (isNullOrEmpty(deviceId) || deviceId == BROKEN_ANDROID_ID) {
                deviceId = ""
                try {
                    // A missing phone-state permission raises SecurityException; it is swallowed
                    // so that the UUID fallback below takes over.
                    val tpm = context
                        .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    deviceId = tpm.deviceId
                } catch (e: SecurityException) {
                }
            }
            // Covers both a SecurityException and a telephony value that is null or blank.
            if (isNullOrEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString()
            }
            // apply() writes asynchronously, but later reads from the same SharedPreferences
            // instance already see the value in memory.
            sharedPreferences.edit().putString("deviceId", deviceId).apply()
        }
        return deviceId ?: ""
    }

    /**
     * Copies the input into a new Calendar so the caller's instance is not modified. For example,
     * 14:35:10.250 becomes 00:00:00.000 on the same date in the default time zone.
     */
    @JvmStatic
    fun getBeginningOfDay(originDate: Calendar): Calendar {
        val returnDate: Calendar = Calendar.getInstance()
        returnDate.time = originDate.time
        returnDate[Calendar.AM_PM] = Calendar.AM
        returnDate[Calendar.HOUR_OF_DAY] = 0
        returnDate[Calendar.HOUR] = 0
        returnDate[Calendar.MINUTE] = 0
        returnDate[Calendar.SECOND] = 0
        returnDate[Calendar.MILLISECOND] = 0

        return returnDate
    }

    @JvmStatic
    fun isNullOrEmpty(string: String?): Boolean {
        // The trim predicate drops every char up to and including space (control characters too),
        // so "  \t" counts as empty.
        return string == null || string.trim { it <= ' ' }.isEmpty()
    }

    /**
     * The fractional part is truncated, not rounded: 10dp at density 2.625 gives 26.25 and returns
     * 26.
     */
    fun dpToPx(dp: Int, context: Context): Int {
        val r = context.resources
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            r.displayMetrics
        )
        return px.toInt()
    }

    /**
     * Expects epoch milliseconds as text and throws NumberFormatException for anything else; it
     * formats in the default zone as MM/dd/yyyy.
     */
    @JvmStatic
    fun getMillisecondsInDate(string: String): String {
        val simpleDate = SimpleDateFormat("MM/dd/yyyy")
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = string.toLong()
        return simpleDate.format(calendar.time)
    }

    @JvmStatic
    fun convertSecToMin(seconds: Int): String {
        val sec = seconds % 60
        val min = seconds / 60
        return if (sec < 10) {
            "$min:0$sec"
        } else "$min:$sec"
    }

    /**
     * Returns the part before the first '$', which removes the "$timestamp" suffix that
     * getPayAsYouGoObject adds: "abc$123" gives "abc", and "$123" gives "". An empty identifier
     * splits to nothing after trailing empties are dropped, so s[0] throws.
     */
    fun splitIdentifier(identifier: String): String {
        val s = identifier.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return s[0]
    }

    fun splitIdentifierArray(identifier: String): Array<String> {
        return identifier.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    }

    /**
     * Formats epoch milliseconds as 24-hour HH:mm in the default zone; non-numeric text throws
     * NumberFormatException.
     */
    fun getTimeFromMillis(messageDate: String): String {
        val formatter = SimpleDateFormat("HH:mm")
        return formatter.format(messageDate.toLong())
    }


    /**
     * Copies the display and location fields into a new Events. Events.type comes from the isPass
     * flag, not from walletContents.type, while the branches below do use walletContents.type.
     */
    @JvmStatic
    fun convertWalletContentToEvents(walletContents: WalletContents, isPass: Boolean, clickedTimeStamp: Long): Events {
        val events = Events()

        events.activationType = walletContents.activationType
        events.activityType = walletContents.activityType
        events.stationId = walletContents.stationId
        events.stationName = walletContents.stationName
        events.stationAddress = walletContents.stationAddress
        events.route = walletContents.route
        events.direction = walletContents.direction
        events.clickedTime = clickedTimeStamp
        events.identifier = walletContents.identifier
        events.amountRemaining = walletContents.valueRemaining

        events.type = if (isPass) { "pass" } else { "payAsYouGo" }

        // For pay-as-you-go entries the ticket id and fare are taken from ticketIdentifier and
        // price; amountRemaining is set again to the same value.
        if (walletContents.type.equals("payAsYouGo", ignoreCase = true)) {
            events.ticketId = walletContents.ticketIdentifier
            events.fare = walletContents.price
            events.amountRemaining = walletContents.valueRemaining
        } else if (walletContents.type.equals("stored_ride", ignoreCase = true)) {
            // Stored-ride identifiers keep only the part before the first '$'; an identifier
            // without '$' stays unchanged.
            if (walletContents.identifier.toString().contains("\$")) {
                events.identifier = walletContents.identifier.toString().split("\$").toTypedArray()[0]
            }
        }

        return events
    }

    @JvmStatic
    private fun getStartTimeOfDate(offset: Long): Long {
        val now = Date().time
        val cal = Calendar.getInstance()
        var date = (now - (cal[Calendar.HOUR_OF_DAY] * 60 * 60 * 1000 + cal[Calendar.MINUTE] * 60 * 1000 + cal[Calendar.SECOND] * 1000 + cal[Calendar.MILLISECOND]))
        val offsetMillis = (offset * 1000)
        if ((cal[Calendar.HOUR_OF_DAY] * 60 * 60 * 1000 + cal[Calendar.MINUTE] * 60 * 1000 + cal[Calendar.SECOND] * 1000 + cal[Calendar.MILLISECOND]) < offsetMillis) {
            date -= MILLI_SEC_FOR_DAY
            MyLog.d("Bonus LOYALTY", "Offset Applied$offset")
        }
        MyLog.d("Bonus LOYALTY", "DATE " + (date + offset))

        // Returns the start of the transit day as epoch milliseconds: midnight plus the offset in
        // milliseconds.
        return date + offsetMillis
    }



    @JvmStatic
    fun getStartTimeOfDate(context: Context): Long {
        val d = DataPreference.readData(context, "EndOfTransitDay")
        var off: Long = 0;
        try {
            off = java.lang.Long.parseLong(d)
            MyLog.d("Bonus LOYALTY", "offset$off")
        } catch (e: Exception) {
            MyLog.d("Bonus LOYALTY", "offset is not set0")
        }

        return getStartTimeOfDate(off)
    }

    /**
     * Returns null when the key is unset or the stored text is not valid JSON; the parse error is
     * only printed. A null context throws at the !! before anything is read.
     */
    fun getLoyaltyJson(context: Context?, rideType: String): JSONObject? {
        var str = DataPreference.readData(context!!, rideType)

        var json: JSONObject? = null
        try {
            if (!str.equals("No_Data_Assigned", ignoreCase = true)) {
                json = JSONObject(str)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }

    /**
     * Derives a new pay-as-you-go entry from an existing wallet entry plus a product. Group,
     * member, agency, balance and ticket group come from the entry; price, ids, fare code and
     * timers come from the product. designator must be non-null.
     */
    @JvmStatic
    fun getPayAsYouGoObject(lWalletContents: WalletContents, product: Products): WalletContents {
        val payAsYouGoObject = WalletContents()
        payAsYouGoObject.fare = product.getPrice()
        payAsYouGoObject.price = product.getPrice()
        payAsYouGoObject.ticketGroup = lWalletContents.ticketGroup

        payAsYouGoObject.member = lWalletContents.member
        payAsYouGoObject.activationDate = System.currentTimeMillis().toString()
        payAsYouGoObject.purchasedDate = dateInMillis
        payAsYouGoObject.agencyId = lWalletContents.agencyId
        payAsYouGoObject.description = product.getProductDescription()
        payAsYouGoObject.type =
            if (lWalletContents.type.equals("stored_value", ignoreCase = false)) {
                "payAsYouGo"
            } else {
                lWalletContents.type
            }
        payAsYouGoObject.ticketIdentifier = product.getProductId()
        payAsYouGoObject.designator = product.getDesignator()!!.toLong()
        // Appending "$" and the current milliseconds makes each created entry's identifier
        // distinct; splitIdentifier recovers the original part.
        payAsYouGoObject.identifier = lWalletContents.identifier + "$" + System.currentTimeMillis()
        payAsYouGoObject.valueRemaining = lWalletContents.valueRemaining
        payAsYouGoObject.group = lWalletContents.group
        payAsYouGoObject.visibleStatus = "Active"
        payAsYouGoObject.instanceCount = 0
        payAsYouGoObject.lastActivationTime = 0
        payAsYouGoObject.status = "active"

        payAsYouGoObject.purchasedDate = dateInMillis
        payAsYouGoObject.ticketEffectiveDate = System.currentTimeMillis()
        payAsYouGoObject.ticketTypeId = product.getTicketId()
        payAsYouGoObject.ticketFarecode = product.getFareCode()
        payAsYouGoObject.barcodeTimer = product.getBarcodeTimer()
        payAsYouGoObject.isBRTEnabled = product.isBRTEnabled()
        payAsYouGoObject.brtTimer = product.getBrtTimer()
        payAsYouGoObject.attributes = Attributes()

        // The barcode timer is in seconds: barcodeTimer 30 expires 30,000 ms after creation.
        payAsYouGoObject.ticketExpiryDate = System.currentTimeMillis() + (product.getBarcodeTimer() * 1000)
        return payAsYouGoObject
    }

    @JvmStatic
    fun getAccountPayAsYouGoObject(context: Context, product: Products): WalletContents {
        val payAsYouGoObject = WalletContents()
        payAsYouGoObject.fare = product.getPrice()
        payAsYouGoObject.price = product.getPrice()
        if (!DataPreference.readData(context, "ticket_group_id").equals("No_Data_Assigned", ignoreCase = true)) {
            MyLog.d("GROUP_ID", DataPreference.readData(context, "ticket_group_id"))
            payAsYouGoObject.ticketGroup = DataPreference.readData(context, "ticket_group_id")
        }
        if (!DataPreference.readData(context, "member_id").equals("No_Data_Assigned", ignoreCase = true)) {
            MyLog.d("MEMBER_ID", DataPreference.readData(context, "member_id"))
            payAsYouGoObject.member = DataPreference.readData(context, "member_id")
        }
        payAsYouGoObject.activationDate = System.currentTimeMillis().toString()
        payAsYouGoObject.purchasedDate = dateInMillis
        payAsYouGoObject.description = product.getProductDescription()
        payAsYouGoObject.type =  "payAsYouGo"

        payAsYouGoObject.ticketIdentifier = product.getProductId()
        payAsYouGoObject.designator = product.getDesignator()!!.toLong()
        payAsYouGoObject.identifier = product.getProductId() + "$" + System.currentTimeMillis()
        payAsYouGoObject.visibleStatus = "Active"
        payAsYouGoObject.instanceCount = 0
        payAsYouGoObject.lastActivationTime = 0
        payAsYouGoObject.status = "active"

        payAsYouGoObject.purchasedDate = dateInMillis
        payAsYouGoObject.ticketEffectiveDate = System.currentTimeMillis()
        payAsYouGoObject.ticketTypeId = product.getTicketId()
        payAsYouGoObject.ticketFarecode = product.getFareCode()
        payAsYouGoObject.barcodeTimer = product.getBarcodeTimer()
        payAsYouGoObject.isBRTEnabled = product.isBRTEnabled()
        payAsYouGoObject.brtTimer = product.getBrtTimer()
        payAsYouGoObject.attributes = Attributes()

        payAsYouGoObject.ticketExpiryDate = System.currentTimeMillis() + (product.getBarcodeTimer() * 1000)
        return payAsYouGoObject
    }

    /**
     * Left-pads to exactly requiredLength: ("42", 5, '0') gives 00042. Longer input is cut to its
     * leftmost chars: ("123456", 4, '0') gives 1234. Equal length is a plain copy.
     */
    fun padDataLeft(data: String, requiredLength: Int, character: Char): CharArray? {
        val remainingLength = requiredLength - data.length
        val paddedData = CharArray(requiredLength)
        if (remainingLength > 0) {
            var i = 0
            while (i < remainingLength) {
                paddedData[i] = character
                i++
            }
            var j = 0
            while (j < data.length) {
                paddedData[requiredLength - data.length + j] = data[j]
                j++
            }
        } else {
            var i = 0
            while (i < requiredLength) {
                paddedData[i] = data[i]
                i++
            }
        }

        return paddedData
    }


    /**
     * Each listed code maps to one drawable; any other value falls back to the generic
     * R.drawable.credit.
     */
    fun getCreditCardImage(cardNumber: Int): Int {
        return when (cardNumber) {
            4 -> R.drawable.credit_american_expess
            5 -> R.drawable.credit_visa
            6 -> R.drawable.credit_mastercard
            7 -> R.drawable.credit_discover
            15 -> R.drawable.credit_diners_clud
            16 -> R.drawable.credit_jcb
            else -> R.drawable.credit
        }
    }

    fun getSmsContent(context: Context): String {
        val stringBuilder =
            StringBuilder("AUTH ")
        // The payload is Base64 of "email|deviceId". The DEFAULT flag wraps long output and adds a
        // trailing newline, so the message ends with a line break.
        stringBuilder.append(android.util.Base64.encodeToString((DataPreference.readData(context, "email") + "|" + getDeviceId(context)).toByteArray(), android.util.Base64.DEFAULT))
        return stringBuilder.toString()
    }

    /**
     * Acts only when the price is exactly 0f. The database is queried for pay-as-you-go contents
     * with that product id, and the first match is published through currentWalletContents.
     */
    fun handleZeroDollarProduct(context: Context?, product: Products?) {
        if (product!!.getPrice() == 0.toFloat()) {
            val roomDatabase = AppDatabase.getDatabase(context!!)
            try {
                // observeForever has no lifecycle owner and no handle to the observer is kept, so
                // currentWalletContents is updated on every later emission, not only once. An
                // empty result leaves the previous value in place.
                roomDatabase!!.walletDAO().getPayAsYouGoWalletContents(product.getProductId())!!.observeForever { walletContents ->
                    if (walletContents!!.isNotEmpty()) {
                        currentWalletContents = walletContents[0]
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * The int value is what getValueOfType matches; any unknown number maps to MIDNIGHT.
     */
    enum class ExperationType(val value: Int) {
        /**
         * Expiration time will be of next day midnight
         */
        MIDNIGHT(1),

        /**
         * Expiration will be at the end of the transit day
         */
        END_OF_DAY(2),

        /**
         * Expiration will be 24 Hours after first activation
         */
        HOURS_24(3),

        /**
         * Expiration will be activation duration limit in minutes
         */
        LESS_THAN_HOURS_24(4);

        companion object {
            /**
             * Linear scan over the four constants, returning the first whose value matches.
             */
            fun getValueOfType(type: Int): ExperationType {
                for (typeValue in ExperationType.values()) {
                    if (typeValue.value == type) {
                        return typeValue
                    }
                }
                return MIDNIGHT
            }
        }
    }

    /**
     * @return Expiration Date
     */
    fun calculateExpiryDate(
        context: Context,
        numberOfDays: Float,
        firstActivate: Long,
        type: ExperationType
    ): String {
        // Passes null walletContents, so LESS_THAN_HOURS_24 always uses the midnight rule through
        // this overload.
        return calculateExpiryDate(context, numberOfDays, firstActivate, type, null)
    }

    /**
     * @return Expiration Date
     */
    @JvmStatic
    fun calculateExpiryDate(
        context: Context,
        numberOfDays: Float,
        firstActivate: Long,
        type: ExperationType,
        walletContents: WalletContents?
    ): String {
        // Every branch returns epoch milliseconds as a decimal string. numberOfDays is truncated
        // by toInt, so 1.9 counts as 1 day.
        val instance = Calendar.getInstance()
        val expiryDate: String
        instance.timeInMillis = firstActivate

        when (type) {
            ExperationType.END_OF_DAY -> {
                // A missing or invalid EndOfTransitDay leaves 0, which makes END_OF_DAY expire on
                // midnight boundaries.
                var endOfTransitDay: Long = 0
                try {
                    endOfTransitDay =
                        DataPreference.readData(context, "EndOfTransitDay").toLong()
                } catch (e: Exception) {
                    MyLog.d("getStartTimeOfDate", e.message)
                }

                expiryDate = getExpiryOnEot(numberOfDays.toInt(), instance, endOfTransitDay)
            }
            ExperationType.LESS_THAN_HOURS_24 -> {
                expiryDate =
                    getExpiryBelow24Hours(numberOfDays.toInt(), instance, walletContents)
            }
            ExperationType.HOURS_24 -> {
                expiryDate = getExpiry24Hours(instance)
            }
            else -> {
                expiryDate = getExpiryAtMidNight(numberOfDays.toInt(), instance)
            }
        }
        return expiryDate
    }

    /**
     * @return Expiration Date
     */
    @JvmStatic
    private fun getExpiryAtMidNight(
        numberOfDays: Int,
        firstActivation: Calendar
    ): String {
        // Adds N fixed days, snaps to the start of that day and steps back one second. Activating
        // on day D at 14:00 with N=1 gives D+1 14:00, then D+1 00:00, then D 23:59:59. N=0
        // therefore gives the last second of the previous day.
        var instance = Calendar.getInstance()
        instance.timeInMillis = firstActivation.timeInMillis + numberOfDays * MILLI_SEC_FOR_DAY

        instance = getBeginningOfDay(instance)
        instance.add(Calendar.SECOND, -1)
        return "" + instance.timeInMillis
    }

    /**
     * @return Expiration Date
     */
    @JvmStatic
    private fun getExpiry24Hours(firstActivation: Calendar): String {
        val instance = Calendar.getInstance()
        // Exactly 86,400,000 ms after first activation, with no alignment to any day boundary.
        instance.timeInMillis = firstActivation.timeInMillis + MILLI_SEC_FOR_DAY
        return "" + instance.timeInMillis
    }
    /**
     * @return Expiration Date
     */
    @JvmStatic
    private fun getExpiryBelow24Hours(
        numberOfDays: Int,
        firstActivation: Calendar,
        walletContents: WalletContents?
    ): String {
        // expirationTime is in minutes: 90 gives activation plus 5,400,000 ms. A null entry, or
        // one whose expirationTime is zero or less, uses the midnight rule instead.
        val expiryDate: String
        if (walletContents != null && walletContents.expirationTime > 0) {
            val instance = Calendar.getInstance()
            instance.timeInMillis =
                firstActivation.timeInMillis + walletContents.expirationTime * 60 * 1000
            expiryDate = "" + instance.timeInMillis
        } else {
            expiryDate = getExpiryAtMidNight(numberOfDays, firstActivation)
        }
        return expiryDate
    }

    /**
     * @return Expiration Date
     */
    @JvmStatic
    fun getExpiryOnEot(
        numberOfDays: Int,
        cal: Calendar,
        offset: Long
    ): String {
        // The offset arrives in seconds and is converted to ms. now is the time elapsed since
        // local midnight of cal, not the current clock.
        val offset = offset * 1000
        val now = (
                cal[Calendar.HOUR_OF_DAY] * 60 * 60 * 1000 + cal[Calendar.MINUTE] * 60 * 1000 + cal[Calendar.SECOND] * 1000 + cal[Calendar.MILLISECOND]).toLong()

        // expiryAt starts at midnight of the activation day. Before the offset hour the activation
        // still belongs to the previous transit day, as in getStartTimeOfDate.
        var expiryAt = cal.timeInMillis - now
        if (now < offset) {
            expiryAt -= MILLI_SEC_FOR_DAY
        }

        // With offset 10800 and N=1, activating at 01:00 on day D expires at D 03:00, and
        // activating at 09:00 expires at D+1 03:00.
        return "" + (expiryAt + offset + MILLI_SEC_FOR_DAY * numberOfDays)
    }

    fun getHistoryTimeWithA(historyTime: Long): String {
        var value: String

        // A 12-hour clock with an AM/PM marker in the default locale, for example 02:05 PM.
        val formatter = SimpleDateFormat("hh:mm a")
        MyLog.d("tag", Locale.getDefault().toString())
        value = formatter.format(historyTime)
        return value
    }

    /**
     * Returns "" after logging when the text is not epoch milliseconds; otherwise it formats like
     * 03/04/2021 - 02:05 PM.
     */
    @JvmStatic
    fun getDateAndTime(date: String): String {
        return try {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date.toLong()
            val formatter = SimpleDateFormat("MM/dd/yyyy - hh:mm a")
            formatter.format(calendar.time)
        } catch (e: Exception) {
            MyLog.e("Time conversion ", e.message.toString())
            ""
        }
    }

    /**
     * color is a color resource id resolved through ContextCompat. The view gets a new white
     * rounded background that replaces any existing one.
     */
    @JvmStatic
    fun setStroke(context: Context, rectangle: View, color: Int) {
        val shape = GradientDrawable()
        shape.setColor(Color.parseColor("#FFFFFF"))
        shape.setStroke(Utilities.BORDER_WIDTH, ContextCompat.getColor(context, color))
        shape.cornerRadius = 15f
        rectangle.background = shape

    }

    @JvmStatic
    fun isMaxOfflineActivation(context: Context): Boolean {
        val maxActivation = DataPreference.readData(context, "maxAllowedUnSyncedOfflineActivations")
        val room = AppDatabase.getDatabase(context)
        try {
            // True once the count of stored events whose activityType is not "Deactivate" reaches
            // the limit. Limit 3 with [Activate, Deactivate, Activate, Activate] counts 3, and 3
            // <= 3 gives true. A non-numeric limit or a null database or list ends in the catches
            // and returns false.
            return maxActivation.toInt() <= room!!.eventsDAO().getEventsListData()!!.filter { events -> events!!.activityType != "Deactivate" }.size
        } catch (e: NumberFormatException) {
            MyLog.e(Utilities::class.java.simpleName, "Max offline Activation: " + e.message)
        } catch (e: Exception) {
            MyLog.e(Utilities::class.java.simpleName, "Max offline Activation: " + e.message)
        }

        return false
    }

    fun showMaxActivationDialog(context: Context) {
        // The appcompat AlertDialog needs a context that can show windows and has an AppCompat
        // theme, such as an Activity.
        AlertDialog.Builder(context)
            .setTitle(context.resources.getString(R.string.alert))
            .setMessage(context.resources.getString(R.string.max_activations_in_offline_message))
            .setPositiveButton(android.R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }

    fun convertSecondsToMinuets(sec: Int) : String   {
        // Whole minutes only, with the remainder dropped: 125 gives "2 minutes", 60 gives "1
        // minutes", 59 gives "59 seconds".
        if (sec > 59) {
            return "${(sec / 60)} minutes"
        } else {
            return "${sec} seconds"
        }
    }

    fun isAccountBased(applicationContext: Context): Boolean {

        // Either stored marker is enough; both comparisons ignore case.
        return DataPreference.readData(applicationContext, "account_Type").equals("Account-Based", ignoreCase = true) || DataPreference.readData(applicationContext, "profile_type").equals("ACCOUNT_BASED", ignoreCase = true)

    }

    fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        // Filtering is on, and the output size follows the rotated bounds, so 90 degrees swaps
        // width and height.
        return Bitmap.createBitmap(
            source,
            0,
            0,
            source.width,
            source.height,
            matrix,
            true
        )
    }

    /**
     * Produces "<app_name> v<versionName>.<versionCode>". If the package lookup fails, the version
     * is empty and the build is 0. A Long version code is truncated to Int.
     */
    fun getBuildDetails( context: Context):String {
        var appName = context.resources.getString(R.string.app_name)
        val envName = context.resources.getString(R.string.environment_name)

        var version = ""
        var build = 0
        try {
            version = getAppVersion(context)
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)
            build = versionCode.toInt()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        appName += (" v$version.$build")
        return appName
    }

    fun getHtmlData(helpText: String, activity: Activity): String? {
        val appInfo = Utilities.getBuildDetails(activity)
        // Both placeholder strings are replaced with the same build text; text without them is
        // returned unchanged.
        var result = helpText.replace(activity.getString(R.string.dollar_app_version), appInfo)
        result = result.replace(activity.getString(R.string.dollar_app_version_1), appInfo)
        return result
    }

    /**
     * The three stored values must all be set, and the entry must have a positive barcodeTimer. A
     * null entry has timer 0 and fails.
     */
    fun isAllMandatoryDataAvailable(context: Context, walletContent: WalletContents?): Boolean {
        if (DataPreference.readData(context, "initializationVector").equals("No_Data_Assigned")) {
            return false
        }
        if (DataPreference.readData(context, "key_Id").equals("No_Data_Assigned")) {
            return false
        }
        if (DataPreference.readData(context, "secretKey").equals("No_Data_Assigned")) {
            return false
        }

        val timer = walletContent?.barcodeTimer ?: 0
        if (timer == 0 || timer < 0) {
            return false
        }
        // period_pass entries pass regardless of balance; other types need valueRemaining >= 0, so
        // zero passes.
        return if (walletContent?.type == "period_pass")
            true
        else
            (walletContent?.valueRemaining ?: 0.0f) >= 0.0f
    }
    fun getBasePackageName(name: String?): String {
        return name?.let {
            // Each suffix is removed wherever it appears in the name: "com.x.app.debug" gives
            // "com.x.app". null gives "".
            it.replace(".debug", "")
                .replace(".staging", "")
                .replace(".uat", "")
                .replace(".qe", "")
        } ?: return ""
    }
    /**
     * Returns "-" when the text is not epoch milliseconds; otherwise MM/dd/yyyy in the default
     * zone.
     */
    fun getTimeFromMillisForAdvancedFareCap(messageDate: String): String {
        var value = "-"
        try {
            val formatter = SimpleDateFormat("MM/dd/yyyy")
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = messageDate.toLong()
            value = formatter.format(calendar.time)
        }catch (e:NumberFormatException){
            e.printStackTrace()
        }
        return value
    }

    /**
     * The key is picked by two conditions. Account-based users asking for a balance limit read
     * account_balance_limit_min. Others read minimum_purchase_limit if they are agency users, or
     * org_minimum_purchase_limit otherwise. Parsing uses toLong, so "5.50" or an unset value
     * yields 0f.
     */
    fun getMinValue(context: Context?, isForBalance: Boolean = false): Float {
        return if(DataPreference.readDataBoolean(context!!, "isAgencyUser")){
            if (isAccountBased(context) && isForBalance) {
                try {
                    DataPreference.readData(
                        context,
                        "account_balance_limit_min"
                    )
                        .toLong().toFloat()
                } catch (e: Exception) {
                    0f
                }
            } else {
                try {
                    DataPreference.readData(
                        context,
                        "minimum_purchase_limit"
                    )
                        .toLong().toFloat()
                } catch (e: Exception) {
                    0f
                }
            }
        }
        else{
            if (isAccountBased(context) && isForBalance) {
                try {
                    DataPreference.readData(
                        context,
                        "account_balance_limit_min"
                    )
                        .toLong().toFloat()
                } catch (e: Exception) {
                    0f
                }
            } else {
            try {
                DataPreference.readData(context, "org_minimum_purchase_limit").toLong().toFloat()
            } catch (e: Exception) {
                0f
            }
        }
        }
    }

    /**
     * Same key selection as getMinValue, except that agency users asking for a balance limit get
     * the smaller of maximum_purchase_limit and account_balance_limit: 100 and 250 give 100. Any
     * parse failure yields Float.MAX_VALUE, which applies no upper bound.
     */
    fun getMaxValue(context: Context?, isForBalance: Boolean = false): Float {
        return if(DataPreference.readDataBoolean(context!!, "isAgencyUser")){
            if (isAccountBased(context) && isForBalance) {
                try {
                    if (DataPreference.readData(
                            context,
                            "maximum_purchase_limit"
                        )
                            .toLong().toFloat() < DataPreference.readData(
                            context,
                            "account_balance_limit"
                        )
                            .toLong()
                    )
                        DataPreference.readData(context, "maximum_purchase_limit")
                            .toLong().toFloat()
                    else
                        DataPreference.readData(context, "account_balance_limit")
                            .toLong().toFloat()
                } catch (e: Exception) {
                    Float.MAX_VALUE
                }
            } else {
                try {
                    DataPreference.readData(
                        context,
                        "maximum_purchase_limit"
                    )
                        .toLong().toFloat()
                } catch (e: Exception) {
                    Float.MAX_VALUE
                }
            }
        }
        else {
            if (isAccountBased(context) && isForBalance) {
                try {
                    DataPreference.readData(context, "account_balance_limit")
                        .toLong().toFloat()
                } catch (e: Exception) {
                    Float.MAX_VALUE
                }
            } else {
                try {
                    DataPreference.readData(
                        context,
                        "org_maximum_purchase_limit"
                    )
                        .toLong().toFloat()
                } catch (e: Exception) {
                    Float.MAX_VALUE
                }
            }

        }
    }

    /**
     * A stored OTPIHOST value wins unless it is blank or the unset marker. A null context, or a
     * null read, falls back to the built-in host.
     */
    fun getOTPHost(context: Context?): String {
        val otpHost = "https://otp.transitapp.example/"
        context?.let {
            AppPreferences.readData(it, "OTPIHOST")?.let { host ->
                if (host.isBlank() || host == "No_Data_Assigned") {
                    return otpHost
                }

                return host
            }
        }

        return otpHost
    }

    fun getTimeInMillis(date: String?): String {
        // Parses the text as UTC date-time without fractions or zone. parse(String) ignores
        // trailing characters, so a suffix such as ".000Z" is accepted and discarded.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
        formatter.timeZone = TimeZone.getTimeZone("GMT")
        try {
            val date = formatter.parse(date!!)
            return date!!.time.toString()
        } catch (e: Exception) {
            // Text that is not a date is returned as its numeric value, so "60000" gives "60000".
            // Non-numeric text throws here, and null throws in both paths.
            return date!!.toLong().toString()
        }

    }

    fun isEligibleForCapTier(context: Context, product: Products): Boolean {
        // passbackTime is in seconds: with the last activation at T and passbackTime 600,
        // eligibility starts at T + 600,000 ms. If no activation is stored, the time counts as 0
        // and the check passes.
        return (getLastStoreValueProductActivationTime(context) + (product.getPassbackTime() * 1000)) <= System.currentTimeMillis()
    }

    private fun getLastStoreValueProductActivationTime(context: Context): Long {
        val data = DataPreference.readData(context, "LAST_PAY_AS_YOU_GO_ACTIVATION_TIME")
        return try {
            // A non-numeric stored value also yields 0L.
            data?.toLong() ?: 0L
        } catch (e: Exception) {
            0L
        }

    }

    /**
     * Keeps the latest activation time: a newer date overwrites the stored one, an older or equal
     * date is ignored. A stored value that does not parse is simply replaced.
     */
    fun setLastStoreValueProductActivationTime(context: Context, walletActivity: WalletActivity) {
        val data = DataPreference.readData(context, "LAST_PAY_AS_YOU_GO_ACTIVATION_TIME")
        try {
            if (walletActivity.date > data.toLong()) {
                DataPreference.writeData(context, "LAST_PAY_AS_YOU_GO_ACTIVATION_TIME", walletActivity.date.toString())
            }
        } catch (e: NumberFormatException) {
            DataPreference.writeData(context, "LAST_PAY_AS_YOU_GO_ACTIVATION_TIME", walletActivity.date.toString())
        }
    }

    /**
     * This method used to check whether RTA is enabled or not.If it's true RTA is visible to user otherwise not
     * @param lContext Contains to Application's Context
     * @return Returns true If RTA is allowed for user false otherwise
     */
    fun isRTAEnabled(lContext: Context): Boolean {
        return AppPreferences.readDataBoolean(lContext, "enableRealTimeArrivals")
    }
    /**
     * Getting App Version
     */
    fun getAppVersion(context: Context): String
    {
        // NameNotFoundException is not caught here; getBuildDetails catches it, while other
        // callers receive it.
        return context.packageManager.getPackageInfo(context.packageName,0).versionName
    }
    /**
     * Getting color from string of color.
     *
     * Incase if passed color is not started with '#'
     * prefix it, before giving it to [Color.parseColor]
     *
     * @param color
     * @return [Color] int value.
     */
    fun getColor(color: String): Int {
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names. Because the '#' is
        // added to any input without one, a plain name such as "red" becomes "#red" and throws
        // IllegalArgumentException.
        return if(color.startsWith("#")) {
            Color.parseColor(color)
        } else {
            Color.parseColor("#$color")
        }
    }
    /**
     * Setting textview color
     *
     * This method helps to set color to TextView by
     * passing string of color.
     */
    fun TextView.setTextColorDynamically(color: String) {
        // This extension is declared inside the object, so callers must have Utilities in scope,
        // by import or with(Utilities), before calling it on a TextView.
        this.setTextColor(getColor(color))
    }

    /**
     * Getting web url
     */
    fun getWebUrl(url: String): String {
        return if(url.startsWith("http://") || url.startsWith("https://")) {
            url
        } else {
            "https://$url"
        }
    }



}
