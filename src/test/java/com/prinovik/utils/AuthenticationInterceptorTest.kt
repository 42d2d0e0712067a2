/*
 * Checks which Authorization and DeviceId headers AuthenticationInterceptor adds for each mode
 * string. It runs a request through an OkHttp client whose last interceptor records the request
 * and answers it itself, so no call leaves the test. The tokens are written to DataPreference
 * before any request is sent.
 */
package com.prinovik.utils

import android.util.Base64
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The headers each RetrofitClient mode sends, taken from the stored tokens. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationInterceptorTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun sent(type: String, path: String = "/services/data-api/mobile/config", deviceId: String? = null): Request {
        var captured: Request? = null
        val client = OkHttpClient.Builder()
            .addInterceptor(AuthenticationInterceptor(context, type, deviceId))
            .addInterceptor { chain ->
                captured = chain.request()
                // Answers with an empty 200 instead of calling chain.proceed, so the request ends
                // here.
                okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body("".toResponseBody()).build()
            }.build()
        client.newCall(Request.Builder().url("https://localhost$path").build()).execute().close()
        return captured!!
    }

    @Test
    fun eachModeAuthorizesWithItsOwnCredential() {
        DataPreference.writeData(context, DataPreference.FIRST_AUTH_TOKEN, "first")
        DataPreference.writeData(context, DataPreference.ACCESS_TOKEN, "user")
        DataPreference.writeData(context, DataPreference.ACCESS_TOKEN_FOR_USER_ID, "idcard")
        // The Basic credential is username:password from the string resources, Base64 encoded with
        // NO_WRAP so no newline is appended.
        val basic = "Basic " + Base64.encodeToString(
            (context.getString(R.string.api_username) + ":" + context.getString(R.string.api_password)).toByteArray(),
            Base64.NO_WRAP)

        assertEquals(basic, sent("FIRST_OAUTH_TOKEN").header("Authorization"))
        assertEquals("bearer first", sent("LOGIN").header("Authorization"))
        // On the id_card template path, LOGIN mode uses ACCESS_TOKEN_FOR_USER_ID instead of the
        // first token.
        assertEquals("bearer idcard", sent("LOGIN", "/services/data-api/v1/wpf/id_card/template").header("Authorization"))
        assertEquals("bearer user", sent("2").header("Authorization"))
        assertEquals(Utilities.getDeviceId(context), sent("2").header("DeviceId"))
        // HEADER mode sends the device id it is given, while mode 2 sends the one from Utilities.
        assertEquals("device-9", sent("HEADER", deviceId = "device-9").header("DeviceId"))
    }
}
