/*
 * Turns connectivity broadcasts into a LiveData of Utilities.isConnected. The receiver is
 * registered in onActive and removed in onInactive.
 */
package com.prinovik.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import androidx.lifecycle.LiveData

/**
 * Posts the connection state on every connectivity change while it has active observers.
 */
class ConnectionLiveData(private val context: Context) : LiveData<Boolean?>() {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            postValue(Utilities.isConnected(context))
        }
    }

    override fun onActive() {
        super.onActive()
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onInactive() {
        super.onInactive()
        // Must mirror onActive, because LiveData calls the two in pairs. Otherwise the receiver
        // would leak or be unregistered twice.
        context.unregisterReceiver(receiver)
    }
}
