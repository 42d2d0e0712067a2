/*
 * Exchanges the stored credentials for an access token and saves it along with its expiry time.
 * The request body is the form string passed in as input, which is sent unchanged to the auth
 * host's password-grant path, and processResponse parses the JSON reply. If parsing fails, a
 * logout broadcast is sent and the worker reports failure.
 */
package com.prinovik.barcode.services

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkerParameters

import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities

import org.cdta.iride.R
import org.json.JSONException
import org.json.JSONObject

class SessionAuthTokenService (context: Context, workerParams: WorkerParameters)
    : BaseService(context, workerParams) {

    override fun processResponse(serverResult: String): Boolean {
        MyLog.e(SessionAuthTokenService::class.java.simpleName, "res: ${serverResult.length} chars")
        try {
            // The JSONObject constructor throws JSONException for non-JSON input, including the ""
            // that HttpClients returns after an exception, so that case ends in logout.
            JSONObject(serverResult)?.apply {
                val accessToken = getString("access_token")?:""
                // expires_in is in seconds and is stored as an absolute time in milliseconds, so a
                // value of 3600 gives now plus 3600000.
                val authExpTime = getLong("expires_in")
                // With an empty token, neither value is written and the method still returns true.
                if (accessToken.isNotEmpty()) {
                    DataPreference.writeData(applicationContext, "access_token", accessToken)
                    DataPreference.writeData(
                        applicationContext,
                        "session_auth_time",
                        "" + (System.currentTimeMillis() +
                                (authExpTime * 1000))
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            val intent = Intent("com.genfarelib.services.logout")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            return false
        }
        return true
    }

    override fun getHeaders(): Map<String, String> {
        // No access token is passed to these headers, unlike the wallet calls.
        return Utilities.getHeaders(applicationContext)
    }

    override fun createRequest(request: String?): String? {
        // The input string is returned unchanged, so it must already be the encoded form body that
        // HttpClients.sessionReq builds.
        return request;
    }

    override fun getHost(): String {
        return applicationContext.resources.getString(R.string.auth_api_host)
    }

    override fun getHttps(): String {
        return "https"
    }

    override fun getMethod(): String {
        return "POST"
    }

    override fun getUri(): String {
        return "/authenticate/oauth/token?grant_type=password"
    }

}
