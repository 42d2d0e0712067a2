package com.prinovik.fare_cap.repo

import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.fare_cap.models.FareCapData
import com.prinovik.fare_cap.models.FareCapResponse
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.utils.MyLog
import io.reactivex.Observable

/**
 * Faresets repository class
 */

class FareSetRepository(
    private val hostApi: GFAPIInterface,
    private val appDatabase: AppDatabase?
) {


    private fun getThreshHolds(captierId: Int): List<FareCapResponse.Result.Threshold>? {
        return appDatabase?.thresholdsDao()?.getThresholds(captierId)
    }

    /**
     * Gets the cap tiers from the local database
     */
    private fun getCaptiers(): List<FareCapResponse.Result.Captier>? {
        return appDatabase?.captiersDao()?.getCapTiers()
    }

    /**
     * Gets the fareset with the given id from the local database
     */
    private fun getFareset(faresetId: Int?): FareCapResponse.Result.Fareset? {
        var fareset: FareCapResponse.Result.Fareset? = null
        if (faresetId != null) {
            // A null id returns null without a database lookup.
            fareset = appDatabase?.faresetDao()?.getFareset(faresetId!!)

        }
        return fareset
    }

    /**
     * Builds the FareCapData from the local database
     */
    fun getFareCapData(): ArrayList<FareCapData> {
        val capArray = arrayListOf<FareCapData>()
        var capTiers = getCaptiers()
        if (capTiers != null)
            // One entry is built per cap tier, with faresets in threshold order. A missing fareset
            // is still added as null.
            for (i in capTiers) {
                var allFareSets = arrayListOf<FareCapResponse.Result.Fareset?>()
                val thresholds = getThreshHolds(i.captierId)

                thresholds?.forEach {
                    val res = getFareset(it.faresetId)
                    // The cap target comes from the threshold, not the fareset row.
                    res?.amountNeeded = it.amountNeeded //setting the Amount needed for price caping
                    allFareSets.add(res)
                }
                val fcD = FareCapData(i, allFareSets)
                capArray.add(fcD)
            }
        return capArray
    }

    /**
     * Gets the FareCap data from the server and stores it in the local database
     */
    fun getFaresetData(walletId: String, tenant: String): Observable<FareCapResponse> {

        // doOnNext replaces the local tables before subscribers receive the response.
        return Observable.concatArrayEager(
            hostApi.getFareCapData(
                walletId, tenant
            ).doOnNext { it: FareCapResponse ->
                MyLog.e("Response * ", it.toString())
                clearOldFaresetData(it)
            }
        )
    }

    /**
     * Changes To Fare Set Data Table when new data from the server comes
     * @param fareCapResponse: response from the server
     */
    private fun clearOldFaresetData(fareCapResponse: FareCapResponse?) {
        // All three tables are emptied before inserting. A null response leaves them empty.
        appDatabase?.faresetDao()?.delete()
        appDatabase?.captiersDao()?.delete()
        appDatabase?.thresholdsDao()?.delete()
        if (fareCapResponse != null)
            setFareSetData(fareCapResponse)

    }

    /**
     * Changes To Fare Set Data Table when new data from the server comes
     * @param fareCapResponse: response from the server
     */
    private fun setFareSetData(fareCapResponse: FareCapResponse) {
        appDatabase?.faresetDao()?.addFaresets(fareCapResponse.result?.faresets.orEmpty())
        appDatabase?.captiersDao()?.addCapTiers(fareCapResponse.result?.captiers.orEmpty())
        appDatabase?.thresholdsDao()?.addThresholds(fareCapResponse.result?.thresholds.orEmpty())

    }

    /**
     * function which calculate the charable amount for the given objct
     * @param obj
     * @return Float
     */
    fun getChargeableAmount(obj: Products): Float {
        val thresholds = appDatabase?.thresholdsDao()?.getThreshold(obj.getFaresetId()!!)!!
        // A fareset with no thresholds is never capped, so the full price is charged.
        if (thresholds.isEmpty())
            return obj.getPrice()

        val capTiersList = arrayListOf<FareCapResponse.Result.Captier>()
        thresholds.forEach {
            val cTier = appDatabase?.captiersDao()?.getCapTier(it.captierId)
            // A tier counts only while its accrual end, in epoch millis, is still in the future. A
            // null end is treated as 0, so that tier is skipped.
            if (cTier != null && (cTier.accuralEnd ?: 0L) > System.currentTimeMillis()) {
                // The cap target lives on the threshold for this fareset, so it is copied onto the
                // tier before the calculation.
                cTier.amountNeeded = it.amountNeeded
                capTiersList.add(cTier)
            }
        }

        // If none of the linked tiers is active, the full price is charged.
        if (capTiersList.isEmpty())
            return obj.getPrice()

        return calculateChargeableAmount(capTiersList, obj)
    }

    /**
     * function which calculate the charable amount for the given objct
     * @param capTiersList
     * @param products
     */
    private fun calculateChargeableAmount(
        capTiersList: ArrayList<FareCapResponse.Result.Captier>,
        products: Products
    ): Float {
        var finalCharge = products.getPrice()


        capTiersList.forEach {
            // Each active tier limits the charge to what it still needs to reach its cap, and the
            // smallest remainder wins. For example, with price 5.0, tier A needing 20 with 17
            // accrued leaves 3, and tier B needing 50 with 10 accrued leaves 40, so the charge is
            // 3.0.
            if (it.amountNeeded!! - it.accuredAmount!! < finalCharge) {
                finalCharge = (it.amountNeeded!! - it.accuredAmount!!).toFloat().coerceAtLeast(0f)
            }
        }

        return finalCharge
    }

    /**
     * function to update accured amount in the db after purchasing a product
     * @param walletContents
     * @param product
     */
    fun updateAccruedAmount(
        walletContents: WalletContents,
        product: Products?
    ) {
        val thresholds = appDatabase?.thresholdsDao()?.getThreshold(product!!.getFaresetId()!!)!!
        if (thresholds.isNotEmpty()) {
            thresholds.forEach {
                val capT = appDatabase?.captiersDao()?.getCapTier(it.captierId)
                if (capT != null && (capT.accuralEnd ?: 0L) > System.currentTimeMillis()) {
                    // The fare paid is added to every active tier linked to the product's fareset,
                    // and the tier is written back. A null accrued amount stays null.
                    capT.accuredAmount = capT.accuredAmount?.plus((walletContents.fare!!))
                    appDatabase?.captiersDao()?.addCaptiers(capT)
                }
            }
        }
    }

}
