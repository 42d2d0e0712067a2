/*
 * Login request body; SerializedName fixes the JSON keys, including deviceUUid, whatever the
 * Kotlin property names.
 */
package com.prinovik.authentication.model

import com.google.gson.annotations.SerializedName

data class LoginObject(
        @SerializedName("emailaddress") var emailaddress: String,
        @SerializedName("password") var password: String,
        @SerializedName("deviceUUid") var deviceUUid: String
)
