/*
 * Runs one HTTP call as a WorkManager worker and maps the outcome to a Result. doWork checks
 * connectivity, asks the subclass for method, scheme, host, URI, headers and body, sends them
 * through HttpClients, then hands the raw reply to processResponse. The reply is attached as
 * output under KEY_RESULT, with KEY_IS_SUCCESS holding processResponse's verdict. Subclasses
 * supply the abstract getters and may use isResponseOk to read a status flag from the JSON reply.
 */
package com.prinovik.barcode.services

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import org.json.JSONException
import org.json.JSONObject

abstract class BaseService(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    /**
     * Read from the worker's input Data each time it is accessed; null when no KEY_REQUEST was
     * given.
     */
    private val request: String?
        get() = inputData.getString(KEY_REQUEST)

    override fun doWork(): Result {
        // Set before the output Data is built, so the IllegalStateException handler knows whether
        // processResponse had accepted the reply.
        var responseOk = false
        return try {
            val connMgr = applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connMgr.activeNetworkInfo
            // With no active connection the work fails at once and no request is made.
            if (networkInfo != null && networkInfo.isConnected) {
                val httpClients = HttpClients()
                val result = httpClients.processHttp(getMethod(), getHttps(), getHost(), getUri(),
                        getHeaders(), createRequest(request), applicationContext)
                // A null or empty reply fails with no output and processResponse is not called.
                if (result == null || result == "") {
                    Result.failure()
                } else if (processResponse(result).also { responseOk = it }) {
                    val outputData = Data.Builder()
                            .putString(KEY_RESULT, result)
                            .putBoolean(KEY_IS_SUCCESS, true)
                            .build()
                    Result.success(outputData)

                } else {
                    val outputData = Data.Builder()
                            .putString(KEY_RESULT, result)
                            .putBoolean(KEY_IS_SUCCESS, false)
                            .build()
                    Result.failure(outputData)
                }
            } else {
                //no connectivity
                Result.failure()
            }
        } catch (e: IllegalStateException) {
            // WorkManager refuses output Data over 10240 bytes. A reply too large to attach is
            // reported with empty output, as success only when processResponse accepted it.
            if(responseOk && e.message!!.contains("Data cannot occupy more than 10240 bytes when serialized")){
                Result.success()
            }else {
                Result.failure()
            }
        }catch (e: Exception) {
            // Any other error, including network or parsing errors from subclasses, ends as
            // failure with no output.
            e.printStackTrace()
            Result.failure()
        }
    }

    abstract fun getHttps(): String

    abstract fun getMethod(): String

    abstract fun getHost(): String

    abstract fun getUri(): String

    abstract fun getHeaders(): Map<String, String>

    abstract fun createRequest(request: String?): String?

    abstract fun processResponse(serverResult: String): Boolean

    /**
     * Checks a "status" key first, then a "success" key. For example {"status":"SUCCESS"} gives
     * true, {"success":true} gives true, {"success":false} gives false, and a reply with neither
     * key, empty text or non-JSON text gives false.
     */
    fun isResponseOk(response: String): Boolean {

        if (TextUtils.isEmpty(response)) {
            return false
        }

        try {
            val responseJSON = JSONObject(response)
            return if (responseJSON.has(RESPONSE_STATUS)) {
                responseJSON.getString(RESPONSE_STATUS).equals(RESPONSE_SUCCESS, ignoreCase = true)
            } else if (responseJSON.has(RESPONSE_SUCCESS)) {
                // getBoolean also accepts the strings "true" and "false"; any other value throws
                // JSONException and yields false.
                responseJSON.getBoolean("success")
            } else {
                false
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }

    }

    companion object {
        val TAG = BaseService::class.java.simpleName

        private const val RESPONSE_STATUS = "status"

        private const val RESPONSE_SUCCESS = "success"

        const val KEY_REQUEST = "request"

        const val KEY_RESULT = "result"

        const val KEY_IS_SUCCESS = "isSuccess"
    }
}
