/*
 * Declares the purchase data operations. Product lists, orders and saved cards come back as Rx
 * streams. The list helpers run synchronously on lists the caller supplies, filtering or merging
 * products in memory.
 */
package com.prinovik.purchase.repo

import com.prinovik.base.model.BaseResponse
import com.prinovik.purchase.models.CardListResponse
import com.prinovik.purchase.models.CreateOrderResponse
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.SelectedProduct

import io.reactivex.Observable

import java.util.ArrayList

interface IPurchase {
    fun getProducts(walletId: String): Observable<List<Products>>
    fun createOrder(order: ArrayList<SelectedProduct>, walletId: String) : Observable<CreateOrderResponse>
    fun deleteCard(cardId: String): Observable<BaseResponse>
    fun getAllCards(): Observable<CardListResponse>
    fun getProductsFromDbByType(payValue: Int): Observable<List<Products>>
    fun getPeriodicProductsFromList(list: ArrayList<Products>): List<Products>
    fun getAllProductsToSum(list: ArrayList<Products>, productList: List<Products>): List<Products>
    fun isPayAsYouGoAdded(list: ArrayList<Products>): Boolean
}
