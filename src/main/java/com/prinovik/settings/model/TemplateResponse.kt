/*
 * Models a template read with Gson: an optional portrait rectangle plus a list of text entries,
 * each pairing a styled, positioned label with a styled, positioned value. The nested types only
 * hold data, and every JSON key is mapped explicitly through @SerializedName.
 */
package com.prinovik.settings.model

import com.google.gson.annotations.SerializedName

data class TemplateResponse(@SerializedName("portrait") var portrait: Portrait?, @SerializedName("text") var text: List<Text>) {

    /**
     * Rectangle given by its x, y origin and its width and height, all as integers.
     */
    data class Portrait(@SerializedName("height") var height: Int, @SerializedName("width") var width: Int, @SerializedName("x") var x: Int, @SerializedName("y") var y: Int)

    /**
     * Each entry describes two strings, a label and its value, each with its own color, font,
     * size, weight and x, y position. Only the value also has a column name and a maximum length.
     */
    data class Text(@SerializedName("label") var label: String, @SerializedName("labelColor") var labelColor: String,
                    @SerializedName("labelFont") var labelFont: String, @SerializedName("labelFontSize") var labelFontSize: Int,
                    @SerializedName("labelFontWeight") var labelFontWeight: String, @SerializedName("labelX") var labelX: Int,
                    @SerializedName("labelY") var labelY: Int, @SerializedName("value") var value: String,
                    @SerializedName("valueColor") var valueColor: String, @SerializedName("valueColumn") var valueColumn: String,
                    @SerializedName("valueFont") var valueFont: String, @SerializedName("valueFontSize") var valueFontSize: Int,
                    @SerializedName("valueFontWeight") var valueFontWeight: String, @SerializedName("valueMaxLength") var valueMaxLength: Int,
                    @SerializedName("valueX") var valueX: Int, @SerializedName("valueY") var valueY: Int)
}
