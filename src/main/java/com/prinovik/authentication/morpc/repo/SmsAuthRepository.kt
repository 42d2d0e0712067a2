/*
 * Wraps two remote SMS-authentication calls, passing the stored tenant to each and logging every
 * emitted response at debug level before returning the stream to the caller.
 */
package com.prinovik.authentication.morpc.repo

import android.util.Log
import com.prinovik.authentication.model.SMSAuthStatusResponse
import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.base.model.AppConfigResponse
import io.reactivex.Observable

class SmsAuthRepository(private val api: GFAPIInterface,private val tenant: String) {

    fun getAppConfig(): Observable<AppConfigResponse> {
        // Given one source, concatArrayEager emits exactly that source's items and completes when
        // it completes.
        return Observable
            .concatArrayEager(
                api.getAppConfig(tenant)
                    .doOnNext {
                        Log.d("API_RESPONSE* ", "$it")
                    }
            )
    }

    fun getSmsAuthStatus(deviceId: String): Observable<SMSAuthStatusResponse> {
        return Observable
            .concatArrayEager(
                api.getSmsAuthStatus(deviceId,tenant)
                    .doOnNext {
                        Log.d("API_RESPONSE* ", "$it")
                    }
            )
    }
}
