/*
 * Turns JSON text into one Attributes wrapper and back with Gson; a null input string parses to
 * null.
 */
package com.prinovik.ticketing.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object AttributesConverter {
    @JvmStatic
    fun fromString(value: String?): Attributes? {
        val listType = object : TypeToken<Attributes?>() {}.type
        return Gson().fromJson<Attributes>(value, listType)
    }


    @JvmStatic
    fun fromArrayList(list: Attributes?): String {
        return Gson().toJson(list)
    }
}
