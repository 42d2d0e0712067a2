/*
 * Drives the autobuy screen. Each public method sets loader to true, builds a DisposableObserver
 * and subscribes it to one AutoBuyRepository call that runs on a new thread, is observed on the
 * main thread and is debounced by 400 ms. onNext posts to the LiveData chosen for that call and
 * onError reports the failure, and both set loader back to false. onComplete does nothing, so a
 * source that completes without emitting leaves loader at true. getSubscriptionList also hands a
 * non-null list back to the repository for storing.
 */
package com.prinovik.autobuy.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.CreateSubscriptionRequest
import com.prinovik.autobuy.model.Result
import com.prinovik.autobuy.model.SubscriptionListResponse
import com.prinovik.autobuy.model.SubscriptionResponse
import com.prinovik.autobuy.repo.AutoBuyRepository
import com.prinovik.base.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Holds the autobuy screen's LiveData and starts the subscription calls of AutoBuyRepository.
 */
class AutoBuySettingViewModel(application: Application, private val repo: AutoBuyRepository) : BaseViewModel(application) {
    var addOrChangePaymentSelected: MutableLiveData<Boolean> = MutableLiveData()
    var subscriptionList: MutableLiveData<List<Result>> = MutableLiveData()
    var usedCardsResponse: MutableLiveData<Card> = MutableLiveData()
    /**
     * Fed only by getLastUserCard's onError, with the raw exception message, which can be null,
     * rather than handleError's result.
     */
    val lastUsedCardError: MutableLiveData<String> = MutableLiveData()
    var subscriptionResponse: MutableLiveData<SubscriptionResponse> = MutableLiveData()
    var deleteSubscriptionResponse: MutableLiveData<SubscriptionResponse> = MutableLiveData()

    /**
     * Each observer field holds the observer made by the latest call of its method, assigned
     * before subscribing.
     */
    private lateinit var subscriptionListDisposableObserver: DisposableObserver<SubscriptionListResponse>
    private lateinit var usedCardDisposableObserver: DisposableObserver<Card>
    /**
     * Shared by editOrCreateSubscription and getOrDeleteSubscription, so it refers to whichever of
     * them ran last.
     */
    private lateinit var subscriptionDisposableObserver: DisposableObserver<SubscriptionResponse>

    /**
     * Posts the list to subscriptionList and replaces the stored subscriptions with it.
     */
    fun getSubscriptionList(tenant: String) {
        // postValue works from any thread; values posted before the main thread runs are merged,
        // and only the newest is delivered.
        loader.postValue(true)
        subscriptionListDisposableObserver = object : DisposableObserver<SubscriptionListResponse>() {
            override fun onNext(response: SubscriptionListResponse) {
                // A null result is posted as null, so observers of subscriptionList must allow for
                // it.
                subscriptionList.postValue(response.result)
                // Only a non-null list is stored; a null result leaves the stored subscriptions as
                // they were.
                response.result?.let { repo.addSubscriptionsToDatBase(it) }
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(handleError(e))
                loader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        // If the repository returns null, the safe calls skip subscribing and loader stays true.
        repo.getSubscriptionList(tenant)
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.debounce(400, TimeUnit.MILLISECONDS)
            ?.subscribeWith(subscriptionListDisposableObserver)
    }

    /**
     * Failures go to lastUsedCardError, not to error.
     */
    fun getLastUserCard(tenant: String) {
        loader.postValue(true)
        usedCardDisposableObserver = object : DisposableObserver<Card>() {
            override fun onNext(response: Card) {
                usedCardsResponse.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                lastUsedCardError.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        // Debounce forwards an item after 400 ms without a newer one, or when the source
        // completes, so from several quick emissions only the last reaches the observer.
        repo.getLastUsedCard(tenant)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribeWith(usedCardDisposableObserver)
    }

    /**
     * Without a subscriptionId a new subscription is created; with one, that subscription is
     * edited. Both post to subscriptionResponse.
     */
    fun editOrCreateSubscription(request: CreateSubscriptionRequest, tenant: String, subscriptionId: String? = null) {
        loader.postValue(true)
        subscriptionDisposableObserver = subscriptionObserver(subscriptionResponse)

        (if (subscriptionId == null) repo.createSubscription(request, tenant)
        else repo.editSubscription(request, subscriptionId, tenant))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribeWith(subscriptionDisposableObserver)
    }

    /**
     * Type 0 deletes the subscription and posts to deleteSubscriptionResponse; any other type
     * fetches it and posts to subscriptionResponse.
     */
    fun getOrDeleteSubscription(subscriptionId: String, tenant: String, type: Int) {
        loader.postValue(true)
        // The type picks both the target and the call: type 0 pairs deleteSubscription with
        // deleteSubscriptionResponse, and any other value pairs getSubscription with
        // subscriptionResponse.
        subscriptionDisposableObserver =
            subscriptionObserver(if (type == 0) deleteSubscriptionResponse else subscriptionResponse)

        (if (type == 0) repo.deleteSubscription(subscriptionId, tenant)
        else repo.getSubscription(subscriptionId, tenant))
            ?.subscribeOn(Schedulers.newThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.debounce(400, TimeUnit.MILLISECONDS)
            ?.subscribeWith(subscriptionDisposableObserver)
    }

    /**
     * onNext posts to the given target, onError posts handleError's result to error, and both
     * clear loader.
     */
    private fun subscriptionObserver(target: MutableLiveData<SubscriptionResponse>) =
        object : DisposableObserver<SubscriptionResponse>() {
            override fun onNext(response: SubscriptionResponse) {
                target.postValue(response)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(handleError(e))
                loader.postValue(false)
            }

            override fun onComplete() {

            }
        }
}
