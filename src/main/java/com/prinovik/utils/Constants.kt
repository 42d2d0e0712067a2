/*
 * Holds app-wide keys, codes, field widths and a map line style in one object, so callers share
 * the same literal values. Most members are compile-time constants that are inlined where they are
 * used, so callers must be recompiled after a value changes. PATTERN_POLYLINE_DOTTED is the only
 * member built at runtime, when the object is first initialised.
 */
package com.prinovik.utils

import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.PatternItem

object Constants {

    const val FIRST_OAUTH_TOKEN = "FIRST_OAUTH_TOKEN"
    const val SECOND_OAUTH_TOKEN = "SECOND_OAUTH_TOKEN"
    const val INTENT_DATA = "INTENT_DATA"
    const val ANALYTICS_KEY = "ANALYTICS_KEY"

    const val BALANCE_TABLE_NAME = "balance"
    const val WALLET_TABLE_NAME = "walletInfo"
    /**
     * 401 is the standard HTTP Unauthorized status code.
     */
    const val UNAUTHORIZED_STATUS_CODE = 401
    const val EVENT_TABLE_NAME = "events"
    const val AUTH_FAILURE_CODE = 420
    const val HEADER_TOKEN = "HEADER"
    const val FILLING_CHAR = '$'
    const val TENANT_PAY_AS_YOU_GO_NOTE = "tenant_PAYG_Note"
    const val PAGE_SIZE = 100
    const val STORED_VALUE = "Stored Value"
    const val PENDING_ACTIVATION = "Pending Activation"
    const val PERIOD_PASS = "Period Pass"
    const val STORED_RIDE = "Stored Ride"
    const val ACCOUNT_TICKET_MAIN_FRAGMENT_TAG = "AccountTicketsMainFragment"
    const val PREFIX_HTTP = "http://"
    const val MAIL_TO = "mailto:"
    const val TEL = "tel:"
    const val BLANK_PAGE = "about:blank"
    const val DEVICE_ID = "deviceId"
    const val WEB_VIEW_URL = "webviewUrl"
    const val CUSTOM_CLASS_NAME = "customClassName"
    const val NATIVE_COMMAND = "coocoo://"
    const val NATIVE_TICKETS_HOME = "ticketshome"
    const val NATIVE_ALERT = "alert"
    const val BONUS_TYPE = "bonusRide"
    const val CAPPED_TYPE = "cappedRide"
    /**
     * FREE, ELIGIBLE and NOT_ELIGIBLE are the distinct Int values 2, 1 and 0, so they must stay
     * unique if any of them is changed.
     */
    const val FREE = 2
    const val ELIGIBLE = 1
    const val NOT_ELIGIBLE = 0
    const val LOGIN = "LOGIN"
    const val SELECT_MENU = "SELECT_MENU"
    const val LOGOUT = "com.genfarelib.services.logout"

    //Menu name for Navigating to particular menu
    const val MENU_LOGIN = "MENU_LOGIN"
    const val MENU_PASSES = "MENU_PASSES"
    const val MENU_SETTING = "MENU_SETTING"
    const val PROGRESS_DIALOG = "progressDialog"
    const val ALERT_TITLE = "title"
    const val ALERT_MESSAGE = "alertMessage"
    const val ALERT_HEADER = "alertHeader"
    const val USER_STATUS_ERROR_MESSAGE = "user_status_error_message"

    const val ERROR_RETRIEVE_WALLET = "error_retrieve_wallet"
    const val ERROR_WALLET_RELEASE = "error_wallet_release"
    const val ERROR_WALLET_STATUS_EXPIRY = "error_wallet_status_expire"

    const val DEFAULT_ACTIVATION_TIME = "946684800"

    private const val PATTERN_GAP_LENGTH_PX = 20.0f

    /**
     * Maps repeats the pattern items in order along a polyline. Here that is a 20-pixel gap
     * followed by a dot, which draws a dotted line, and a longer gap spaces the dots further
     * apart.
     */
    val PATTERN_POLYLINE_DOTTED: List<PatternItem> = listOf(Gap(PATTERN_GAP_LENGTH_PX), Dot())

    const val MAX_ROUTES = 6
    /**
     * Integer widths of fixed-length fields; for example, a wallet id takes WALLET_ID_LENGTH,
     * which is 51, and a fare amount takes 8.
     */
    const val KEY_ID_LENGTH = 5
    const val WALLET_ID_LENGTH = 51
    const val FARE_CODE_LENGTH = 5
    const val CURRENCY_ID_LENGTH = 2
    const val FARE_AMOUNT_LENGTH = 8
    const val PASSENGER_COUNT_LENGTH = 2
    const val CURRENT_ACTIVATION_COUNT_LENGTH = 2
    const val CURRENT_TRANSFER_COUNT_LENGTH = 2
    const val ACTIVATION_TYPE_LENGTH = 1
    const val ACTIVATION_TYPE = 0
    const val ACTIVATION_TIMESTAMP_LENGTH = 10

    const val ROUTE_BASE_URL = "https://otp.transit.example/"


    const val AUTO_BUY = "autobuy"
    const val URL_DATA = "/services/data-api/mobile/payment/autobuy?"
    /**
     * Both parameter strings carry their own leading & and trailing =, so a value is appended
     * directly after each one.
     */
    const val WALLET_ID_PARAM = "&walletId="
    const val WALLET_CONTENT_ID_PARAM = "&walletcontentId="
    const val PRODUCTS_DATA = "PRODUCTS_DATA"
    const val BARER = "bearer"
    const val SHARED_PREFS_NAME = "CooCoo"

    const val WALLET_FULL_FARE_CODE = 1

    // Barcode constants

    const val FILE_VERSION_LENGTH = 1
    /**
     * Barcode field widths are separate constants even where they are equal, such as
     * ACCOUNT_ID_LENGTH and TRANSIT_ID_LENGTH at 6, so one can change without the other.
     */
    const val GROUP_LENGTH = 1
    const val RFU_LENGTH = 6
    const val TICKET_GROUP_ID_LENGTH = 10
    const val AGENCY_ID_LENGTH = 4
    const val DEPARTURE_ID_LENGTH = 4
    const val DELIVERY_ID_LENGTH = 8
    const val TRANSIT_ID_LENGTH = 6
    const val MEMBER_ID_LENGTH = 2
    const val PURCHASE_TIMESTAMP_LENGTH = 10
    const val GENERATION_TIMESTAMP_LENGTH = 10
    const val ACCOUNT_ID_LENGTH = 6
    const val SIGNATURE_LENGTH = 3
    const val CRC_LENGTH = 4

    const val BARCODE_PREFIX = "CC356"
    /**
     * The signature has three characters, the same as SIGNATURE_LENGTH, so the two must change
     * together.
     */
    const val signature = "GEN"
    const val LANGUAGE_ID_LENGTH = 2
    const val SELLER_TYPE_LENGTH = 1
    const val SELLER_ID_LENGTH = 4
    const val DESIGNATOR_LENGTH = 1
    /**
     * Holds the same number as ColorUtils.WALLET_ACTIVE, but as an Int. A String status id must be
     * converted before it is compared with this value.
     */
    const val ACTIVE_WALLET_STATUS_ID = 2
    const val NORMAL_SERVICE = "2"
    /**
     * These are fractions from 0 to 1, the range Android uses for view alpha; for example,
     * VISIBILITY_60 is 60 percent opaque and VISIBILITY_0 is invisible.
     */
    const val VISIBILITY_60 = 0.6f
    const val VISIBILITY_40 = 0.4f
    const val VISIBILITY_75 = 0.75f
    const val VISIBILITY_100 = 1.0f
    const val VISIBILITY_0 = 0.0f

    const val ROUTE_ID = "ROUTE_ID"
    const val TRIP_ID = "TRIP_ID"

    /**
     * Milliseconds in one second; dividing a System.currentTimeMillis value by it gives whole
     * seconds.
     */
    const val THOUSAND_MS = 1000
    const val ARRIVAL_ID_LENGTH = 4
    const val ZONE_ID_LENGTH = 4
    const val ACTIVE = "Active"
    const val LOYALTY_TABLE_NAME = "LoyaltyProgram"
    const val CHANGE_PAYMENT_REQUEST_CODE = 411
    const val BUS = "BUS"
}
