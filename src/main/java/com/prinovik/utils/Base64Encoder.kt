/*
 * Base64-encodes bytes as a single line with no line breaks.
 */
package com.prinovik.utils

import android.util.Base64

object Base64Encoder {

    fun encode(data: ByteArray): ByteArray = Base64.encode(data, Base64.NO_WRAP)
}
