package com.prinovik.routes.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * A stop from the trip planner's index, also a row of StopTable. autoKey, vehicleTypeSet and
 * isAddedInFavorite are local.
 */
@Entity(tableName = "StopTable")
data class Stop(
    @PrimaryKey(autoGenerate = true)
    var autoKey: Int,
    @SerializedName("code")
    var code: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("lat")
    var lat: Double,
    @SerializedName("locationType")
    var locationType: Int,
    @SerializedName("lon")
    var lon: Double,
    @SerializedName("name")
    var name: String?,
    @SerializedName("vehicleType")
    var vehicleType: Int,
    var vehicleTypeSet: Boolean,
    @SerializedName("wheelchairBoarding")
    var wheelchairBoarding: Int,
    var isAddedInFavorite: Boolean
) : Parcelable {

    /**
     * Reads mirror writeToParcel exactly; swapping lat and lon there would silently swap them
     * here, since both are doubles.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readByte().toInt() != 0,
        parcel.readInt(),
        parcel.readByte().toInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(autoKey)
        dest.writeString(code)
        dest.writeString(id)
        dest.writeDouble(lat)
        dest.writeInt(locationType)
        dest.writeDouble(lon)
        dest.writeString(name)
        dest.writeInt(vehicleType)
        // Booleans travel as one byte, 1 or 0, and the constructor reads any nonzero byte as true.
        dest.writeByte((if (vehicleTypeSet) 1 else 0).toByte())
        dest.writeInt(wheelchairBoarding)
        dest.writeByte((if (isAddedInFavorite) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Stop> {
        override fun createFromParcel(parcel: Parcel): Stop {
            return Stop(parcel)
        }

        override fun newArray(size: Int): Array<Stop?> {
            return arrayOfNulls(size)
        }
    }
}
