/*
 * Asks the auth host for a client-credentials OAuth token as a BaseService worker and stores the
 * returned access_token in preferences. BaseService.doWork calls the getters to build the POST,
 * then passes the reply to processResponse, whose boolean decides success or failure.
 */
package com.prinovik.barcode.services

import android.content.Context
import android.util.Log
import androidx.work.WorkerParameters
import com.prinovik.utils.DataPreference
import com.prinovik.utils.Utilities
import org.cdta.iride.R
import org.json.JSONException
import org.json.JSONObject

internal class AccessTokenService(context: Context, workerParameters: WorkerParameters) : BaseService(context, workerParameters) {

    override fun getHttps() = "https"

    override fun getMethod() = "POST"

    override fun getHost() = applicationContext.resources.getString(R.string.auth_api_host)

    override fun getUri() = "/authenticate/oauth/token?grant_type=client_credentials"

    /**
     * No bearer token is passed, since this call is what obtains one.
     */
    override fun getHeaders() = Utilities.getHeaders(applicationContext, null)

    /**
     * Sends the worker's input "request" string as the body unchanged.
     */
    override fun createRequest(request: String?): String? = request


    override fun processResponse(serverResult: String): Boolean {
        try {
            // getString throws JSONException when the key is missing, which the catch below turns
            // into false.
            val result = JSONObject(serverResult).getString("access_token")

            if (result != null && result.isNotEmpty()) {
                // Stored under "first_auth_token", a different key from the "access_token" that
                // EventSyncService sends.
                DataPreference.writeData(applicationContext, "first_auth_token", result)
                Log.d("ServerCalls::", "******************************************");
                Log.d("ServerCalls::", "After  AccessTokenWasModified");
                Log.d("ServerCalls::", "******************************************");
                return true
            }
            Log.d("ServerCalls::", "After AccessTokenWasModified: $serverResult");
            return false
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }

    }
}
