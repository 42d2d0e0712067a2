/*
 * Passed to doOnNext for the change-email call, it writes each BaseResponse's toString to the
 * error log.
 */
package com.prinovik.base.repo

import android.util.Log

import com.prinovik.base.model.BaseResponse

import io.reactivex.functions.Consumer

internal object ChangeEmailLogger : Consumer<BaseResponse> {
    override fun accept(t: BaseResponse) {
        Log.e("REPOSITORY API * ", t.toString())
    }
}
