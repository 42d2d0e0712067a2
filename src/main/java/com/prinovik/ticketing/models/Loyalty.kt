/*
 * Holds one loyalty record keyed by wallet and ticket, with Gson mapping each field from the JSON
 * name given; the class is open so it can be subclassed.
 */
package com.prinovik.ticketing.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class Loyalty {

    /**
     * Plain integer constants 0, 1 and 2; nothing in this class reads them.
     */
    companion object {
        const val NO = 0
        const val YES = 1
        const val FREE = 2
    }

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("walletId")
    @Expose
    var walletId: String? = null

    @SerializedName("ticketiId")
    @Expose
    var ticketiId: String? = null

    @SerializedName("product_id")
    @Expose
    var product_id: String? = null

    @SerializedName("status")
    @Expose
    var status: Int = 0

    @SerializedName("capped")
    @Expose
    var capped: Int = 0

    @SerializedName("bonus")
    @Expose
    var bonus: Int = 0

    @SerializedName("activated_time")
    @Expose
    var activated_time: Long = 0


}
