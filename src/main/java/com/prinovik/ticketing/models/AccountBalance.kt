/*
 * Holds an account balance that Gson reads as nullable text.
 */
package com.prinovik.ticketing.models

import com.google.gson.annotations.SerializedName

data class AccountBalance(
    @SerializedName("balance")
    var balance: String?
)
