/*
 * Supplies a card-details screen with data. At construction it fills LiveData with stored account
 * values and combined card name and type strings, loads the capped and bonus loyalty JSON, and
 * records the capped limit. The product and wallet-release requests subscribe on a new thread and
 * are observed on the main thread. Each posts its result or error to LiveData and turns the shared
 * loader off. Observers are kept in fields so that a repeated product request and onCleared can
 * dispose of them. Capped and bonus ride maps are computed synchronously from the repository when
 * asked for.
 */
package com.prinovik.carddetails

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.passes.models.RetrieveWallet
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.Loyalty
import com.prinovik.ticketing.repo.TicketsRepo
import com.prinovik.utils.DataPreference
import com.prinovik.utils.Utilities
import com.prinovik.walletinstructions.model.AssignWalletResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import java.util.concurrent.TimeUnit

class CardDetailsViewModel(application: Application, private val mRepository: TicketsRepo) :
    BaseViewModel(application) {

    var email: MutableLiveData<String> = MutableLiveData()
    var walletId: MutableLiveData<String> = MutableLiveData()
    var cardName: MutableLiveData<String> = MutableLiveData()
    var cardType: MutableLiveData<String> = MutableLiveData()
    private val retrieveWalletListFree: MutableLiveData<List<RetrieveWallet>> = MutableLiveData()
    /**
     * Both JSON objects are loaded in init and can be passed back into isCappedApplied or
     * isBonusApplied.
     */
    var cappedObject: JSONObject? = null
    var bonusObject: JSONObject? = null
    /**
     * A value of 0 means the rule does not apply, and any other value is the limit returned by the
     * repository.
     */
    private var cappedMaxLimit: Int = 0
    private var bonusMaxLimit: Int = 0
    private var isReleaseClicked: MutableLiveData<Boolean> = MutableLiveData()
    var payAsYouGoProducts: MutableLiveData<List<Products>> = MutableLiveData()
    private lateinit var payAsYouGoProductsDisposableObserver: DisposableObserver<List<Products>>

    lateinit var cappedRideData: Map<@JvmSuppressWildcards Int, @JvmSuppressWildcards List<Loyalty>>
    lateinit var bonusRideData: Map<@JvmSuppressWildcards Int, @JvmSuppressWildcards List<Loyalty>>

    init {
        email.value = DataPreference.readData(application, "email")
        walletId.value = DataPreference.readData(application, "printed_Id")
        cardName.value = cardName(application)
        cardType.value = cardType(application)
        isReleaseClicked.value = false
        retrieveWalletListFree.value = Utilities.retrieveWalletListfree
        cappedObject = Utilities.getLoyaltyJson(application, "capped_ride_json")
        bonusObject = Utilities.getLoyaltyJson(application, "bonus_ride_json")
        // Only the capped limit is computed at construction, so bonusMaxLimit stays 0 until
        // isBonusApplied is called.
        this.isCappedApplied(cappedObject)
    }

    fun getCappedMaxLimit(): Int {
        return cappedMaxLimit
    }

    fun setCappedMaxLimit(cappedMaxLimit: Int) {
        this.cappedMaxLimit = cappedMaxLimit
    }

    fun getBonusMaxLimit(): Int {
        return bonusMaxLimit
    }

    fun setBonusMaxLimit(bonusMaxLimit: Int) {
        this.bonusMaxLimit = bonusMaxLimit
    }

    /**
     * A stored name "A" and status "B" produce "A - B".
     */
    private fun cardName(application: Application): String {
        return DataPreference.readData(
            application,
            "card_name"
        ) + " - " + DataPreference.readData(
            application,
            "wallet_status"
        )
    }

    /**
     * A stored card type "X" and account type "Y" produce "X ( Y )".
     */
    private fun cardType(application: Application): String {
        return DataPreference.readData(
            application,
            "card_Type"
        ) + " ( " + DataPreference.readData(
            application,
            "account_Type"
        ) + " )"
    }

    private val releaseWalletResponse = MutableLiveData<AssignWalletResponse>()

    private lateinit var releaseWalletResponseDisposableObserver: DisposableObserver<AssignWalletResponse>

    fun getReleaseWalletResponse(): MutableLiveData<AssignWalletResponse> {
        return releaseWalletResponse
    }


    fun getPayAsYouGoProducts_2() {
        Log.d("DATA", DataPreference.readData(getApplication(), "walletId"))
        loader.postValue(true)
        // Disposing the previous observer first means a request that is still pending can no
        // longer post results once a new one starts.
        if (::payAsYouGoProductsDisposableObserver.isInitialized) {
            payAsYouGoProductsDisposableObserver.dispose()
        }
        payAsYouGoProductsDisposableObserver =
            object : DisposableObserver<List<Products>>() {
                override fun onNext(response: List<Products>) {
                    payAsYouGoProducts.postValue(response)
                    loader.postValue(false)
                }

                override fun onError(e: Throwable) {
                    error.postValue(e.message)
                    loader.postValue(false)
                }

                override fun onComplete() {}
            }
        // Only products of type 2 are requested, and the 400 ms debounce keeps only the last of
        // any emissions that arrive less than 400 ms apart.
        mRepository.getProductsFromDbByType(2)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(payAsYouGoProductsDisposableObserver)

    }

    fun getAllCappedRide(mProducts: List<Products>?): Map<Int, List<Loyalty>> {
        // A null list fails at !! with a NullPointerException before the repository is called.
        cappedRideData = mRepository.getAllCappedRide(mProducts!!)
        return cappedRideData
    }

    fun getAllBonusRide(mProducts: List<Products>?): Map<Int, List<Loyalty>> {
        bonusRideData = mRepository.getAllBonusRide(mProducts!!)
        return bonusRideData
    }

    fun isCappedApplied(cappedObject: JSONObject?): Boolean {
        // The repository's return value is stored as the limit, and any nonzero value counts as
        // applied.
        cappedMaxLimit = mRepository.isCappedApplied(cappedObject)
        return cappedMaxLimit != 0
    }

    fun isBonusApplied(bonusObject: JSONObject?): Boolean {
        bonusMaxLimit = mRepository.isBonusApplied(bonusObject)
        return bonusMaxLimit != 0
    }

    fun releaseWallet(walletId: String) {
        releaseWalletResponseDisposableObserver =
            object : DisposableObserver<AssignWalletResponse>() {
                override fun onNext(response: AssignWalletResponse) {
                    loader.postValue(false)
                    // A direct value assignment is allowed here because observeOn delivers onNext
                    // on the main thread.
                    releaseWalletResponse.value = response
                }

                override fun onError(e: Throwable) {
                    // This path converts the throwable with handleError, while the product request
                    // posts the raw exception message.
                    error.postValue(handleError(e))
                    loader.postValue(false)
                }

                override fun onComplete() {}
            }
        mRepository.releaseWallet(walletId).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(releaseWalletResponseDisposableObserver)
    }

    override fun onCleared() {
        // The isInitialized checks avoid an UninitializedPropertyAccessException when either
        // request never ran.
        if (::payAsYouGoProductsDisposableObserver.isInitialized) {
            payAsYouGoProductsDisposableObserver.dispose()
        }
        if (::releaseWalletResponseDisposableObserver.isInitialized) {
            releaseWalletResponseDisposableObserver.dispose()
        }
        super.onCleared()
    }


}
