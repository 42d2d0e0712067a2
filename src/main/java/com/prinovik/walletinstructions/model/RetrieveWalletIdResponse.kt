/*
 * Models the JSON reply to a wallet ID lookup so Gson can parse it, with an outer envelope of
 * message, status and success flag around a list of nested Result records. Each property takes its
 * value from the JSON key named in its SerializedName annotation, so a Kotlin property can be
 * renamed without changing the wire format.
 */
package com.prinovik.walletinstructions.model

import com.google.gson.annotations.SerializedName

/**
 * The result list can hold several records, so callers pick the entry they need by comparing
 * fields such as walletId or deviceUUID.
 */
data class RetrieveWalletIdResponse(
        @SerializedName("message")
        var message: String,
        @SerializedName("result")
        var result: List<Result>,
        @SerializedName("status")
        var status: String,
        @SerializedName("success")
        var success: Boolean
) {
    /**
     * Only deviceId and farecodeExpiry are nullable, and the "0" default on farecodeExpiry is
     * filled in only when Kotlin code calls this constructor and leaves that argument out.
     */
    data class Result(
            @SerializedName("accMemberId")
            var accMemberId: String,
            @SerializedName("accTicketGroupId")
            var accTicketGroupId: String,
            @SerializedName("accountType")
            var accountType: String,
            @SerializedName("cardType")
            var cardType: String,
            @SerializedName("deviceId")
            var deviceId: String?,
            @SerializedName("deviceUUID")
            var deviceUUID: String,
            @SerializedName("farecode")
            var farecode: Int,
            @SerializedName("farecode_expiry")
            var farecodeExpiry: String? = "0",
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
