/*
 * Wallet record that Gson fills from JSON. Each field's @SerializedName maps a JSON key to the
 * property. @Expose marks the field for inclusion when Gson is built to honor that annotation. The
 * class has a no-argument constructor, so Gson runs the initializers: a key missing from the JSON
 * leaves its number at 0 or its string at null.
 */
package com.prinovik.passes.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RetrieveWallet {
    @SerializedName("id")
    @Expose
    var id: Long = 0

    @SerializedName("walletUUID")
    @Expose
    var walletUUID: String? = null

    @SerializedName("printedId")
    @Expose
    var printedId: String? = null

    @SerializedName("nickname")
    @Expose
    var nickname: String? = null

    @SerializedName("walletId")
    @Expose
    var walletId: Long = 0

    @SerializedName("personId")
    @Expose
    var personId: Long = 0

    @SerializedName("farecode")
    @Expose
    var farecode: Long = 0

    @SerializedName("status")
    @Expose
    var status: String? = null

    /**
     * The JSON key is snake_case while the property is camelCase, and the annotation joins the
     * two; the expiry stays a raw string and is not parsed as a date here.
     */
    @SerializedName("farecode_expiry")
    @Expose
    var farecodeExpiry: String? = null

    @SerializedName("deviceId")
    @Expose
    var deviceId: String? = null

    @SerializedName("statusId")
    @Expose
    var statusId: String? = null

    @SerializedName("accTicketGroupId")
    @Expose
    var accTicketGroupId: String? = null

    @SerializedName("accountType")
    @Expose
    var accountType: String? = null

    @SerializedName("cardType")
    @Expose
    var cardType: String? = null

    @SerializedName("accMemberId")
    @Expose
    var accMemberId: String? = null

    @SerializedName("deviceUUID")
    @Expose
    var deviceUUID: String? = null
}
