package com.prinovik.base.repo

import android.util.Log

import com.prinovik.base.model.FirstAuthResponse

import io.reactivex.functions.Consumer

internal object FirstAuthLogger : Consumer<FirstAuthResponse> {
    /**
     * Built by hand, since the data class toString would print every property.
     */
    override fun accept(t: FirstAuthResponse) {
        // The access token is left out of the log
        Log.e(
            "REPOSITORY API * ",
            "FirstAuthResponse(expires_in=${t.expires_in}, scope=${t.scope}, token_type=${t.token_type})"
        )
    }
}
