/*
 * Holds optional text strings that Gson fills from a JSON object, and lets callers look one up by
 * a name string. Each property reads the JSON key given in its SerializedName annotation, not its
 * Kotlin name. Most property names end in Fragment or Activity, while their keys are lowercase
 * area names; others use tenant_ and error_ prefixes. The lookup method turns a caller's name into
 * one of these properties and always returns a non-null string. Each call reads the current
 * property values, which are var and can be reassigned after parsing.
 */
package com.prinovik.base.model

import com.google.gson.annotations.SerializedName

/**
 * Gson matches only the SerializedName values, case-sensitively, so mixed-case keys such as
 * "Recent_Trips", "Terms_of_Use" and "autoBuy" must match the JSON exactly. Renaming a Kotlin
 * property leaves parsing unchanged but breaks any when label in getHelpTextName that uses the old
 * name. Changing a SerializedName value silently leaves that property null. No parameter has a
 * default, so the class has no no-arg constructor. Gson therefore allocates the object without
 * running the constructor, and any key missing from the JSON stays null. As a data class, equals,
 * hashCode, copy and toString cover every property listed here.
 */
data class HelpTextResponse(
    @SerializedName(value = "account_management") var CardDetailsFragment: String?,
    @SerializedName(value = "alerts_home") var AlertsFragment: String?,
    @SerializedName(value = "barcode_home") var ReplenishmentBarcodeActivity: String?,
    @SerializedName(value = "barcode_passes") var TicketBarcodeFragment: String?,
    @SerializedName(value = "barcode_passes_brt") var barcodePassesBrt: String?,
    @SerializedName(value = "change_email") var ChangeEmailFragment: String?,
    @SerializedName(value = "change_password") var ChangePasswordFragment: String?,
    @SerializedName(value = "contactus_home") var HelpFragment: String?,
    @SerializedName(value = "create_wallet") var WalletInstructionsFragment: String?,
    @SerializedName(value = "forgot_password") var GForgotPasswordActivity: String?,
    @SerializedName(value = "mapnavigation_home") var GFNavigationFragment: String?,
    @SerializedName(value = "maps_home") var GFHomeFragment: String?,
    @SerializedName(value = "navigation_route_home") var GFMapRouteFragment: String?,
    @SerializedName(value = "passes_activities") var GfTicketHistoryFragment: String?,
    @SerializedName(value = "passes_home") var passesHome: String?,
    @SerializedName(value = "passes_list") var GFPassesFragment: String?,
    @SerializedName(value = "passes_payasyougo") var GfPayAsYouGoFragment: String?,
    @SerializedName(value = "purchase_details_home") var PurchaseStepTwoFragment: String?,
    @SerializedName(value = "purchase_home") var PurchaseStepOneFragment: String?,
    @SerializedName(value = "purchase_payment_home") var PurchaseStepThreeFragment: String?,
    @SerializedName(value = "purchase_webpage_home") var PurchaseDoneFragment: String?,
    @SerializedName(value = "routes_details_home") var StopDetailsFragment: String?,
    @SerializedName(value = "routes_home") var RoutesFragment: String?,
    @SerializedName(value = "routes_stop_details") var StopsFragment: String?,
    @SerializedName(value = "save_address") var saveAddress: String?,
    @SerializedName(value = "settings_home") var SettingsFragment: String?,
    @SerializedName(value = "signin_home") var GLoginActivity: String?,
    @SerializedName(value = "signup_home") var GRegisterActivity: String?,
    @SerializedName(value = "stepnavigation_home") var StepsFragment: String?,
    @SerializedName(value = "store_address") var PlacesActivity: String?,
    @SerializedName(value = "ticket_pagemenu") var ticketPagemenu: String?,
    @SerializedName(value = "timenavigation_home") var GFNavigateTimingsFragments: String?,
    @SerializedName(value = "alert_details") var AlertInfoFragment: String?,
    @SerializedName(value = "autoBuy") var GFAutoBuySettingActivity: String?,
    @SerializedName(value = "user_id") var UserIdCardBarcodeFragment: String?,
    @SerializedName(value = "ticket_information") var TicketInformationFragment: String?,
    @SerializedName(value = "morpc") var SmsAuthActivity: String?,
    @SerializedName(value = "Recent_Trips") var GFRecentListFragment: String?,
    @SerializedName(value = "Terms_of_Use") var TermsOfUseFragment: String?,
    @SerializedName(value = "change_payment") var AddORChangePaymentActivity: String?,
    @SerializedName(value = "tenant_website_title") var tenantWebsiteTitle: String?,
    @SerializedName(value = "tenant_website") var tenantWebsite: String?,
    @SerializedName(value = "tenant_phone_title") var tenantPhoneTitle: String?,
    @SerializedName(value = "tenant_phone") var tenantPhone: String?,
    @SerializedName(value = "tenant_email_title") var tenantEmailTitle: String?,
    @SerializedName(value = "tenant_email") var tenantEmail: String?,
    @SerializedName(value = "tenant_address") var tenantAddress: String?,
    @SerializedName(value = "tenant_times") var tenantTimes: String?,
    @SerializedName(value = "tenant_terms_of_use") var tenantTermsOfUse: String?,
    @SerializedName(value = "tenant_privacy_policy") var tenantPrivacyPolicy: String?,
    @SerializedName(value = "tenant_twitter_website") var tenantTwitterWebsite: String?,
    @SerializedName(value = "tenant_facebook_website") var tenantFacebookWebsite: String?,
    @SerializedName(value = "tenant_twitter_app") var tenantTwitterApp: String?,
    @SerializedName(value = "tenant_facebook_app") var tenantFacebookApp: String?,
    @SerializedName(value = "error_wallet_release") var error_wallet_release: String?,
    @SerializedName(value = "error_retrieve_wallet") var error_retrieve_wallet: String?,
    @SerializedName(value = "tenant_PAYG_Note") var tenantPayAsYouGoNote: String?,
    @SerializedName(value = "real_time_arrival") var RtaStopsFragment: String?,
    @SerializedName(value = "routes_pattern") var RoutePatternsFragment: String?,
    @SerializedName(value = "user_status_error_message") var user_status_error_message: String?,
    @SerializedName(value = "error_wallet_status_expire") var error_wallet_status_expire: String?
) {

    // Matches logActivityName exactly and case-sensitively. Most labels are a property's Kotlin
    // name, but some are other names that share a property. "GFHomeActivity" and "GFHomeFragment"
    // both return GFHomeFragment. "TicketPagerActivity", "TicketPagerFragment" and
    // "TicketBarcodeFragment" all return TicketBarcodeFragment. "PurchaseStepsActivity" returns
    // PurchaseStepOneFragment, and "AccountTicketsMainFragment" returns GFPassesFragment.
    // "PaymentFragment" returns AddORChangePaymentActivity, and "WalletInstructionsActivity"
    // returns WalletInstructionsFragment. "TicketBRTPassActivity" returns barcodePassesBrt.
    // "tenant_PAYG_Note" matches the JSON key rather than the Kotlin name tenantPayAsYouGoNote.
    fun getHelpTextName(logActivityName: String): String {
        // Each branch applies the elvis operator, so a null property yields "" just like the else
        // branch. For example, if the JSON lacked "maps_home", then
        // getHelpTextName("GFHomeActivity") returns "", the same result as an unknown name such as
        // "Foo". Callers therefore cannot tell a missing key, a JSON null, an empty value and an
        // unrecognised name apart. Some properties have no branch here, including passesHome,
        // saveAddress, ticketPagemenu and every tenant property except tenantPayAsYouGoNote. They
        // can only be read directly, and a new property needs its own branch to be reachable by
        // name. Labels must stay unique, because Kotlin runs only the first matching branch.
        return when (logActivityName) {
            "GFAutoBuySettingActivity" -> {
                (GFAutoBuySettingActivity) ?: ("")
            }
            "user_status_error_message" -> {
                (user_status_error_message) ?: ("")
            }
            "ReplenishmentBarcodeActivity" -> {
                (ReplenishmentBarcodeActivity) ?: ("")
            }
            "GfTicketHistoryFragment" -> {
                (GfTicketHistoryFragment) ?: ("")
            }
            "SettingsFragment" -> {
                (SettingsFragment) ?: ("")
            }
            "StepsFragment" -> {
                (StepsFragment) ?: ("")
            }
            "CardDetailsFragment" -> {
                (CardDetailsFragment) ?: ("")
            }
            "GFHomeActivity" -> {
                (GFHomeFragment) ?: ("")
            }
            "GFHomeFragment" -> {
                (GFHomeFragment) ?: ("")
            }
            "UserIdCardBarcodeFragment" -> {
                (UserIdCardBarcodeFragment) ?: ("")
            }
            "GRegisterActivity" -> {
                (GRegisterActivity) ?: ("")
            }
            "StopDetailsFragment" -> {
                (StopDetailsFragment) ?: ("")
            }
            "TicketPagerActivity" -> {
                (TicketBarcodeFragment) ?: ("")
            }
            "TicketPagerFragment" -> {
                (TicketBarcodeFragment) ?: ("")
            }
            "PurchaseStepsActivity" -> {
                (PurchaseStepOneFragment) ?: ("")
            }
            "ChangeEmailFragment" -> {
                (ChangeEmailFragment) ?: ("")
            }
            "GFNavigationFragment" -> {
                (GFNavigationFragment) ?: ("")
            }
            "AccountTicketsMainFragment" -> {
                (GFPassesFragment) ?: ("")
            }
            "RoutePatternsFragment" -> {
                (RoutePatternsFragment) ?: ("")
            }
            "GFMapRouteFragment" -> {
                (GFMapRouteFragment) ?: ("")
            }
            "TicketBarcodeFragment" -> {
                (TicketBarcodeFragment) ?: ("")
            }
            "AddORChangePaymentActivity" -> {
                (AddORChangePaymentActivity) ?: ("")
            }
            "GFRecentListFragment" -> {
                (GFRecentListFragment) ?: ("")
            }
            "ChangePasswordFragment" -> {
                (ChangePasswordFragment) ?: ("")
            }
            "SmsAuthActivity" -> {
                (SmsAuthActivity) ?: ("")
            }
            "TicketInformationFragment" -> {
                (TicketInformationFragment) ?: ("")
            }
            "RtaStopsFragment" -> {
                (RtaStopsFragment) ?: ("")
            }
            "GFPassesFragment" -> {
                (GFPassesFragment) ?: ("")
            }
            "GfPayAsYouGoFragment" -> {
                (GfPayAsYouGoFragment) ?: ("")
            }
            "PurchaseDoneFragment" -> {
                (PurchaseDoneFragment) ?: ("")
            }
            "error_wallet_release" -> {
                (error_wallet_release) ?: ("")
            }
            "PurchaseStepOneFragment" -> {
                (PurchaseStepOneFragment) ?: ("")
            }
            "tenant_PAYG_Note" -> {
                (tenantPayAsYouGoNote) ?: ("")
            }
            "GForgotPasswordActivity" -> {
                (GForgotPasswordActivity) ?: ("")
            }
            "GFNavigateTimingsFragments" -> {
                (GFNavigateTimingsFragments) ?: ("")
            }
            "error_wallet_status_expire" -> {
                (error_wallet_status_expire) ?: ("")
            }
            "AlertInfoFragment" -> {
                (AlertInfoFragment) ?: ("")
            }
            "PaymentFragment" -> {
                (AddORChangePaymentActivity) ?: ("")
            }
            "PurchaseStepThreeFragment" -> {
                (PurchaseStepThreeFragment) ?: ("")
            }
            "GLoginActivity" -> {
                (GLoginActivity) ?: ("")
            }
            "AlertsFragment" -> {
                (AlertsFragment) ?: ("")
            }
            "WalletInstructionsActivity" -> {
                (WalletInstructionsFragment) ?: ("")
            }
            "WalletInstructionsFragment" -> {
                (WalletInstructionsFragment) ?: ("")
            }
            "PlacesActivity" -> {
                (PlacesActivity) ?: ("")
            }
            "RoutesFragment" -> {
                (RoutesFragment) ?: ("")
            }
            "PurchaseStepTwoFragment" -> {
                (PurchaseStepTwoFragment) ?: ("")
            }
            "error_retrieve_wallet" -> {
                (error_retrieve_wallet) ?: ("")
            }
            "TicketBRTPassActivity" -> {
                (barcodePassesBrt) ?: ("")
            }
            "HelpFragment" -> {
                (HelpFragment) ?: ("")
            }
            "TermsOfUseFragment" -> {
                (TermsOfUseFragment) ?: ("")
            }
            "StopsFragment" -> {
                (StopsFragment) ?: ("")
            }

            else -> {
                ""
            }
        }
    }
}
