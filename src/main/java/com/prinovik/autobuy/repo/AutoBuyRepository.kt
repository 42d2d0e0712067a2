/*
 * Exposes hostApi's remote subscription and last-used-card calls as RxJava Observables, and
 * replaces the locally stored subscription list through the database. Each remote method takes the
 * Observable from hostApi, attaches a doOnNext that passes every emitted response to MyLog.e, and
 * returns it. The caller decides when, and on which scheduler, to subscribe. The remote methods
 * never touch db; only addSubscriptionsToDatBase writes to it. The class holds no state beyond its
 * two injected dependencies.
 */
package com.prinovik.autobuy.repo

import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.CreateSubscriptionRequest
import com.prinovik.autobuy.model.Result
import com.prinovik.autobuy.model.SubscriptionListResponse
import com.prinovik.autobuy.model.SubscriptionResponse
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.utils.MyLog

import io.reactivex.Observable

class AutoBuyRepository(private val hostApi: GFAPIInterface, private val db: AppDatabase) : IAutoBuyRepository {

    /**
     * concatArrayEager with a single source emits exactly that source's items and completes with
     * it, so the result matches the logged hostApi Observable. The nullable return type is never
     * used here to return null.
     */
    override fun getSubscriptionList(tenant: String): Observable<SubscriptionListResponse>? {
        return Observable.concatArrayEager(hostApi.getSubscriptionList(tenant).
                doOnNext {
                    MyLog.e("Response * ", it.toString())
                })
    }

    override fun getSubscription(subscriptionId: String, tenant: String)
            : Observable<SubscriptionResponse>? {
        return Observable.concatArrayEager(hostApi.getSubscription(subscriptionId, tenant).
                doOnNext {
                    MyLog.e("Response * ", it.toString())
                })
    }

    override fun createSubscription(subscriptionRequest: CreateSubscriptionRequest,
                                    tenant: String): Observable<SubscriptionResponse> {
        return Observable.concatArrayEager(hostApi.createSubscription(subscriptionRequest, tenant).
                doOnNext {
                    MyLog.e("Response * ", it.toString())
                })
    }

    override fun editSubscription(subscriptionRequest: CreateSubscriptionRequest,
                                  subscriptionId: String, tenant: String):
            Observable<SubscriptionResponse> {
        return Observable.concatArrayEager(hostApi.editSubscription(subscriptionRequest, subscriptionId, tenant).
                doOnNext {
                    MyLog.e("Response * ", it.toString())
                })
    }

    override fun deleteSubscription(subscriptionId: String, tenant: String)
            : Observable<SubscriptionResponse> {
        return Observable.concatArrayEager(hostApi.deleteSubscription(subscriptionId, tenant).
                doOnNext {
                    MyLog.e("Response * ", it.toString())
                })
    }

    override fun getLastUsedCard(tenant: String): Observable<Card> {
        return Observable.concatArrayEager(hostApi.getLastUsedCard(tenant).doOnNext{
            MyLog.e("Response * Last Used", it.toString())
        })
    }

    /**
     * Clears the whole table before inserting, so afterwards it holds only the rows of list.
     * Because addSubscriptions ignores conflicting rows, clearing first also stops an older stored
     * row from surviving in place of a newer one. An empty list leaves the table empty.
     */
    override fun addSubscriptionsToDatBase(list : List<Result>) {
        db.subscriptionDao().delete()
        db.subscriptionDao().addSubscriptions(list)
    }
}
