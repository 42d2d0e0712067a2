/*
 * Logs each app config response at debug level, while the other repository loggers all log at
 * error level.
 */
package com.prinovik.base.repo

import android.util.Log

import com.prinovik.base.model.AppConfigResponse

import io.reactivex.functions.Consumer

internal object AppConfigLogger : Consumer<AppConfigResponse> {
    override fun accept(t: AppConfigResponse) {
        Log.d("API_RESPONSE* ", t.toString())
    }
}
