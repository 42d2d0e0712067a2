/*
 * An instance wrapper over Utilities.isConnected for code that holds a Context.
 */
package com.prinovik.utils

import android.content.Context

class NetworkUtils(private val context: Context) {

    fun isConnectedToInternet(): Boolean = Utilities.isConnected(context)
}
