/*
 * Declares the splash data source: a wallet's products and the app configuration, each as an
 * RxJava Observable.
 */
package com.prinovik.splash.repo

import com.prinovik.base.model.AppConfigResponse
import com.prinovik.purchase.models.Products

import io.reactivex.Observable

interface ISplash {
  fun getProducts(walletId: String): Observable<List<Products>>
  fun getAppConfig(): Observable<AppConfigResponse>
}
