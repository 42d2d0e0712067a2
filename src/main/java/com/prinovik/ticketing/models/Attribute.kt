/*
 * Holds one key/value pair that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable.
 */
package com.prinovik.ticketing.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Attribute() : Parcelable {

    @SerializedName("key")
    var key: String? = null

    @SerializedName("value")
    var value: String? = ""

    /**
     * Reads the fields in the same order writeToParcel writes them; swapping either order would
     * put the key into value.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString()
        value = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Attribute> {
        override fun createFromParcel(parcel: Parcel): Attribute {
            return Attribute(parcel)
        }

        override fun newArray(size: Int): Array<Attribute?> {
            return arrayOfNulls(size)
        }
    }
}
