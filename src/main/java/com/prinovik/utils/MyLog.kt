/*
 * Static logging wrappers that forward to android.util.Log only while Utilities.isDebugMode is
 * true and the message is present. The private constructor plus the throwing init block keep the
 * class from being instantiated, so calls go through the companion's @JvmStatic methods.
 */
package com.prinovik.utils

import android.util.Log

class MyLog private constructor() {

    init {
        throw AssertionError()
    }

    companion object {
        @JvmStatic
        fun d(tag: String, message: String?) {
            if (Utilities.isDebugMode && message != null) {
                Log.d(tag, message)
            }
        }

        @JvmStatic
        fun i(tag: String, message: String?) {
            if (Utilities.isDebugMode && message != null) {
                Log.i(tag, message)
            }
        }

        @JvmStatic
        fun e(tag: String, message: String?) {
            // The explicit null check lets Kotlin smart-cast message to String for Log.e,
            // alongside the emptiness check from Utilities.
            if (Utilities.isDebugMode && !Utilities.isNullOrEmpty(message) && message != null) {
                Log.e(tag, message)
            }
        }

        @JvmStatic
        fun e(tag: String, message: String?, e: Exception) {
            if (Utilities.isDebugMode && !Utilities.isNullOrEmpty(message)) {
                Log.e(tag, message, e)
            }
        }
    }
}
