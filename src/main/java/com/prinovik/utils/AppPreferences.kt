package com.prinovik.utils

import android.content.Context

import com.prinovik.base.model.HelpTextResponse
import com.google.gson.Gson

import org.json.JSONObject

/**
 * App settings and cached help text, kept in the same preference file as DataPreference.
 */
object AppPreferences {

    fun writeData(context: Context, key: String, value: String?): Boolean =
        DataPreference.writeData(context, key, value)

    fun writeData(context: Context, key: String, value: Boolean): Boolean =
        DataPreference.writeData(context, key, value)

    fun readData(context: Context?, key: String): String = DataPreference.readData(context, key)

    fun readDataBoolean(context: Context, key: String): Boolean =
        DataPreference.readDataBoolean(context, key)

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
        val contactNumber = readData(context, DataPreference.AGENCY_CONTACT_NUMBER)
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
