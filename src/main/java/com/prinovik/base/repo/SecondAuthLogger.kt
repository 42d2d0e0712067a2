package com.prinovik.base.repo

import android.util.Log

import com.prinovik.base.model.FirstAuthResponse

import io.reactivex.functions.Consumer

/**
 * Same hand-built message as FirstAuthLogger, since both steps return FirstAuthResponse.
 */
internal object SecondAuthLogger : Consumer<FirstAuthResponse> {
    override fun accept(t: FirstAuthResponse) {
        // The access token is left out of the log
        Log.e(
            "REPOSITORY API * ",
            "FirstAuthResponse(expires_in=${t.expires_in}, scope=${t.scope}, token_type=${t.token_type})"
        )
    }
}
