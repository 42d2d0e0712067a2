/*
 * Gson model whose value field is read from the JSON key value.
 */
package com.prinovik.authentication.login

import com.google.gson.annotations.SerializedName

data class ForgetPasswordResponse (@SerializedName("value") var value: String)
