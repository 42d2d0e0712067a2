/*
 * Keeps a downloaded help-text JSON cached in preferences and refreshes it only when the stored
 * last-modified time is not older than the last download time. loadHelpTextResources is the public
 * entry: it seeds default contact help text once, compares the two stored timestamps, and, if a
 * usable URL and a connection exist, starts getHelpResources. That request runs asynchronously on
 * OkHttp's callback thread, so loadHelpTextResources returns before any data arrives. A successful
 * download writes both the JSON and a fresh HELP_TEXT_LAST_UPDATED time, which blocks further
 * fetches until HELP_TEXT_LAST_MODIFIED moves past it.
 */
package com.prinovik.base.repo

import android.content.Context
import com.prinovik.base.BaseActivity
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.MyLog
import com.prinovik.utils.NetworkUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

object HelpTextHelper {
    /**
     * Failures at any stage are only printed, so callers get no signal and the cached values stay
     * as they were.
     */
    private fun getHelpResources(activity: BaseActivity, url: String) {
        try {
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(url)
                .build()

            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        if (response.isSuccessful) {
                            // The body is parsed into a JSONObject first, so a body that is not a
                            // JSON object throws here and neither preference is written.
                            val resStr = response.body!!.string()
                            val json = JSONObject(resStr)
                            AppPreferences.writeData(
                                activity,
                                "HELP_TEXT_RESPONSE",
                                json.toString()
                            )
                            // The download time is stored only after the response itself, so a
                            // failed parse never advances the timestamp.
                            AppPreferences.writeData(
                                activity,
                                "HELP_TEXT_LAST_UPDATED",
                                System.currentTimeMillis().toString()
                            )
                            MyLog.e("HelpText", json.toString())
                        }


                    } catch (ignored: Exception) {
                        ignored.printStackTrace()
                    } finally {
                        // Closing in finally releases the connection on success, on an
                        // unsuccessful status and after an exception alike.
                        response.close()
                    }
                }
            })
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    fun loadHelpTextResources(baseActivity: BaseActivity) {
        val context: Context = baseActivity
        // Writes the default contact help text only while the availability flag is unset.
        if (!AppPreferences.readDataBoolean(context, "IS_DEFAULT_CONTACT_RESPONSE_AVAILABLE"))
            AppPreferences.setDefaultContactHelpText(context)

        val helpLastModified = AppPreferences.readData(context, "HELP_TEXT_LAST_MODIFIED")
        val helpLastUpdated = AppPreferences.readData(context, "HELP_TEXT_LAST_UPDATED")

        // Both stay 0 if parsing fails; for example, a non-numeric last-modified value leaves 0 >=
        // 0 true and triggers a fetch.
        var lastModified: Long = 0
        var lastUpdated: Long = 0

        try {
            // Only a non-numeric value is caught here; both preferences must be non-null for the
            // !! checks to pass.
            lastModified = java.lang.Long.parseLong(helpLastModified!!)
            lastUpdated = java.lang.Long.parseLong(helpLastUpdated!!)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        // Example: last-modified 500 and last-updated 400 give 500 >= 400, so the help text is
        // fetched again.
        if (lastModified >= lastUpdated) {
            val url = AppPreferences.readData(context, "HELP_TEXT_LAST_URL")
            MyLog.e("Url", url!!)
            // The empty string and "No_Data_Assigned" are treated as no URL, and nothing is
            // requested while offline.
            if (!url.equals("") && !url.equals("No_Data_Assigned") && NetworkUtils(context).isConnectedToInternet()) {
                getHelpResources(baseActivity, url)
            }
        }
    }
}
