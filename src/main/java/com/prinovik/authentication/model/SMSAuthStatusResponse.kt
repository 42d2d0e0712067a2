/*
 * Holds an SMS authentication status reply: a status string and its detail text.
 */
package com.prinovik.authentication.model

import com.google.gson.annotations.SerializedName

data class SMSAuthStatusResponse(
    @SerializedName("detail") var detail: String,
    @SerializedName("status") var status: String
)
