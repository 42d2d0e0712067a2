package com.prinovik.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.prinovik.base.model.HelpTextResponse
import com.google.gson.Gson

import org.json.JSONObject

/**
 * App settings and cached help text, kept in the app-level preference file beside the device id,
 * apart from the user's data in DataPreference, so that a logout leaves them. Reads and writes
 * follow DataPreference: a null value is stored as NO_DATA, and a missing key reads as NO_DATA.
 */
@SuppressLint("ApplySharedPref")
object AppPreferences {

    private fun getPreference(context: Context): SharedPreferences =
        context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE)

    fun writeData(context: Context, key: String, value: String?): Boolean =
        getPreference(context).edit().putString(key, value ?: DataPreference.NO_DATA).commit()

    fun writeData(context: Context, key: String, value: Boolean): Boolean =
        getPreference(context).edit().putBoolean(key, value).commit()

    fun readData(context: Context?, key: String): String =
        context?.let { getPreference(it) }?.getString(key, DataPreference.NO_DATA) ?: DataPreference.NO_DATA

    fun readDataBoolean(context: Context, key: String): Boolean =
        getPreference(context).getBoolean(key, false)

    /**
     * The help text JSON stored by HelpTextHelper, or null before any was downloaded.
     */
    fun getHelpTextResponse(context: Context): HelpTextResponse? {
        val json = readData(context, "HELP_TEXT_RESPONSE")
        if (json == DataPreference.NO_DATA) return null
        return Gson().fromJson(json, HelpTextResponse::class.java)
    }

    fun getDefaultContactResponseHelpText(context: Context): String =
        readData(context, "DEFAULT_CONTACT_RESPONSE")

    /**
     * Seeds the default help text with the agency contact number once the config has stored one.
     */
    fun setDefaultContactHelpText(context: Context) {
        val contactNumber = DataPreference.readData(context, DataPreference.AGENCY_CONTACT_NUMBER)
        if (contactNumber == DataPreference.NO_DATA) return
        writeData(context, "DEFAULT_CONTACT_RESPONSE", contactNumber)
        writeData(context, "IS_DEFAULT_CONTACT_RESPONSE_AVAILABLE", true)
    }

    /**
     * A colour string under the given key of the stored help text JSON, or null when absent.
     */
    fun getColorFromHelpText(context: Context, key: String): String? {
        val json = readData(context, "HELP_TEXT_RESPONSE")
        if (json == DataPreference.NO_DATA) return null
        return JSONObject(json).optString(key).takeIf { it.isNotEmpty() }
    }
}
