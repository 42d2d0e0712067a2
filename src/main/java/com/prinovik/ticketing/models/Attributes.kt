/*
 * Wraps a list of Attribute objects, which Gson reads from a JSON field named "Attribute", and
 * parcels it so it can travel between Android components.
 */
package com.prinovik.ticketing.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Attributes() : Parcelable {

    @SerializedName("Attribute")
    var attribute: List<Attribute?>? = null

    constructor(parcel: Parcel) : this() {
        // Rebuilds the list with Attribute.CREATOR, which matches the writeTypedList call in
        // writeToParcel.
        attribute = parcel.createTypedArrayList(Attribute.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(attribute)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Attributes> {
        override fun createFromParcel(parcel: Parcel): Attributes {
            return Attributes(parcel)
        }

        override fun newArray(size: Int): Array<Attributes?> {
            return arrayOfNulls(size)
        }
    }
}
