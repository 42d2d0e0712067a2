/*
 * Maps a JSON reply listing saved payment cards: a message, status text and success flag, plus one
 * Result per card with its number, type, expiry, last four digits and payment type id.
 */
package com.prinovik.purchase.models

import com.google.gson.annotations.SerializedName

data class CardListResponse(
    @SerializedName("message")
    var message: String,
    @SerializedName("result")
    var result: List<Result>,
    @SerializedName("status")
    var status: String,
    @SerializedName("success")
    var success: Boolean
) {
    data class Result(
        @SerializedName("cardNumber")
        var cardNumber: Int,
        @SerializedName("cardType")
        var cardType: String,
        @SerializedName("dateExpires")
        var dateExpires: String,
        @SerializedName("lastFour")
        var lastFour: String,
        @SerializedName("paymentTypeId")
        var paymentTypeId: Int
    )
}
