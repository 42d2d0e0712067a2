/*
 * Logs the full help text body for each emitted string under its own tag.
 */
package com.prinovik.base.repo

import android.util.Log

import io.reactivex.functions.Consumer

internal object HelpTextLogger : Consumer<String> {
    override fun accept(t: String) {
        Log.e("REPOSITORY HelpText * ", t.toString())
    }
}
