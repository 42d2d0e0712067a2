/*
 * Converts a Card to a JSON string and back, building a new Gson instance on each call.
 */
package com.prinovik.autobuy.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object CardCoverter {

    @JvmStatic
    fun fromModel(card: Card): String = Gson().toJson(card)

    @JvmStatic
    fun fromString(value: String): Card? {
        // The anonymous TypeToken subclass captures the Card type for fromJson, and an empty input
        // string makes fromJson return null.
        val cardType: Type? = object : TypeToken<Card>() {}.type
        return Gson().fromJson(value, cardType)
    }
}
