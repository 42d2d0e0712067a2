package com.prinovik.fare_cap.viewModel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prinovik.fare_cap.models.FareCapData
import com.prinovik.fare_cap.models.FareCapResponse
import com.prinovik.fare_cap.repo.FareSetRepository
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FareSetViewModel(application: Application, private val repo: FareSetRepository) :
    ViewModel() {

    var usedCardsResponse: MutableLiveData<FareCapResponse> = MutableLiveData()
    val lastUsedCardError: MutableLiveData<String> = MutableLiveData()

    private lateinit var disposableUsedCardResponseObserver: DisposableObserver<FareCapResponse>

    var error: MutableLiveData<String> = MutableLiveData()
    var loader: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Gets the Result of Fares Set Data from the Local Database
     */
    fun getFareCapData(): ArrayList<FareCapData> {
        Log.d("DATA", repo.getFareCapData().size.toString())
        return repo.getFareCapData()
    }

    /**
     * Gets the Result of Fares Set Data from the remote server
     * @param walletId: wallet id
     * @param tenant: tenant
     */
    fun getFaresetDataFromServer(walletId: String, tenant: String) {
        // The loader is cleared in onNext or onError, and never in onComplete.
        loader.postValue(true)

        if (::disposableUsedCardResponseObserver.isInitialized) {
            disposableUsedCardResponseObserver.dispose()
        }

        disposableUsedCardResponseObserver =
            object : DisposableObserver<FareCapResponse>() {
                override fun onNext(listResponse: FareCapResponse) {
                    // This is set directly rather than posted, because observeOn puts onNext on
                    // the main thread.
                    usedCardsResponse.value = listResponse
                    loader.postValue(false)

                }

                override fun onError(e: Throwable) {
                    // Failures are reported through lastUsedCardError, not through error.
                    lastUsedCardError.postValue(e.message)
                    loader.postValue(false)

                }

                override fun onComplete() {

                }
            }

        // The fetch and the table replacement run on a new thread, and results are delivered on
        // the main thread. Items arriving less than 400 ms apart collapse to the latest one.
        repo.getFaresetData(walletId, tenant)
            ?.subscribeOn(Schedulers.newThread())
            ?.debounce(400L, TimeUnit.MILLISECONDS)
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(disposableUsedCardResponseObserver)

    }

    /**
     * function which calculate the charable amount for the given object
     * @param obj
     * @return Float
     */
    fun getChargeableAmount(obj: Products): Float {
        return repo.getChargeableAmount(obj)
    }

    /**
     * function to update accrued amount in the db after purchasing a product
     * @param walletContents
     * @param product
     */
    fun updateAccruedAmount(
        walletContents: WalletContents,
        product: Products?
    ) {
        repo.updateAccruedAmount(walletContents, product)
    }

    override fun onCleared() {
        if (::disposableUsedCardResponseObserver.isInitialized) {
            disposableUsedCardResponseObserver.dispose()
        }
        super.onCleared()
    }


}
