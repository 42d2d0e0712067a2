package com.prinovik.utils

import android.content.Context

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers of Utilities.getHeaders for the given mode: "FIRST_OAUTH_TOKEN" the API user's
 * Basic auth, "LOGIN" the first auth token (the ID card token for id_card paths), any other mode
 * the access token; "HEADER" also sends the given deviceId.
 */
class AuthenticationInterceptor(
    private val context: Context,
    private val type: String,
    private val deviceId: String? = null
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val headers = when (type) {
            "FIRST_OAUTH_TOKEN" -> Utilities.getHeaders(context)
            "LOGIN" -> Utilities.getHeaders(
                context, DataPreference.readData(
                    context,
                    if (request.url.encodedPath.contains("id_card")) DataPreference.ACCESS_TOKEN_FOR_USER_ID
                    else DataPreference.FIRST_AUTH_TOKEN
                )
            )
            else -> Utilities.getHeaders(context, DataPreference.readData(context, DataPreference.ACCESS_TOKEN))
        }
        val builder = request.newBuilder()
        headers.forEach { (key, value) -> builder.header(key, value) }
        if (type == "HEADER" && deviceId != null) builder.header("DeviceId", deviceId)
        return chain.proceed(builder.build())
    }
}
