/*
 * Mutable holder for one encryption configuration: algorithm, keys, initialization vector and
 * validity window, all nullable until assigned.
 */
package com.prinovik.utils

import java.util.Calendar

class EncryptionSet {
    var id: Int = 0
    var transitId: Int = 0
    var algorithm: String? = null
    var publicKey: String? = null
    var secretKey: String? = null
    var initializationVector: String? = null
    var validFrom: Calendar? = null
    var validUntil: Calendar? = null
    var created: Calendar? = null

    companion object {

        val ENCRYPTION_TYPE_AES = "AES"
    }
}
