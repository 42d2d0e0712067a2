/*
 * Holds a plain reply that carries only a message, a status and a success flag.
 */
package com.prinovik.base.model

import com.google.gson.annotations.SerializedName

data class BaseResponse(
    @SerializedName("message")
    var message: String,
    @SerializedName("status")
    var status: String,
    @SerializedName("success")
    var success: Boolean
)
