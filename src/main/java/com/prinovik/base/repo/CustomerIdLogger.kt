/*
 * Passed to doOnNext for the customer ID call, it writes each CustomerIdCardResponse's toString to
 * the error log.
 */
package com.prinovik.base.repo

import android.util.Log

import com.prinovik.settings.model.CustomerIdCardResponse

import io.reactivex.functions.Consumer

internal object CustomerIdLogger : Consumer<CustomerIdCardResponse> {
    override fun accept(t: CustomerIdCardResponse) {
        Log.e("REPOSITORY API * ", t.toString())
    }
}
