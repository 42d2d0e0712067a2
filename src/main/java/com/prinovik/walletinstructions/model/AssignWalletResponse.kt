/*
 * Gson fills the message, status and success flag of a wallet-assignment reply into this class.
 */
package com.prinovik.walletinstructions.model

import com.google.gson.annotations.SerializedName

data class AssignWalletResponse(
    @SerializedName("message")
    var message: String,
    @SerializedName("status")
    var status: String,
    @SerializedName("success")
    var success: Boolean
)
