/*
 * Sends one blocking HTTP request through HttpURLConnection and returns the response body as a
 * string, or "" if anything throws. processHttp builds the URL, adds the headers and timeouts,
 * writes a body only for POST and PUT, and reads either the success stream or the error stream. A
 * 401 response makes callAccessToken enqueue a SessionAuthTokenService worker with form-encoded
 * stored credentials. The companion flag IS_AUTH_FAILED is shared by all instances, so only the
 * first 401 in the process schedules that worker unless other code clears the flag.
 */
package com.prinovik.barcode.services

import android.content.Context

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.prinovik.utils.Constants
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

class HttpClients {
    lateinit var serverUrl: URL
    companion object {
        const val ENCODING: String = "UTF-8"
        const val CONNECTION_TIMEOUT_MILLISECONDS = 60000
        /**
         * Once this is true, later 401 responses enqueue no token worker.
         */
        var IS_AUTH_FAILED = false
    }

    @Throws(MalformedURLException::class)
    fun processHttp( method: String, https : String, host: String?, uri: String, headers : Map<String, String>?, requestBody: String?, applicationContext: Context ) : String {
        var connection: HttpURLConnection? = null

        // The three-argument URL constructor takes the protocol, the host and the file part, so
        // uri must include any query string.
        serverUrl = URL(https, host, uri)

        try {
            connection = serverUrl.openConnection() as HttpURLConnection
            connection.requestMethod = method
            // addRequestProperty appends values, so a key given twice is sent twice rather than
            // replaced.
            headers?.forEach { (key, value) -> connection.addRequestProperty(key, value) }
            connection.connectTimeout =  CONNECTION_TIMEOUT_MILLISECONDS
            connection.readTimeout = CONNECTION_TIMEOUT_MILLISECONDS

            if( method == "POST" || method == "PUT") {
                connection.doOutput = true
                val writer = OutputStreamWriter(connection.outputStream, ENCODING)
                // A null body still opens the output stream but writes nothing, so a POST goes out
                // with an empty body.
                requestBody?.let { writer.write(it) }
                writer.flush()
            }

            // Codes from 200 to 206 read the normal stream; any other code reads errorStream,
            // which can be null and then yields "".
            val responseResult: String = if( isSuccessFamilyStatusCode(connection.responseCode) ) {
                streamToString(connection.inputStream)
            } else {
                connection.errorStream?.let { streamToString(it) } ?: ""
            }

            MyLog.d("ServerCalls::", "******************************************")
            MyLog.d("ServerCalls::", "URL : ${connection.url}");
            MyLog.d("ServerCalls::", "Response Code: ${connection.responseCode}");
            MyLog.d("ServerCalls::", "Headers : ${headers?.keys}");
            MyLog.d("ServerCalls::", "Requests :" + (if(requestBody != null) "${requestBody.length} chars" else "Empty Request"));
            MyLog.d("ServerCalls::", "Response : ${responseResult.length} chars");
            MyLog.d("ServerCalls::", "******************************************")
            // The token refresh runs after the body has been read, and the 401 body is still
            // returned to the caller.
            if(connection.responseCode == Constants.UNAUTHORIZED_STATUS_CODE)
            {
                callAccessToken(applicationContext)
            }
            return responseResult
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        } finally {
            connection?.disconnect()
        }

    }

    private fun callAccessToken(applicationContext: Context) {
        if(!IS_AUTH_FAILED) {
            IS_AUTH_FAILED = true
            val workRequest = OneTimeWorkRequest.Builder(SessionAuthTokenService::class.java)
                .setInputData(Data.Builder().putString("request", sessionReq(applicationContext)).build())
                .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }

    /**
     * readLine strips line terminators and the lines are joined with nothing between them, so
     * "a\nb" comes back as "ab".
     */
    private fun streamToString(inputStream: InputStream): String {
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        var res = ""
        try {
            while (true) {
                val tmp = bufferedReader.readLine() ?: break;
                res += tmp
            }
        } catch (e: Exception) {
            // a read error is passed on to the caller
            throw e
        }
        return res
    }


    private fun sessionReq(applicationContext: Context): String {
        return try {
             "username=" + URLEncoder.encode(DataPreference.readData(applicationContext,"email"), "UTF-8") + "&password=" + URLEncoder.encode(
                DataPreference.readData(applicationContext,"password"), "UTF-8"
            )
        } catch (e: UnsupportedEncodingException) {
            // If encoding fails, the raw values are sent as they are.
            MyLog.e(
                "EncErr", "Encountered exception while encoding password",
                e
            )
             "username=" + DataPreference.readData(applicationContext,"email") + "&password=" + DataPreference.readData(applicationContext,"password")
        }

    }

    /**
     * Both bounds are inclusive, so 204 counts as success and 301 does not.
     */
    private fun isSuccessFamilyStatusCode(responseCode: Int) : Boolean{
        return (responseCode >= HttpURLConnection.HTTP_OK) && (responseCode <= HttpURLConnection.HTTP_PARTIAL)
    }


}
