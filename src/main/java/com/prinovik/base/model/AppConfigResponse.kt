/*
 * Holds the app configuration that Gson builds from a JSON response. The top-level class maps each
 * key named in @SerializedName to a property, and nested data classes carry the grouped sections:
 * app versions, trip planning links, loyalty rules, order limits and resource files. Every
 * property is a nullable var, so an absent or null key yields null, and callers must check each
 * level before use. No parsing rules or validation live here; values stay exactly as the JSON
 * typed them.
 */
package com.prinovik.base.model

import com.google.gson.annotations.SerializedName

data class AppConfigResponse(

    @SerializedName("AgencyContactNumber")
    var agencyContactNumber: String?,

    @SerializedName("AgencyId")
    var agencyId: Int?,

    @SerializedName("App")
    var app: App?,

    @SerializedName("barcodeActivationOffsetInMins")
    var barcodeActivationOffsetInMins: Int?,

    @SerializedName("em")
    var em: Em?,

    @SerializedName("EndOfTransitDay")
    var endOfTransitDay: Int?,

    @SerializedName("eula")
    var eula: Eula?,

    @SerializedName("inheritSalesGroup")
    var inheritSalesGroup : Boolean?,

    @SerializedName("isPublic")
    var isPublic: Boolean?,

    @SerializedName("LoyaltyProgram")
    var loyaltyProgram: LoyaltyProgram?,

    @SerializedName("maxAllowedUnSyncedOfflineActivations")
    var maxAllowedUnSyncedOfflineActivations: Int?,

    @SerializedName("needAppDetails")
    var needAppDetails: String?,

    @SerializedName("orderLimits")
    var orderLimits: OrderLimits?,

    @SerializedName("sendDataSyncEmails")
    var sendDataSyncEmails: String?,

    @SerializedName("tenantId")
    var tenantId: String?,

    @SerializedName("tpwallet")
    var tpwallet : Tpwallet?,

    @SerializedName("TransitId")
    var transitId: String?,

    @SerializedName("key12")
    var key12: String?,

    @SerializedName("tripplanning")
    var tripplanning: Tripplanning?,

    @SerializedName("Resources")
    var resources: Resources? = null,

    @SerializedName("isSavedCardEnabled")
    var isSavedCardEnabled: String? = "true",

    @SerializedName("android")
    var android: Android?,

    @SerializedName("canRetrieveOtherDeviceWallets")
    var canRetrieveOtherDeviceWallets : Boolean? = false

) {


    // Both lists are typed List<Any?>, so Gson picks element types from the JSON itself. A JSON
    // number becomes a Double, so [3, 7] is read as [3.0, 7.0], and any comparison against Int
    // values must convert first.
    data class Tpwallet(
        @SerializedName("allowedFarecodes")
        var allowedFarecodes: List<Any?>?,
        @SerializedName("allowedOrgIds")
        var allowedOrgIds: List<Any?>?,
        @SerializedName("prefix")
        var prefix: String?
    )

    // Each enable flag is a String, not a Boolean, so callers must compare its text. The two
    // real-time alert URLs are typed Any?, so Gson may fill them with a String, a Double, a list
    // or a map, depending on the JSON value.
    data class Tripplanning(
        @SerializedName("androidRealTimeAlertsUrl")
        var androidRealTimeAlertsUrl: Any?,
        @SerializedName("androidTripPlanningUrl")
        var androidTripPlanningUrl: String?,
        @SerializedName("enableRealTimeAlerts")
        var enableRealTimeAlerts: String?,
        @SerializedName("enableTripPlanning")
        var enableTripPlanning: String?,
        @SerializedName("iOSRealTimeAlertsUrl")
        var iOSRealTimeAlertsUrl: Any?,
        @SerializedName("iOSTripPlanningUrl")
        var iOSTripPlanningUrl: String?,
        @SerializedName("host")
        var host: String?,
        @SerializedName("enableRoutes")
        var enableRoutes: String?,
        @SerializedName("androidRoutesUrl")
        var androidRoutesUrl: String?,
        @SerializedName("iOSRoutesUrl")
        var iOSRoutesUrl: String?,
        @SerializedName("enableRealTimeArrivals")
        var enableRealTimeArrivals: String?,
        @SerializedName("androidRealTimeArrivalsUrl")
        var androidRealTimeArrivalsUrl: String?,
        @SerializedName("iOSRealTimeArrivalsUrl")
        var iOSRealTimeArrivalsUrl: String?
    )

    // This class has no @SerializedName, so Gson matches the JSON keys to the property names
    // appcenterId and googleMapsKey exactly. It is a different class from App.Android, which is
    // nested below and holds version data.
    data class Android(
        var appcenterId: String?,
        var googleMapsKey: String?
    )

    // Each resource pairs a url with a lastmodified value that is kept as a raw String. Nothing
    // here parses it as a time or compares it.
    data class Resources(
        @SerializedName("BarcodeBackground")
        var barcodeBackground: BarcodeBackground?,
        @SerializedName("BarcodeTimerLogo")
        var barcodeTimerLogo: BarcodeTimerLogo?,
        @SerializedName("HelpText")
        var helpText: HelpText?
    ) {

        data class BarcodeBackground(
            var lastmodified: String?,
            var url: String?
        )

        data class BarcodeTimerLogo(
            var lastmodified: String?,
            var url: String?
        )

        data class HelpText(
            var lastmodified: String?,
            var url: String?
        )
    }

    // Inside App, the names Android and Ios resolve to the nested classes below, not to the outer
    // AppConfigResponse.Android.
    data class App(
        @SerializedName("android")
        var android: Android?,
        @SerializedName("ios")
        var ios: Ios?
    ) {
        /**
         * minAppVersion is a String, and no comparison with the running version happens here.
         * Callers must decide how to order version text and how to act on forceUpdate.
         */
        data class Android(
            @SerializedName("forceUpdate")
            var forceUpdate: Boolean?,
            @SerializedName("minAppVersion")
            var minAppVersion: String?
        )

        data class Ios(
            @SerializedName("forceUpdate")
            var forceUpdate: Boolean?,
            @SerializedName("minAppVersion")
            var minAppVersion: String?
        )

    }

    data class Eula(
        @SerializedName("path") var path: String?,
        @SerializedName("version") var version: Int?

    )

    // BONUSRIDE and CAPPEDRIDE have identical fields but remain separate types, so code cannot
    // pass one where the other is expected.
    data class LoyaltyProgram(
        @SerializedName("BONUS_RIDE")
        var bONUSRIDE: BONUSRIDE?,
        @SerializedName("CAPPED_RIDE")
        var cAPPEDRIDE: CAPPEDRIDE?
    ) {
        data class BONUSRIDE(
            @SerializedName("Delay")
            var delay: Int?,
            @SerializedName("FareCode")
            var fareCode: String?,
            @SerializedName("Threshold")
            var threshold: Int?,
            @SerializedName("TicketId")
            var ticketId: Int?
        )

        data class CAPPEDRIDE(
            @SerializedName("Delay")
            var delay: Int?,
            @SerializedName("FareCode")
            var fareCode: String?,
            @SerializedName("Threshold")
            var threshold: Int?,
            @SerializedName("TicketId")
            var ticketId: Int?
        )
    }

    // All three values are plain strings, read from the keys appDetailsMissing, notMobile and
    // notPublic.
    data class Em(
        @SerializedName("appDetailsMissing")
        var appDetailsMissing: String?,
        @SerializedName("notMobile")
        var notMobile: String?,
        @SerializedName("notPublic")
        var notPublic: String?
    )

    // Each user group has its own min and max pair. Nothing here checks that min does not exceed
    // max, or that either value is present.
    data class OrderLimits(
        @SerializedName("accountBalance")
        var accountBalance: AccountBalance?,
        @SerializedName("guestUser")
        var guestUser: GuestUser?,
        @SerializedName("orgUser")
        var orgUser: OrgUser?,
        @SerializedName("registeredUser")
        var registeredUser: RegisteredUser?
    ) {
        data class RegisteredUser(
            @SerializedName("max")
            var max: Int?,
            @SerializedName("min")
            var min: Int?
        )

        data class OrgUser(
            @SerializedName("max")
            var max: Int?,
            @SerializedName("min")
            var min: Int?
        )

        data class AccountBalance(
            @SerializedName("max")
            var max: Int?,
            @SerializedName("min")
            var min: Int?
        )

        data class GuestUser(
            @SerializedName("max")
            var max: Int?,
            @SerializedName("min")
            var min: Int?
        )
    }


}
