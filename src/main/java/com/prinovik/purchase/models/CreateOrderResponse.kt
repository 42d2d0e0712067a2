/*
 * Maps a JSON reply to an order request: message, status text, success flag and an integer result.
 */
package com.prinovik.purchase.models

import com.google.gson.annotations.SerializedName

data class CreateOrderResponse(
    @SerializedName("message")
    var message: String,
    @SerializedName("result")
    var result: Int,
    @SerializedName("status")
    var status: String,
    @SerializedName("success")
    var success: Boolean
)
