/*
 * Holds a route parsed by Gson and lets it cross Android component boundaries as a Parcelable.
 * writeToParcel writes the seven nullable strings in declaration order. The Parcel constructor
 * reads them back in that order, and CREATOR uses it to rebuild a Route.
 */
package com.prinovik.routes.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A route from the trip planner's index.
 */
data class Route(
    @SerializedName("id")
    var id: String?,
    @SerializedName("shortName")
    var shortName: String?,
    @SerializedName("longName")
    var longName: String?,
    @SerializedName("mode")
    var mode: String?,
    @SerializedName("color")
    var color: String?,
    @SerializedName("textColor")
    var textColor: String?,
    @SerializedName("agencyName")
    var agencyName: String?
) : Parcelable {

    /**
     * Every field is a string, so a change of order still compiles but shifts values; for example,
     * color would land in textColor.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(shortName)
        dest.writeString(longName)
        dest.writeString(mode)
        dest.writeString(color)
        dest.writeString(textColor)
        dest.writeString(agencyName)
    }

    /**
     * 0 means that no file descriptors are among the contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Route> {
        override fun createFromParcel(parcel: Parcel): Route {
            return Route(parcel)
        }

        override fun newArray(size: Int): Array<Route?> {
            return arrayOfNulls(size)
        }
    }
}
