/*
 * Registration reply shaped like LoginResponse and carrying a UserAccount, but with explicit JSON
 * key annotations.
 */
package com.prinovik.authentication.model

import com.google.gson.annotations.SerializedName

data class RegisterResponse(
    @SerializedName("message") var message: String,
    @SerializedName("result") var result: UserAccount,
    @SerializedName("status") var status: String,
    @SerializedName("success") var success: Boolean
)
