/*
 * Supplies the purchase screens with orders, product lists and saved cards through LiveData fields
 * that the UI observes. Each request method stores a fresh DisposableObserver in a field and
 * subscribes it to a repository Observable. That Observable runs on a new thread, is debounced by
 * 400 ms and delivers on the main thread. On success the result is posted to its LiveData and
 * loader is set to false; on failure the message goes to error and loader is also cleared. The
 * remaining methods call the repository synchronously on the caller's thread and return its
 * result.
 */
package com.prinovik.purchase.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.prinovik.base.model.BaseResponse
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.purchase.models.CardListResponse
import com.prinovik.purchase.models.CreateOrderResponse
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.SelectedProduct
import com.prinovik.purchase.repo.PurchaseRepository
import com.prinovik.utils.DataPreference
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.cdta.iride.R

class PurchaseViewModel(application: Application, private val repo: PurchaseRepository) : BaseViewModel(application) {
    var selectedTickets: MutableLiveData<List<Products>> = MutableLiveData()
    var purchaseStep: MutableLiveData<Int> = MutableLiveData()
    /**
     * The init block sets this and the resume total to 0F, so observers reading value get a number
     * instead of null before any selection is made.
     */
    var valueOfProductSelection: MutableLiveData<Float> = MutableLiveData()
    var valueOfProductSelectionResume: MutableLiveData<Float> = MutableLiveData()
    var productsFromOne: MutableLiveData<List<Products>> = MutableLiveData()
    val applicationContext = application
    var createOrderResponse: MutableLiveData<CreateOrderResponse> = MutableLiveData()
    var deleteCardCardResponse: MutableLiveData<BaseResponse> = MutableLiveData()
    var productResponse: MutableLiveData<List<Products>> = MutableLiveData()
    var cardListResponse: MutableLiveData<CardListResponse> = MutableLiveData()
    var payAsYouGoProducts: MutableLiveData<List<Products>> = MutableLiveData()
    var periodicProducts : MutableLiveData<List<Products>> = MutableLiveData()
    var orderId: String = ""

    /**
     * Each request call overwrites its field with a new observer, so only the latest subscription
     * of that kind stays referenced; an earlier one keeps running until its Observable ends.
     */
    private lateinit var createOrderDisposableObserver: DisposableObserver<CreateOrderResponse>
    private lateinit var productDisposableObserver: DisposableObserver<List<Products>>
    private lateinit var cardListDisposableObserver: DisposableObserver<CardListResponse>
    private lateinit var deleteCardDisposableObserver: DisposableObserver<BaseResponse>
    private lateinit var payAsYouGoProductsDisposableObserver: DisposableObserver<List<Products>>

    init {
        valueOfProductSelection.value = 0F
        valueOfProductSelectionResume.value = 0F
    }

    /**
     * Sets loader to true before subscribing, and both callbacks set it back to false, so the UI
     * can show progress for the whole round trip.
     */
    fun createOrder(order: ArrayList<SelectedProduct>, walletId: String) {
        loader.postValue(true)
        createOrderDisposableObserver = object : DisposableObserver<CreateOrderResponse>() {
            override fun onNext(response: CreateOrderResponse) {
                createOrderResponse.postValue(response)
                loader.postValue(false)
            }

            // handleError runs before error is posted, so whatever it does happens ahead of the
            // error message observers.
            override fun onError(e: Throwable) {
                handleError(e)
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {

            }

        }

        // With debounce, an item is dropped if another arrives within 400 ms. Only the last of a
        // quick burst reaches createOrderResponse.
        repo.createOrder(order, walletId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribeWith(createOrderDisposableObserver)

    }

    /**
     * The two log lines read the stored walletId preference and the tenant string resource, not
     * the walletId argument that is passed to the repository.
     */
    fun getProducts(walletId: String) {

        Log.d("DATA", DataPreference.readData(getApplication<Application>() as Context, "walletId") )
        Log.d("DATA", applicationContext.resources.getString(R.string.tenant) )
        loader.postValue(true)
        productDisposableObserver = object : DisposableObserver<List<Products>>() {
            override fun onNext(response: List<Products>) {
                productResponse.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                handleError(e)
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {

            }

        }

        repo.getProducts(walletId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribeWith(productDisposableObserver)

    }

    fun getAllCards() {
        loader.postValue(true)
        cardListDisposableObserver = object : DisposableObserver<CardListResponse>() {
            override fun onNext(response: CardListResponse) {
                cardListResponse.postValue(response)
                loader.postValue(false)
            }

            // Only the message is posted here. Unlike createOrder and getProducts, this callback
            // does not call handleError, so the same applies to deleteCard.
            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {

            }

        }

        repo.getAllCards()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribeWith(cardListDisposableObserver)

    }

    /**
     * The result of repo.deleteCard goes to deleteCardCardResponse. Callers that want an updated
     * list must call getAllCards themselves.
     */
    fun deleteCard(cardId: String){
        loader.postValue(true)
        deleteCardDisposableObserver = object : DisposableObserver<BaseResponse>() {
            override fun onNext(response: BaseResponse) {
                deleteCardCardResponse.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {

            }

        }

        repo.deleteCard(cardId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribeWith(deleteCardDisposableObserver)

    }

    /**
     * loader is not set to true here, yet both callbacks set it to false. If another request is
     * still running, its spinner is cleared when this one finishes.
     */
    fun getProductsByPayAsGoValueType(type: Int){
        payAsYouGoProductsDisposableObserver = object : DisposableObserver<List<Products>>() {
            override fun onNext(response: List<Products>) {
                payAsYouGoProducts.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {

            }

        }

        // Here debounce comes before observeOn, so the 400 ms timer runs before results are handed
        // to the main thread.
        repo.getProductsFromDbByType(type)
            .subscribeOn(Schedulers.newThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(payAsYouGoProductsDisposableObserver)
    }

    /**
     * Runs the same repository query by type as getProductsByPayAsGoValueType and stores its
     * observer in the same field, replacing that method's reference, but posts to
     * periodicProducts.
     */
    fun getPeriodicProducts(type: Int){
        payAsYouGoProductsDisposableObserver = object : DisposableObserver<List<Products>>() {
            override fun onNext(response: List<Products>) {
                periodicProducts.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {

            }

        }

        repo.getProductsFromDbByType(type)
            .subscribeOn(Schedulers.newThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(payAsYouGoProductsDisposableObserver)
    }

    /**
     * Only the create-order observer is disposed here. If createOrder has never run, reading the
     * lateinit field throws, and the empty catch swallows that exception.
     */
    fun disposeElements() {
        try {
            if (!createOrderDisposableObserver.isDisposed) {
                createOrderDisposableObserver.dispose()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Passes the product to repo.addProduct on the calling thread; nothing is posted to any
     * LiveData afterwards.
     */
    fun updateProduct(products: Products){
         repo.addProduct(products)
    }

    /**
     * This and the two helpers below return whatever the repository computes from the given lists,
     * with no threading or loader changes.
     */
    fun getPeriodicProductsFromList(list: ArrayList<Products>): List<Products>{
        return repo.getPeriodicProductsFromList(list)
    }

    fun getAllProductsToSum(list: ArrayList<Products>, productList: List<Products>): List<Products>{
        return repo.getAllProductsToSum(list, productList)
    }

    fun isPayAsYouGoAdded(list: ArrayList<Products>): Boolean{
        return repo.isPayAsYouGoAdded(list)
    }
}
