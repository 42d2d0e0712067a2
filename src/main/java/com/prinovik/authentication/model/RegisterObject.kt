/*
 * Registration request body with explicit JSON keys; orgcode is nullable and defaults to null, so
 * callers may leave it out.
 */
package com.prinovik.authentication.model

import com.google.gson.annotations.SerializedName

data class RegisterObject(
    @SerializedName("emailaddress") var emailaddress: String,
    @SerializedName("firstname") var firstname: String,
    @SerializedName("lastname") var lastname: String,
    @SerializedName("password") var password: String,
    @SerializedName("orgcode") var orgcode : String? = null
)
