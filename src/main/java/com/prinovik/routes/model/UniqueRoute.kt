/*
 * Holds a transit route record read from JSON, with its operating agency nested inside. Each
 * property carries a Gson @SerializedName whose key matches the property name, so renaming a
 * property in Kotlin keeps the JSON key unchanged.
 */
package com.prinovik.routes.model

import com.google.gson.annotations.SerializedName

/**
 * Only url is nullable here. The numeric flags default to 0 and sortOrderSet defaults to false,
 * and these defaults apply when the class is constructed directly in Kotlin.
 */
data class UniqueRoute(
        @SerializedName("agency")
        val agency: Agency,
        @SerializedName("color")
        val color: String,
        @SerializedName("routeBikesAllowed")
        val routeBikesAllowed: Int = 0,
        @SerializedName("sortOrderSet")
        val sortOrderSet: Boolean = false,
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("textColor")
        val textColor: String,
        @SerializedName("url")
        val url: String?,
        @SerializedName("eligibilityRestricted")
        val eligibilityRestricted: Int = 0,
        @SerializedName("sortOrder")
        val sortOrder: Int = 0,
        @SerializedName("bikesAllowed")
        val bikesAllowed: Int = 0,
        @SerializedName("id")
        val id: String,
        @SerializedName("shortName")
        val shortName: String,
        @SerializedName("longName")
        val longName: String,
        @SerializedName("desc")
        val desc: String
) {
    /**
     * All seven fields are non-null Strings with no defaults, so direct construction needs every
     * value.
     */
    data class Agency(
            @SerializedName("phone")
            val phone: String,
            @SerializedName("timezone")
            val timezone: String,
            @SerializedName("fareUrl")
            val fareUrl: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("lang")
            val lang: String,
            @SerializedName("url")
            val url: String
    )
}
