/*
 * Passed to doOnNext for the template call, it writes each TemplateResponse's toString to the
 * error log.
 */
package com.prinovik.base.repo

import android.util.Log

import com.prinovik.settings.model.TemplateResponse

import io.reactivex.functions.Consumer

internal object TemplateLogger : Consumer<TemplateResponse> {
    override fun accept(t: TemplateResponse) {
        Log.e("REPOSITORY API * ", t.toString())
    }
}
