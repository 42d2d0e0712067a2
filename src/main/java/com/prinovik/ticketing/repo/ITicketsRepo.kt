/*
 * Declares the ticketing repository contract, which mixes two styles. Network and database work is
 * returned as RxJava Observables: the encryption key, wallet status and release, balance,
 * contents, event charges and products. Helpers that build strings, integer flags or Loyalty maps
 * from JSON and product lists return synchronously.
 */
package com.prinovik.ticketing.repo

import com.prinovik.barcode.model.EventSyncRequest
import com.prinovik.base.model.BaseResponse
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.AccountBalance
import com.prinovik.ticketing.models.EncryptionKeyResponse
import com.prinovik.ticketing.models.Events
import com.prinovik.ticketing.models.Loyalty
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.utils.EncryptionSet
import com.prinovik.walletinstructions.model.AssignWalletResponse
import com.prinovik.walletinstructions.model.CreateWalletResponse

import io.reactivex.Observable

import java.util.ArrayList

import org.json.JSONObject

interface ITicketsRepo {
    fun getEncryptionData(orgID: String, keyID: String, currentEncryptionSet: EncryptionSet, passCodeString: String): String
    fun getEncryptionKey(): Observable<EncryptionKeyResponse>
    /**
     * Both JSON checks accept a nullable object and return an Int rather than a Boolean, so each
     * implementation decides what a null object maps to.
     */
    fun isCappedApplied(cappedObject: JSONObject?): Int
    fun isBonusApplied(objectBonus: JSONObject?): Int
    /**
     * Capped and bonus results are grouped into lists of Loyalty entries under Int keys derived
     * from the given products.
     */
    fun getAllCappedRide(productsList: List<Products>): Map<Int, List<Loyalty>>
    fun getAllBonusRide(productsList: List<Products>): Map<Int, List<Loyalty>>
    fun releaseWallet(currentWallet: String): Observable<AssignWalletResponse>
    fun getWalletStatus(): Observable<CreateWalletResponse>
    /**
     * The timestamp is passed in by the caller rather than read inside, so the same ticket can
     * yield different strings at different times.
     */
    fun getBarcodeSting(ticket: WalletContents, timeStamp: Long): String
    fun getAccountBalance(): Observable<AccountBalance>
    fun getWalletContents(): Observable<List<WalletContents>>
    fun addEvent(events: Events)
    fun doEventCharge(arrayList: ArrayList<EventSyncRequest>, identifier: String): Observable<BaseResponse>
    /**
     * These two overloads differ only in whether an Int value narrows the product query.
     */
    fun getProductsFromDbByType(paygValue: Int): Observable<List<Products>>
    fun getProductsFromDbByType(): Observable<List<Products>>
    fun passCodeString(barcodeData: String): String
}
