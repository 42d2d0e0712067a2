/*
 * Models one purchasable product that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. Every field is private and reached only through a plain getter and
 * setter pair. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order, because a Parcel carries no field names. The companion CREATOR calls that constructor to
 * rebuild an instance.
 */
package com.prinovik.purchase.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Silences deprecation warnings, such as those for the Parcel.readValue(ClassLoader) calls below;
 * the class is open, but CREATOR always rebuilds a plain Products, so a subclass read back from a
 * Parcel loses its own type.
 */
@Suppress("DEPRECATION")
open class Products() : Parcelable {
    @SerializedName("_id")
    private var key_id = 0

    @Expose
    @SerializedName("productId")
    private var productId: String? = null
    /**
     * Has no Gson annotations, so default Gson looks for a JSON key named totalSelections; a null
     * here is written to a Parcel as 0 and reads back as 0.
     */
    private var totalSelections: Int? = 0

    @Expose
    @SerializedName("keytype")
    private var keytype = 0

    @Expose
    @SerializedName("barcodeTimer")
    private var barcodeTimer = 0

    @Expose
    @SerializedName("designator")
    private var designator: String? = null

    @Expose
    @SerializedName("displayOrder")
    private var displayOrder = 0

    @Expose
    @SerializedName("fareCode")
    private var fareCode: String? = null

    @Expose
    @SerializedName("isActivationOnly")
    private var isActivationOnly = false

    @Expose
    @SerializedName("isBonusRideEnabled")
    private var isBonusRideEnabled = false

    @Expose
    @SerializedName("isCappedRideEnabled")
    private var isCappedRideEnabled = false

    @Expose
    @SerializedName("offeringId")
    private var offeringId = 0

    /**
     * Stored as a Float and parcelled with writeFloat.
     */
    @Expose
    @SerializedName("price")
    private var price = 0f

    @Expose
    @SerializedName("productDescription")
    private var productDescription: String? = null

    @Expose
    @SerializedName("ticketId")
    private var ticketId = 0

    @Expose
    @SerializedName("ticketSubTypeId")
    private var ticketSubTypeId: String? = null

    @Expose
    @SerializedName("ticketTypeDescription")
    private var ticketTypeDescription: String? = null

    @Expose
    @SerializedName("ticketTypeId")
    private var ticketTypeId: String? = null

    @Expose
    @SerializedName("isAddedInFavourite")
    private var isAddedInFavourite = false

    @Expose
    @SerializedName("brtTimer")
    private var brtTimer = 0

    @Expose
    @SerializedName("isBRTEnabled")
    private var isBRTEnabled = false

    @Expose
    @SerializedName("isSubscribable")
    private var isSubscribable = false

    /**
     * Starts as "0"; because Products has an empty constructor, Gson keeps this default when the
     * JSON omits the key, while an explicit JSON null overwrites it with null.
     */
    @Expose
    @SerializedName("replenishThreshold")
    private var replenishThreshold: String? = "0"

    @Expose
    @SerializedName("replenishValueMin")
    private var replenishValueMin: String? = "0"

    /**
     * Nullable, so it is parcelled with writeValue instead of writeInt, which lets a null be
     * written and read back as null.
     */
    @Expose
    @SerializedName("faresetId")
    private var faresetId: Int? = 0


    @Expose
    @SerializedName("passbackTime")
    private var passbackTime = 0

    @Expose
    @SerializedName("expirationType")
    private var expirationType: Int? = 0

    /**
     * Like faresetId it goes through writeValue; its Long type must match the as? Long cast in the
     * Parcel constructor, or the value reads back as null.
     */
    @Expose
    @SerializedName("expirationTime")
    private var expirationTime: Long? = 0

    /**
     * These accessors neither check nor convert anything, so whatever the caller passes, including
     * null for the nullable fields, is stored as it is.
     */
    fun getKey_id(): Int {
        return key_id
    }

    fun setKey_id(key_id: Int) {
        this.key_id = key_id
    }

    fun getProductId(): String? {
        return productId
    }

    fun setProductId(productId: String?) {
        this.productId = productId
    }

    fun getTotalSelections(): Int? {
        return totalSelections
    }

    fun setTotalSelections(totalSelections: Int?) {
        this.totalSelections = totalSelections
    }

    fun getKeytype(): Int {
        return keytype
    }

    fun setKeytype(keytype: Int) {
        this.keytype = keytype
    }

    fun getBarcodeTimer(): Int {
        return barcodeTimer
    }

    fun setBarcodeTimer(barcodeTimer: Int) {
        this.barcodeTimer = barcodeTimer
    }

    fun getDesignator(): String? {
        return designator
    }

    fun setDesignator(designator: String?) {
        this.designator = designator
    }

    fun getDisplayOrder(): Int {
        return displayOrder
    }

    fun setDisplayOrder(displayOrder: Int) {
        this.displayOrder = displayOrder
    }

    fun getFareCode(): String? {
        return fareCode
    }

    fun setFareCode(fareCode: String?) {
        this.fareCode = fareCode
    }

    /**
     * The private property with the same name as this getter produces no JVM getter, so the two do
     * not clash.
     */
    fun isActivationOnly(): Boolean {
        return isActivationOnly
    }

    fun setActivationOnly(activationOnly: Boolean) {
        isActivationOnly = activationOnly
    }

    fun isBonusRideEnabled(): Boolean {
        return isBonusRideEnabled
    }

    fun setBonusRideEnabled(bonusRideEnabled: Boolean) {
        isBonusRideEnabled = bonusRideEnabled
    }

    fun isCappedRideEnabled(): Boolean {
        return isCappedRideEnabled
    }

    fun setCappedRideEnabled(cappedRideEnabled: Boolean) {
        isCappedRideEnabled = cappedRideEnabled
    }

    fun getOfferingId(): Int {
        return offeringId
    }

    fun setOfferingId(offeringId: Int) {
        this.offeringId = offeringId
    }

    fun getPrice(): Float {
        return price
    }

    fun setPrice(price: Float) {
        this.price = price
    }

    fun getProductDescription(): String? {
        return productDescription
    }

    fun setProductDescription(productDescription: String?) {
        this.productDescription = productDescription
    }

    fun getTicketId(): Int {
        return ticketId
    }

    fun setTicketId(ticketId: Int) {
        this.ticketId = ticketId
    }

    fun getTicketSubTypeId(): String? {
        return ticketSubTypeId
    }

    fun setTicketSubTypeId(ticketSubTypeId: String?) {
        this.ticketSubTypeId = ticketSubTypeId
    }

    fun getTicketTypeDescription(): String? {
        return ticketTypeDescription
    }

    fun setTicketTypeDescription(ticketTypeDescription: String?) {
        this.ticketTypeDescription = ticketTypeDescription
    }

    fun getTicketTypeId(): String? {
        return ticketTypeId
    }

    fun setTicketTypeId(ticketTypeId: String?) {
        this.ticketTypeId = ticketTypeId
    }

    fun isAddedInFavourite(): Boolean {
        return isAddedInFavourite
    }

    fun setAddedInFavourite(addedInFavourite: Boolean) {
        isAddedInFavourite = addedInFavourite
    }

    fun getBrtTimer(): Int {
        return brtTimer
    }

    fun setBrtTimer(brtTimer: Int) {
        this.brtTimer = brtTimer
    }

    fun isBRTEnabled(): Boolean {
        return isBRTEnabled
    }

    fun setBRTEnabled(BRTEnabled: Boolean) {
        isBRTEnabled = BRTEnabled
    }

    fun isSubscribable(): Boolean {
        return isSubscribable
    }

    fun setSubscribable(subscribable: Boolean) {
        isSubscribable = subscribable
    }


    /**
     * Returns the raw string, so callers must parse it themselves and handle null as well as the
     * "0" default.
     */
    fun getReplenishThreshold(): String? {
        return replenishThreshold
    }
    fun setReplenishThreshold(replenishThreshold: String?) {
        this.replenishThreshold = replenishThreshold
    }

    fun getReplenishValueMin(): String? {
        return replenishValueMin
    }

    fun setReplenishValueMin(replenishValueMin: String?) {
        this.replenishValueMin = replenishValueMin
    }

    fun getFaresetId(): Int? {
        return faresetId
    }

    fun setFaresetId(faresetId: Int?) {
        this.faresetId = faresetId
    }
    fun getPassbackTime(): Int {
        return passbackTime
    }

    fun setPassbackTime(passbackTime: Int) {
        this.passbackTime = passbackTime
    }

    fun getExpirationType(): Int? {
        return expirationType
    }

    fun setExpirationType(expirationType: Int?) {
        this.expirationType = expirationType
    }

    fun getExpirationTime(): Long? {
        return expirationTime
    }

    fun setExpirationTime(expirationTime: Long?) {
        this.expirationTime = expirationTime
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; reading one field out of turn
     * shifts every later read onto the wrong bytes. The empty constructor runs first, so field
     * defaults are set and then overwritten.
     */
    constructor(`in`: Parcel) : this() {
        key_id = `in`.readInt()
        productId = `in`.readString()
        // Reads a plain int, so a totalSelections that was null before writing comes back as 0,
        // never null.
        totalSelections = `in`.readInt()
        keytype = `in`.readInt()
        barcodeTimer = `in`.readInt()
        designator = `in`.readString()
        displayOrder = `in`.readInt()
        fareCode = `in`.readString()
        // Each boolean travels as one byte: writeToParcel stores 1 or 0, and any nonzero byte
        // reads back as true.
        isActivationOnly = `in`.readByte().toInt() != 0
        isBonusRideEnabled = `in`.readByte().toInt() != 0
        isCappedRideEnabled = `in`.readByte().toInt() != 0
        offeringId = `in`.readInt()
        price = `in`.readFloat()
        productDescription = `in`.readString()
        ticketId = `in`.readInt()
        ticketSubTypeId = `in`.readString()
        ticketTypeDescription = `in`.readString()
        ticketTypeId = `in`.readString()
        isAddedInFavourite = `in`.readByte().toInt() != 0
        brtTimer = `in`.readInt()
        isBRTEnabled = `in`.readByte().toInt() != 0
        isSubscribable = `in`.readByte().toInt() != 0
        replenishThreshold = `in`.readString()
        replenishValueMin = `in`.readString()
        // readValue returns null when the writer stored null, and the safe cast keeps that null; a
        // value of another type also becomes null instead of throwing.
        faresetId = `in`.readValue(Int::class.java.classLoader) as? Int
        passbackTime = `in`.readInt()
        expirationType = `in`.readValue(Int::class.java.classLoader) as? Int
        expirationTime = `in`.readValue(Long::class.java.classLoader) as? Long
    }

    /**
     * No field is a file descriptor, so no content flag is reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes every field in the order the Parcel constructor reads them; the flags argument is not
     * used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(key_id)
        dest.writeString(productId)
        // always written so the reading side stays aligned
        dest.writeInt(totalSelections ?: 0)
        dest.writeInt(keytype)
        dest.writeInt(barcodeTimer)
        dest.writeString(designator)
        dest.writeInt(displayOrder)
        dest.writeString(fareCode)
        dest.writeByte((if (isActivationOnly) 1 else 0).toByte())
        dest.writeByte((if (isBonusRideEnabled) 1 else 0).toByte())
        dest.writeByte((if (isCappedRideEnabled) 1 else 0).toByte())
        dest.writeInt(offeringId)
        dest.writeFloat(price)
        dest.writeString(productDescription)
        dest.writeInt(ticketId)
        dest.writeString(ticketSubTypeId)
        dest.writeString(ticketTypeDescription)
        dest.writeString(ticketTypeId)
        dest.writeByte((if (isAddedInFavourite) 1 else 0).toByte())
        dest.writeInt(brtTimer)
        dest.writeByte((if (isBRTEnabled) 1 else 0).toByte())
        dest.writeByte((if (isSubscribable) 1 else 0).toByte())
        dest.writeString(replenishThreshold)
        dest.writeString(replenishValueMin)
        // writeValue stores a type tag before the value, so a null faresetId can be written and
        // recognised on read, which writeInt could not do.
        dest.writeValue(faresetId)
        dest.writeInt(passbackTime)
        dest.writeValue(expirationType)
        dest.writeValue(expirationTime)
    }

    /**
     * Naming the companion CREATOR exposes it as a static CREATOR field on Products, where Android
     * looks for a Parcelable's factory.
     */
    companion object CREATOR : Parcelable.Creator<Products> {

        const val PAYG_PASS = 2
        const val PAYG_VALUE = 3
        const val PERIODIC = 1
        const val STORED_VALUE = "Stored Value"

        override fun createFromParcel(parcel: Parcel): Products {
            return Products(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the Parcel framework to
         * fill when it reads a Parcelable array.
         */
        override fun newArray(size: Int): Array<Products?> {
            return arrayOfNulls(size)
        }
    }
}
