/*
 * Acts as the view model behind a passes and wallet screen, loading balance, passes, product
 * lists, activity history and wallet status, and tracking capped and bonus ride loyalty. Each
 * loader method builds a fresh DisposableObserver, subscribes it to a repository stream on a new
 * thread, and publishes the result into a MutableLiveData while toggling the inherited loader
 * flag. Loyalty rules are read from stored JSON by isCappedApplied and isBonusApplied, which also
 * refresh the limit and delay fields. addProductToLoyalty reads those fields and the maps filled
 * by getAllCappedRide and getAllBonusRide, so those must run first.
 */
package com.prinovik.ticketing.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.prinovik.autobuy.model.Result
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.repo.PurchaseRepository
import com.prinovik.ticketing.models.AccountBalance
import com.prinovik.ticketing.models.ActivityResponse
import com.prinovik.ticketing.models.EncryptionKeyResponse
import com.prinovik.ticketing.models.Loyalty
import com.prinovik.ticketing.models.WalletActivity
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.ticketing.repo.LoyaltyRepo
import com.prinovik.ticketing.repo.TicketHistoryRepo
import com.prinovik.ticketing.repo.TicketsRepo
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities
import com.prinovik.walletinstructions.model.CreateWalletResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.LinkedList
import java.util.concurrent.TimeUnit

import org.cdta.iride.R
import org.json.JSONException

class PassesViewModel(
    mContext: Application,
    private val ticketsRepo: TicketsRepo,
    private val purchaseRepository: PurchaseRepository,
    private val loyaltyRepo: LoyaltyRepo,
    private val ticketHistoryRepo: TicketHistoryRepo,
    private val db: AppDatabase
) : BaseViewModel(mContext) {

    /**
     * Each lateinit observer field is reassigned on every call to its loader method, so it only
     * ever refers to the most recent subscription.
     */
    private lateinit var passesDisposableObserver: DisposableObserver<List<WalletContents>>

    private lateinit var walletStatusDisposableObserver: DisposableObserver<CreateWalletResponse>

    private lateinit var accountBalanceDisposableObserver: DisposableObserver<AccountBalance>

    private lateinit var historyDisposableObserver: DisposableObserver<List<WalletActivity>>

    private lateinit var activitiesDisposableObserver: DisposableObserver<ActivityResponse>
    private lateinit var productDisposableObserver: DisposableObserver<List<Products>>
    private lateinit var pygProductDisposableObserver: DisposableObserver<List<Products>>
    private lateinit var encryptionKeyDisposableObserver: DisposableObserver<EncryptionKeyResponse>

    private lateinit var payAsYouGoProductsDisposableObserver: DisposableObserver<List<Products>>

    /**
     * Shared by getPayAsYouGoProducts_2 and getPayAsYouGoValueProducts, so it holds whichever
     * observer was created last.
     */
    private lateinit var payAsYouGoProductsToDisplayDisposableObserver: DisposableObserver<List<Products>>

    internal val historyResponse = MutableLiveData<List<WalletActivity>>()

    var productResponse = MutableLiveData<List<Products>>()
    var walletContentsResponse = MutableLiveData<List<WalletContents>>()
    var walletStatusResponse = MutableLiveData<CreateWalletResponse>()

    var payAsYouGoProductForAutobuy = Products()

    var payAsYouGoProducts = MutableLiveData<List<Products>>()
    var payAsYouGoProductsToDisplay = MutableLiveData<List<Products>>()

    var payAsYouGoProductsToValue = MutableLiveData<List<Products>>()

    var payAsYouGoWallet = WalletContents()
    val pygProducts = MutableLiveData<List<Products>>()

    /**
     * Filled only by getAllCappedRide and getAllBonusRide; reading either map before those run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var cappedRideData: Map<Int, List<Loyalty>>
    lateinit var bonusRideData: Map<Int, List<Loyalty>>

    /**
     * Updated as side effects of isCappedApplied and isBonusApplied; the delays are in
     * milliseconds, converted from the JSON seconds value.
     */
    var cappedMaxLimit: Int = 0
    var cappedDelay: Long = 0
    var bonusMaxLimit: Int = 0
    var bonusRideDelay: Long = 0

    var applicationContext: Application = mContext

    var currentBalance = MutableLiveData<Float>()
    /**
     * Assigned from ticketsRepo.getAllActivities() in init, despite the wallet-contents type.
     */
    var walletContents : LiveData<List<WalletContents>>?
    var lWalletContents : LiveData<WalletContents>

    /**
     * setValue inside getBalanceFromPref requires the main thread, so the view model must be
     * constructed there; lWalletContents tracks the wallet row of type "stored_value".
     */
    init {
        currentBalance.value = getBalanceFromPref()
        walletContents = ticketsRepo.getAllActivities()
        lWalletContents = getPYGWallet("stored_value")
    }

    /**
     * Any failure reading or parsing the stored "account_balance", for example a missing or
     * non-numeric value, falls back to 0f; "12.50" becomes 12.5f. The value is also written into
     * currentBalance, so calling this refreshes observers.
     */
    fun getBalanceFromPref() : Float? {

        try {
            currentBalance.value =
                DataPreference.readData(applicationContext, "account_balance").toFloat()
        } catch (e: Exception){
            currentBalance.value = 0f
        }

        return currentBalance.value
    }

    /**
     * When online, the remote response itself is ignored: onNext reloads history from the local
     * database, which remains the single source for historyResponse. When offline it goes straight
     * to the database.
     */
    internal fun getWalletActivities() {
        if(utils.isConnectedToInternet()) {

            loader.postValue(true)

            activitiesDisposableObserver = object : DisposableObserver<ActivityResponse>() {
                override fun onComplete() {

                }

                override fun onNext(response: ActivityResponse) {
                    getActivitiesFromDB()
                    loader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    error.postValue(e.message)
                    loader.postValue(false)
                }
            }

            ticketHistoryRepo.getAllWalletActivities()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribe(activitiesDisposableObserver)
        }
        else{
            getActivitiesFromDB()
        }

    }

    /**
     * Publishes locally stored activities to historyResponse; loyalty configuration is
     * reinitialised before each publish so the capped and bonus fields match the data being shown.
     */
    fun getActivitiesFromDB(){
        loader.postValue(true)

        historyDisposableObserver = object : DisposableObserver<List<WalletActivity>>() {
            override fun onComplete() {
            }

            override fun onNext(response: List<WalletActivity>) {

                initLoyalty()
                historyResponse.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }
        }

        ticketHistoryRepo.getActivitiesFromDB()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(historyDisposableObserver)
    }

    /**
     * Delegates removal of every identifier in the list to the tickets repository.
     */
    fun deleteListOfIdentifiers(identifierList : LinkedList<String>){
        ticketsRepo.deleteListOfIdentifiers(identifierList)
    }

    internal fun getPYGWallet(type: String): LiveData<WalletContents> {
        return ticketsRepo.getPYGWallet(type)
    }

    private fun addLoyaltyData(loyaltyModel: Loyalty) {
        ticketsRepo.addLoyalty(loyaltyModel)
    }

    /**
     * Both methods require a non-null list, as the !! throws NullPointerException on null; the
     * returned map is also cached for addProductToLoyalty.
     */
    fun getAllCappedRide(products: List<Products>?): Map<Int, List<Loyalty>> {
        cappedRideData = ticketsRepo.getAllCappedRide(products!!)
        return cappedRideData
    }

    fun getAllBonusRide(products: List<Products>?): Map<Int, List<Loyalty>> {
        bonusRideData = ticketsRepo.getAllBonusRide(products!!)
        return bonusRideData
    }

    fun addWalletContent(walletContents: WalletContents) {
        ticketsRepo.insertWalletContent(walletContents)
    }

    // Marks the loyalty entry as capped/bonus when the list is empty or the configured delay has passed
    fun addProductToLoyalty(products: Products) {

        // A flag becomes 1 in the stored Loyalty row only when its rule applies; otherwise 0 is
        // recorded.
        var isCappedForceStop = false
        var isBonusForceStop = false

        // isCappedApplied must be evaluated first because it reloads cappedDelay from JSON. A
        // product id that is not numeric throws NumberFormatException, while a product missing
        // from cappedRideData is skipped.
        if (isCappedApplied() && products.isCappedRideEnabled()) {
            val loyaltyList = cappedRideData[products.getProductId()!!.toInt()]
            if (loyaltyList != null) {
                // Example: Delay 3600 gives cappedDelay 3,600,000 ms; if the last entry was
                // activated 1,000,000 ms ago, 3,600,000 <= 1,000,000 is false, so the flag stays
                // off unless the list is empty.
                if (loyaltyList.isEmpty() || cappedDelay <= System.currentTimeMillis() - loyaltyList[loyaltyList.size - 1].activated_time) {
                    isCappedForceStop = true
                }
            }
        }

        // Unlike the capped branch, bonusRideData must contain the product id, because the !!
        // throws when the entry is absent.
        if (isBonusApplied() && products.isBonusRideEnabled()) {
            val loyaltyList = bonusRideData[products.getProductId()!!.toInt()]!!
            // The list size is checked too: with Threshold 5, a sixth recorded entry sets the flag
            // regardless of the delay.
            if (loyaltyList.isEmpty() || loyaltyList.size > bonusMaxLimit || bonusRideDelay <= System.currentTimeMillis() - loyaltyList[loyaltyList.size - 1].activated_time) {
                isBonusForceStop = true
            }
        }

        // A Loyalty row is inserted for any product with either feature enabled, even when both
        // flags are 0.
        if (products.isBonusRideEnabled() || products.isCappedRideEnabled()) {
            insertLoyalty(products, if (isBonusForceStop) 1 else 0, if (isCappedForceStop) 1 else 0)
        }
    }

    /**
     * id, product_id and ticketiId are all derived from the ticket id, the last two as strings,
     * and activated_time uses the current epoch milliseconds that the delay checks later compare
     * against.
     */
    fun insertLoyalty(products: Products, bonusState: Int, cappedState: Int) {
        val loyalty = Loyalty()
        loyalty.activated_time = System.currentTimeMillis()
        loyalty.bonus = bonusState
        loyalty.capped = cappedState

        loyalty.id = products.getTicketId()
        loyalty.product_id = products.getTicketId().toString() + ""
        loyalty.ticketiId = products.getTicketId().toString() + ""

        addLoyaltyData(loyalty)
    }

    /**
     * TicketId and FareCode are required, and a missing one throws JSONException before any
     * preference is written, returning false. Threshold and Delay are optional: when absent the
     * previous field values stay, so an earlier non-zero threshold still makes this return true.
     */
    fun isCappedApplied(): Boolean {
        try {
            val objectJson =
                Utilities.getLoyaltyJson(getApplication(), "capped_ride_json")
            if (objectJson != null) {
                val type = objectJson.getString("TicketId")
                val farecodes = objectJson.getString("FareCode")
                if (objectJson.has("Threshold")) {
                    cappedMaxLimit = objectJson.getInt("Threshold")
                }
                if (objectJson.has("Delay")) {
                    // JSON delay is in seconds: 30 becomes 30,000 ms.
                    cappedDelay = objectJson.getLong("Delay") * 1000
                }


                DataPreference.writeData(getApplication(), "capped_ticket_id", type)
                DataPreference.writeData(
                    getApplication(),
                    "capped_farecode",
                    farecodes
                )

                if (cappedMaxLimit != 0) return true
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }

    fun isBonusApplied(): Boolean {
        // All four keys are required. Fields are assigned in order, so if Delay is missing
        // bonusMaxLimit has already been updated even though false is returned and no preferences
        // are written.
        val objectJson = Utilities.getLoyaltyJson(getApplication(), "bonus_ride_json")
        if (objectJson != null) {
            try {
                val type = objectJson.getString("TicketId")
                val farecodes = objectJson.getString("FareCode")
                bonusMaxLimit = objectJson.getInt("Threshold")
                bonusRideDelay = objectJson.getLong("Delay") * 1000


                DataPreference.writeData(getApplication(), "bonus_ticket_id", type)
                DataPreference.writeData(
                    getApplication(),
                    "bonus_farecode",
                    farecodes
                )

                // A Threshold of 0 disables the bonus rule even when the rest of the JSON is
                // valid.
                if (bonusMaxLimit != 0) return true
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return false
    }


    /**
     * The boolean results are discarded; the calls run for their side effects of refreshing limit
     * and delay fields and saving ticket ids and fare codes to preferences.
     */
    fun initLoyalty() {
        loyaltyRepo.initLoyaltyOnFirstLoad()
        isBonusApplied()
        isCappedApplied()
    }

    /**
     * Errors here go only to handleError; unlike most loaders, nothing is posted to error.
     */
    fun getWalletContents_2() {
        loader.postValue(true)

        passesDisposableObserver = object : DisposableObserver<List<WalletContents>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<WalletContents>) {
                // postValue is used so the update is safe from whichever thread delivers the item.
                walletContentsResponse.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                handleError(e)
                loader.postValue(false)
            }
        }

        ticketsRepo.getWalletContents()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(passesDisposableObserver)
    }

    /**
     * Does not raise the loader itself but clears it on result or error. Here debounce runs before
     * observeOn, the opposite order from most loaders in this class.
     */
    fun getProductsByPayAsGoValueType() {

        payAsYouGoProductsDisposableObserver = object : DisposableObserver<List<Products>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Products>) {
                payAsYouGoProducts.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }
        }

        ticketsRepo.getProductsFromDbByType()
            .subscribeOn(Schedulers.newThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(payAsYouGoProductsDisposableObserver)
    }

    /**
     * Same pattern as above, publishing to pygProducts; the loader is cleared but never raised
     * here.
     */
    fun getPYGProduct() {
        pygProductDisposableObserver = object : DisposableObserver<List<Products>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Products>) {
                pygProducts.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }
        }

        ticketsRepo.getPYGProduct()
            .subscribeOn(Schedulers.newThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(pygProductDisposableObserver)

    }

    /**
     * The product request is keyed by the wallet id stored in preferences under "walletId"; the
     * two log lines record that id and the tenant string resource.
     */
    fun getProducts() {

        MyLog.d("DATA", DataPreference.readData(getApplication(), "walletId"))
        MyLog.d("DATA", applicationContext.resources.getString(R.string.tenant))
        loader.postValue(true)

        productDisposableObserver = object : DisposableObserver<List<Products>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Products>) {
                productResponse.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                handleError(e)
                error.postValue(e.message)
                loader.postValue(false)
            }
        }
        purchaseRepository.getProducts(DataPreference.readData(getApplication(), "walletId"))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(productDisposableObserver)
    }

    /**
     * Loads products of type 2 from the purchase repository into payAsYouGoProductsToDisplay;
     * getPayAsYouGoValueProducts runs the same flow with type 3.
     */
    fun getPayAsYouGoProducts_2() {

        MyLog.d("DATA", DataPreference.readData(getApplication(), "walletId"))
        MyLog.d("DATA", applicationContext.resources.getString(R.string.tenant))
        loader.postValue(true)

        payAsYouGoProductsToDisplayDisposableObserver = object : DisposableObserver<List<Products>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Products>) {
                payAsYouGoProductsToDisplay.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }
        }

        purchaseRepository.getProductsFromDbByType(2)
            .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(payAsYouGoProductsToDisplayDisposableObserver)
    }

    /**
     * Offline, nothing happens and currentBalance keeps its preference-derived value. A null
     * balance in the response posts null.
     */
    fun getAccountBalance() {
        if(utils.isConnectedToInternet()) {

            loader.postValue(true)

            accountBalanceDisposableObserver = object : DisposableObserver<AccountBalance>() {
                override fun onComplete() {

                }
                override fun onNext(response: AccountBalance) {
                    currentBalance.postValue(response.balance?.toFloat())
                    loader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    handleError(e)
                    error.postValue(e.message)
                    loader.postValue(false)
                }
            }

            ticketsRepo.getAccountBalance()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribe(accountBalanceDisposableObserver)
        }
    }

    /**
     * Publishes the wallet status response; failures go both to handleError and to the error
     * message LiveData.
     */
    fun getWalletStatus() {
        loader.postValue(true)

        walletStatusDisposableObserver = object : DisposableObserver<CreateWalletResponse>() {
            override fun onComplete() {

            }

            override fun onNext(response: CreateWalletResponse) {
                walletStatusResponse.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                handleError(e)
                error.postValue(e.message)
                loader.postValue(false)
            }
        }

        ticketsRepo.getWalletStatus()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(walletStatusDisposableObserver)
    }

    /**
     * Pure delegation to the tickets repository.
     */
    fun convertData(list: List<WalletContents>): List<WalletContents> {
        return ticketsRepo.convertData(list)
    }

    /**
     * Any exception from the repository yields 0, so callers cannot tell an empty history from a
     * failed lookup.
     */
    fun getMaxInActivityId(): Long {
        try{
            return ticketHistoryRepo.getMaxActivityId()
        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * The response is not used in onNext; only failures are reported, and the loader is never
     * touched.
     */
    fun getEncryptionKey() {

        encryptionKeyDisposableObserver = object : DisposableObserver<EncryptionKeyResponse>() {
            override fun onNext(response: EncryptionKeyResponse) {

            }

            override fun onError(e: Throwable) {
                handleError(e)
                error.postValue(e.message)
            }

            override fun onComplete() {
            }
        }

        ticketsRepo.getEncryptionKey()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(encryptionKeyDisposableObserver)
    }

    /**
     * Keeps entries whose barcode window is still open: lastActivationTime + barcodeTimer * 1000 >
     * now. Activated at T with a timer of 90, an entry qualifies until T + 90,000 ms. Only "BRT
     * Scan" or "NORMAL" activation types, compared case-insensitively, can qualify.
     */
    fun getSelectedWalletContent(productId: String): WalletContents {
        val walletContent = ticketsRepo.getSelectedWalletContent(productId)
        val mWalletContent: ArrayList<WalletContents> = ArrayList()

        for (mContent in walletContent){
            if("BRT Scan".equals(mContent.lastActivationType, true)) {
                // A null barcodeTimer throws NullPointerException through the !!.
                if (mContent.lastActivationTime + ((mContent.barcodeTimer!!) * 1000) > System.currentTimeMillis()) {
                    mWalletContent.add(mContent)
                }
            } else {
                if(mContent.lastActivationTime + ((mContent.barcodeTimer!!)*1000) > System.currentTimeMillis()
                    && "NORMAL".equals(mContent.lastActivationType,true)){
                    mWalletContent.add(mContent)
                }
            }
        }

        // Returns the first match; when no entry is within its window, get(0) throws
        // IndexOutOfBoundsException.
        return mWalletContent.get(0)
    }

    /**
     * Runs the DAO query synchronously on the caller's thread.
     */
    fun getSubscriptions():List<Result>{
        return db.subscriptionDao().getSubscriptions()
    }

    /**
     * Same flow as getPayAsYouGoProducts_2 but for type 3, publishing to
     * payAsYouGoProductsToValue.
     */
    fun getPayAsYouGoValueProducts() {
        loader.postValue(true)

        payAsYouGoProductsToDisplayDisposableObserver = object : DisposableObserver<List<Products>>() {
            override fun onComplete() {

            }

            override fun onNext(response: List<Products>) {
                payAsYouGoProductsToValue.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }
        }



        purchaseRepository.getProductsFromDbByType(3)
            .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(payAsYouGoProductsToDisplayDisposableObserver)

    }

    /**
     * Synchronous delegation to the purchase repository.
     */
    fun isPayAsYouGoProductAvailable(): Boolean {
        return purchaseRepository.isPayAsYouGoProductAvailable()
    }

}
