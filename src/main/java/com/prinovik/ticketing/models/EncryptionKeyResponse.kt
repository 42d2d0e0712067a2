/*
 * Holds a key response envelope whose nested result carries an algorithm name, an initialization
 * vector, a key id, an active flag and the key material, each mapped by Gson from the JSON field
 * of the same name.
 */
package com.prinovik.ticketing.models

import com.google.gson.annotations.SerializedName

data class EncryptionKeyResponse(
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
        @SerializedName("active")
        var active: Boolean,
        @SerializedName("algorithm")
        var algorithm: String,
        @SerializedName("initializationVector")
        var initializationVector: String,
        @SerializedName("keyId")
        var keyId: String,
        @SerializedName("secretKey")
        var secretKey: String
    )
}
