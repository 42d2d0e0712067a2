/*
 * Holds a route pattern parsed by Gson and passes it through Parcels, writing and reading its
 * three nullable strings in the same order.
 */
package com.prinovik.routes.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A pattern of a route from the trip planner's index.
 */
data class RoutePatterns(
    @SerializedName("id")
    var id: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("desc")
    var desc: String?
) : Parcelable {

    /**
     * Must read id, name and desc in the order writeToParcel writes them; all three are strings,
     * so a mismatch goes unnoticed.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(desc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoutePatterns> {
        override fun createFromParcel(parcel: Parcel): RoutePatterns {
            return RoutePatterns(parcel)
        }

        override fun newArray(size: Int): Array<RoutePatterns?> {
            return arrayOfNulls(size)
        }
    }
}
