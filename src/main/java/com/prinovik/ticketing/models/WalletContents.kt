/*
 * Holds one wallet entry's ticket, balance, activation and station fields, mapped to JSON keys by
 * Gson's @SerializedName annotations and passed between Android components as a Parcelable. The
 * parcel constructor reads fields in exactly the order that writeToParcel writes them, so the two
 * lists must change together; a field added to only one side shifts every later read. clone copies
 * an entry through a Gson JSON round trip instead of the parcel path. The companion object is the
 * Parcelable creator and also holds the string constants for type, status and activity values.
 */
package com.prinovik.ticketing.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class WalletContents : Parcelable {

    /**
     * Balance is kept as a string, and it defaults to DEFAULT_ACTIVATION_TIME ("0") when Gson
     * finds no balance key, because Gson uses the no-arg constructor and so the initializers run.
     */
    @Expose
    @SerializedName("balance")
     var balance : String? = DEFAULT_ACTIVATION_TIME

    @SerializedName("_id")
    var key_id =0

    @Expose
    @SerializedName("identifier")
    var identifier : String? = null

    @Expose
    @SerializedName("ticketIdentifier")
    var ticketIdentifier : String? = null

    @Expose
    @SerializedName("type")
    var type : String? = null

    @Expose
    @SerializedName("description")
    var description : String? = null

    @Expose
    @SerializedName("instanceCount")
    var instanceCount = 0

    @Expose
    @SerializedName("slot")
    var slot : Long = 0

    @Expose
    @SerializedName("status")
    var status : String? = null

    @Expose
    @SerializedName("attributes")
    var attributes: Attributes? = null

    @Expose
    @SerializedName("agencyId")
    var agencyId : Long = 0

    @Expose
    @SerializedName("designator")
    var designator : Long = 0

    @Expose
    @SerializedName("group")
    var group : Long = 0

    @Expose
    @SerializedName("purchasedDate")
    var purchasedDate : Long = 0

    /**
     * The field is nullable, but writeToParcel writes null as 0f, so a null fare comes back as 0
     * after a parcel round trip. barcodeTimer and activationCount behave the same way.
     */
    @Expose
    @SerializedName("fare")
    var fare : Float? = 0f

    @Expose
    @SerializedName("valueOriginal")
    var valueOriginal : Float = 0f

    @Expose
    @SerializedName("valueRemaining")
    var valueRemaining : Float = 0f

    @Expose
    @SerializedName("ticketFarecode")
    var ticketFarecode : String? = null

    @Expose
    @SerializedName("barcodeTimer")
    var barcodeTimer : Int? = 0

    @Expose
    @SerializedName("productDescription")
    var productDescription : String? = null

    /**
     * ticketTypeId and ticketSubTypeId go through writeValue and readValue, which keep a type tag,
     * so null survives the parcel round trip for these two.
     */
    @Expose
    @SerializedName("ticketTypeId")
    var ticketTypeId : Int? = null

    @Expose
    @SerializedName("ticketSubTypeId")
    var ticketSubTypeId : Int? = 0

    @Expose
    @SerializedName("isBRTEnabled")
    var isBRTEnabled : Boolean = false

    @Expose
    @SerializedName("expirationType")
    var expirationType : Int = 0

    @Expose
    @SerializedName("expirationTime")
    var expirationTime : Int = 0

    @Expose
    @SerializedName("price")
    var price : Float = 0f

    @Expose
    @SerializedName("brtTimer")
    var brtTimer : Int = 0

    @Expose
    @SerializedName("startDate")
    var startDate :String? =null

    @Expose
    @SerializedName("activationDate")
    var activationDate : String? = null

    @Expose
    @SerializedName("expirationDate")
    var expirationDate : String? = null

    @Expose
    @SerializedName("activationType")
    var activationType : String? = null

    @Expose
    @SerializedName("ticketEffectiveDate")
    var ticketEffectiveDate : Long = 0

    @Expose
    @SerializedName("ticketExpiryDate")
    var ticketExpiryDate : Long = 0

    @Expose
    @SerializedName("activationCount")
    var activationCount :Int? = 0

    @Expose
    @SerializedName("lastActivationTime")
    var lastActivationTime : Long = 0

    /**
     * writeToParcel stores this as one byte, with null and false both written as 0, so null reads
     * back as false.
     */
    @Expose
    @SerializedName("isHistory")
    var isHistory :Boolean? = false

    @Expose
    @SerializedName("timeout")
    var timeout : Long = 0

    @Expose
    @SerializedName("member")
    var member :String? = null

    @Expose
    @SerializedName("ticketGroup")
    var ticketGroup : String? = null

    @Expose
    @SerializedName("track")
    var track :String? = ""

    /**
     * The default matches PENDING_STATUS, so an entry whose JSON has no visibleStatus shows as
     * pending.
     */
    @Expose
    @SerializedName("visibleStatus")
    var visibleStatus :String? ="Pending"

    @Expose
    @SerializedName("stationId")
    var stationId : String? = null

    @Expose
    @SerializedName("stationName")
    var stationName : String? = null

    @Expose
    @SerializedName("stationAddress")
    var stationAddress : String? = null

    @Expose
    @SerializedName("direction")
    var direction : String? = null

    @Expose
    @SerializedName("route")
    var route : String? = null

    @Expose
    @SerializedName("lastActivationType")
    var lastActivationType : String? = ""

    @Expose
    @SerializedName("activityType")
    var activityType :String? = ""

    @Expose
    @SerializedName("brtData")
    var brtData :String? = null

    @Expose
    @SerializedName("isSubscribable")
    var isSubscribable : Boolean = false

    /**
     * Both replenish fields are strings that default to "0" through DEFAULT_ACTIVATION_TIME, like
     * balance.
     */
    @Expose
    @SerializedName("replenishThreshold")
    var replenishThreshold : String? = DEFAULT_ACTIVATION_TIME

    @Expose
    @SerializedName("replenishValueMin")
    var replenishValueMin : String? = DEFAULT_ACTIVATION_TIME

    /**
     * Gson uses this constructor, so the field initializers above act as defaults for missing JSON
     * keys. The parcel constructor also delegates here before it overwrites every field.
     */
    constructor(){}

    /**
     * Every read must match the type and position of the matching write in writeToParcel; a parcel
     * is read sequentially and carries no field names.
     */
    constructor(parcel: Parcel) : this() {
        key_id = parcel.readInt()
        identifier = parcel.readString()
        ticketIdentifier = parcel.readString()
        type = parcel.readString()
        description = parcel.readString()
        balance = parcel.readString()
        instanceCount = parcel.readInt()
        slot = parcel.readLong()
        status = parcel.readString()
        // writeParcelable records a null marker, so a null attributes value reads back as null.
        // The Attributes class loader is needed to rebuild the nested object.
        attributes = parcel.readParcelable(Attributes::class.java.classLoader)
        agencyId = parcel.readLong()
        designator = parcel.readLong()
        group = parcel.readLong()
        purchasedDate = parcel.readLong()
        fare = parcel.readFloat()
        valueOriginal = parcel.readFloat()
        valueRemaining = parcel.readFloat()
        ticketFarecode = parcel.readString()
        barcodeTimer = parcel.readInt()
        productDescription = parcel.readString()
        // as? turns a stored null into null instead of throwing.
        ticketTypeId = parcel.readValue(Int::class.java.classLoader) as? Int
        ticketSubTypeId = parcel.readValue(Int::class.java.classLoader) as? Int
        // writeToParcel always writes a non-null Boolean here, so the plain cast holds for parcels
        // it produced.
        isBRTEnabled = parcel.readValue(Boolean::class.java.classLoader) as Boolean
        expirationType = parcel.readInt()
        expirationTime = parcel.readInt()
        price = parcel.readFloat()
        brtTimer = parcel.readInt()
        startDate = parcel.readString()
        activationDate = parcel.readString()
        expirationDate = parcel.readString()
        activationType = parcel.readString()
        ticketEffectiveDate = parcel.readLong()
        ticketExpiryDate = parcel.readLong()
        activationCount = parcel.readInt()
        lastActivationTime = parcel.readLong()
        // Any nonzero byte means true; writeToParcel only ever writes 1 or 0.
        isHistory = parcel.readByte()!= 0.toByte()
        timeout = parcel.readLong()
        member = parcel.readString()
        ticketGroup = parcel.readString()
        track = parcel.readString()
        visibleStatus = parcel.readString()
        stationId = parcel.readString()
        stationName = parcel.readString()
        stationAddress = parcel.readString()
        direction = parcel.readString()
        route = parcel.readString()
        lastActivationType = parcel.readString()
        activityType = parcel.readString()
        brtData = parcel.readString()
        isSubscribable = parcel.readByte()!= 0.toByte()
        replenishThreshold = parcel.readString()
        replenishValueMin = parcel.readString()
    }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(key_id)
        parcel.writeString(identifier)
        parcel.writeString(ticketIdentifier)
        parcel.writeString(type)
        parcel.writeString(description)
        parcel.writeString(balance)
        parcel.writeInt(instanceCount)
        parcel.writeLong(slot)
        parcel.writeString(status)
        parcel.writeParcelable(attributes, flags)
        parcel.writeLong(agencyId)
        parcel.writeLong(designator)
        parcel.writeLong(group)
        parcel.writeLong(purchasedDate)
        // Elvis defaults keep nullable numbers writable as primitives; the reader then sees 0
        // rather than null.
        parcel.writeFloat(fare ?: 0f)
        parcel.writeFloat(valueOriginal)
        parcel.writeFloat(valueRemaining)
        parcel.writeString(ticketFarecode)
        parcel.writeInt(barcodeTimer ?: 0)
        parcel.writeString(productDescription)
        parcel.writeValue(ticketTypeId)
        parcel.writeValue(ticketSubTypeId)
        parcel.writeValue(isBRTEnabled)
        parcel.writeInt(expirationType)
        parcel.writeInt(expirationTime)
        parcel.writeFloat(price)
        parcel.writeInt(brtTimer)
        parcel.writeString(startDate)
        parcel.writeString(activationDate)
        parcel.writeString(expirationDate)
        parcel.writeString(activationType)
        parcel.writeLong(ticketEffectiveDate)
        parcel.writeLong(ticketExpiryDate)
        parcel.writeInt(activationCount ?: 0)
        parcel.writeLong(lastActivationTime)
        // Comparing with == true treats null as false, so the byte is 0 for both.
        parcel.writeByte(if (isHistory == true) 1 else 0)
        parcel.writeLong(timeout)
        parcel.writeString(member)
        parcel.writeString(ticketGroup)
        parcel.writeString(track)
        parcel.writeString(visibleStatus)
        parcel.writeString(stationId)
        parcel.writeString(stationName)
        parcel.writeString(stationAddress)
        parcel.writeString(direction)
        parcel.writeString(route)
        parcel.writeString(lastActivationType)
        parcel.writeString(activityType)
        parcel.writeString(brtData)
        parcel.writeByte(if (isSubscribable) 1 else 0)
        parcel.writeString(replenishThreshold)
        parcel.writeString(replenishValueMin)
    }

    /**
     * The parcel holds no file descriptors, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR makes Kotlin expose the static CREATOR field that
     * Android looks up to rebuild WalletContents from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<WalletContents> {
        /**
         * Used as the default for balance, replenishThreshold and replenishValueMin.
         */
        const val DEFAULT_ACTIVATION_TIME = "0"
        const val BONUS_TYPE = "bonusRide"
        const val CAPPED_TYPE = "cappedRide"

        /**
         * STORED_RIDE and STORED_RIDE_TYPE hold the same string, as do PERIOD_PASS and
         * PERIOD_PASS_TYPE, so comparisons against either constant of a pair match the same
         * values.
         */
        const val STORED_RIDE = "stored_ride"
        const val STORED_VALUE = "stored_value"
        const val PERIOD_PASS = "period_pass"
        const val PENDING_ACTIVATION = "pending_activation"

        const val NORMAL = "NORMAL"
        const val BRT = "BRT"

        //Values for the status
        const val ACTIVE_STATUS = "Active"
        const val EXIPRED_STATUS = "Expired"
        const val ASSIGNED_PENDING_STATUS = "SignedPending"
        /**
         * Same string as the visibleStatus default.
         */
        const val PENDING_STATUS = "Pending"
        const val HISTORY_STATUS = "History"

        const val PAY_AS_YOU_GO_TYPE = "payAsYouGo"
        const val PERIOD_PASS_TYPE = "period_pass"
        const val PASS_TYPE = "pass"
        const val STORED_RIDE_TYPE = "stored_ride"

        //Values for the activityTypes
        const val ACTIVITY_TYPE_CHARGE = "Charge"
        /**
         * The two BRT entries below sit with the activity types, and their values contain spaces,
         * unlike Charge and Deactivate.
         */
        const val ACTIVITY_TYPE_DEACTIVATE = "Deactivate"
        const val BRT_DEACTIVATION = "BRT Deactivate"
        const val BRT_SCAN = "BRT Scan"


        /**
         * Delegates to the parcel constructor, which reads the fields in writeToParcel order.
         */
        override fun createFromParcel(parcel: Parcel): WalletContents {
            return WalletContents(parcel)
        }

        /**
         * The array starts with all slots null; the caller fills them.
         */
        override fun newArray(size: Int): Array<WalletContents?> {
            return arrayOfNulls(size)
        }
    }

    fun clone():WalletContents{
        val content = Gson().toJson(this,WalletContents::class.java)
        val clone :WalletContents = Gson().fromJson(content, WalletContents::class.java)
        return clone
    }


}
