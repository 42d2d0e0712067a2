/*
 * Passed to doOnNext in AuthRepository, it writes each update-check reply's toString to the error
 * log.
 */
package com.prinovik.base.repo

import android.util.Log

import com.prinovik.base.model.AppUpdateResponse

import io.reactivex.functions.Consumer

internal object AppUpdateLogger : Consumer<AppUpdateResponse> {
    override fun accept(t: AppUpdateResponse) {
        Log.e("REPOSITORY API * ", t.toString())
    }
}
