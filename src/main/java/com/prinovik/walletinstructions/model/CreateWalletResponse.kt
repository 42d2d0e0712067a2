/*
 * Gson maps a wallet-creation reply onto this class, which is a message, status and success flag
 * around a nested result object. Each @SerializedName fixes the JSON key, so renaming a Kotlin
 * property keeps parsing intact. farecode_expiry is the one key whose property name differs.
 */
package com.prinovik.walletinstructions.model

import com.google.gson.annotations.SerializedName

data class CreateWalletResponse(
    @SerializedName("message")
    var message: String,
    @SerializedName("result")
    var result: WalletResponse,
    @SerializedName("status")
    var status: String,
    @SerializedName("success")
    var success: Boolean
) {
    /**
     * Describes the created wallet, where personId comes back as an Int although
     * CreateWalletRequest carries it as a String.
     */
    data class WalletResponse(
        @SerializedName("accMemberId")
        var accMemberId: String,
        @SerializedName("accTicketGroupId")
        var accTicketGroupId: String,
        @SerializedName("accountType")
        var accountType: String,
        @SerializedName("cardType")
        var cardType: String,
        @SerializedName("deviceId")
        var deviceId: String,
        @SerializedName("deviceUUID")
        var deviceUUID: String,
        @SerializedName("farecode")
        var farecode: Int,
        @SerializedName("farecode_expiry")
        var fareCodeExpiry: String?,
        @SerializedName("id")
        var id: Int,
        @SerializedName("nickname")
        var nickname: String,
        @SerializedName("personId")
        var personId: Int,
        @SerializedName("printedId")
        var printedId: String,
        @SerializedName("status")
        var status: String,
        @SerializedName("statusId")
        var statusId: Int,
        @SerializedName("walletId")
        var walletId: Int,
        @SerializedName("walletUUID")
        var walletUUID: String
    )
}
