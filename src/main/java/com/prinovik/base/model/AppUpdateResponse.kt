/*
 * Holds the reply to an app update check, filled from the listed JSON keys; the nested Result
 * carries the update flag and minimum app version.
 */
package com.prinovik.base.model

import com.google.gson.annotations.SerializedName

data class AppUpdateResponse(
    @SerializedName("message")
    var message: String,
    @SerializedName("result")
    var result: Result,
    @SerializedName("status")
    var status: String,
    @SerializedName("success")
    var success: Boolean
) {
    data class Result(
        @SerializedName("minAppVersion")
        var minAppVersion: String,
        @SerializedName("update")
        var update: Boolean
    )
}
