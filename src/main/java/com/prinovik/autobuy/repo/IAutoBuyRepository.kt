/*
 * Declares the subscription operations of the autobuy feature: remote list, get, create, edit and
 * delete calls plus the last-used card, and a local replace of stored subscriptions.
 * AutoBuyRepository implements it.
 */
package com.prinovik.autobuy.repo

import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.CreateSubscriptionRequest
import com.prinovik.autobuy.model.Result
import com.prinovik.autobuy.model.SubscriptionListResponse
import com.prinovik.autobuy.model.SubscriptionResponse

import io.reactivex.Observable

interface IAutoBuyRepository {

    /**
     * The list, single-subscription and last-used-card calls are declared nullable, so callers
     * must handle a null Observable, even though AutoBuyRepository always returns one.
     */
    fun getSubscriptionList(tenant: String): Observable<SubscriptionListResponse>?
    fun getSubscription(subscriptionId: String, tenant: String)
            : Observable<SubscriptionResponse>?
    fun createSubscription(subscriptionRequest: CreateSubscriptionRequest, tenant: String)
            : Observable<SubscriptionResponse>
    fun editSubscription(subscriptionRequest: CreateSubscriptionRequest, subscriptionId: String,
                         tenant: String) : Observable<SubscriptionResponse>
    fun deleteSubscription(subscriptionId: String, tenant: String)
            : Observable<SubscriptionResponse>
    fun getLastUsedCard(tenant: String): Observable<Card>?
    fun addSubscriptionsToDatBase(list : List<Result>)

}
