/*
 * Converts JSON text to and from attribute lists with Gson, building a new Gson on each call.
 */
package com.prinovik.ticketing.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object AttributeConverter {
    @JvmStatic
    fun fromString(value: String?): List<Attribute>? {
        // TypeToken keeps the erased generic element type, so Gson builds Attribute objects.
        val listType = object : TypeToken<List<Attribute>>() {}.type
        return Gson().fromJson<List<Attribute>>(value, listType)
    }


    @JvmStatic
    fun fromArrayLisr(list: List<Attributes>?): String {
        return Gson().toJson(list)
    }
}
