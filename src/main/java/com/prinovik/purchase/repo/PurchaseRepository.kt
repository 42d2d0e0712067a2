/*
 * Serves purchase data from a remote API, always called with the tenant, and a local products
 * table. Product reads fetch from the API when online and rewrite the table from the response,
 * keeping each product's favourite flag. They then emit the stored rows as well; offline, only the
 * stored rows are emitted. Order and card calls go straight to the API and only log responses.
 */
package com.prinovik.purchase.repo

import android.util.Log

import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.base.model.BaseResponse
import com.prinovik.purchase.models.CardListResponse
import com.prinovik.purchase.models.CreateOrderResponse
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.SelectedProduct
import com.prinovik.utils.MyLog
import com.prinovik.utils.NetworkUtils
import com.prinovik.utils.Utilities

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

class PurchaseRepository  (
    private val api: GFAPIInterface,
    private val appDatabase: AppDatabase,
    private val networkUtils: NetworkUtils,
    private val tenant: String
) : IPurchase {
    /**
     * concatArrayEager emits in source order, so a subscriber gets the API list before the
     * database list. An error from the API step ends the whole stream.
     */
    override fun getProducts(walletId: String): Observable<List<Products>> {
        val t1 =
            if (networkUtils.isConnectedToInternet()) getProductsFromApi(walletId) else null
        val t2 = getProductsFromDb()

        return if (t1 == null) t2
        else Observable.concatArrayEager(t1, t2)
    }

    /**
     * Wrapping one source in concatArrayEager yields that source's emissions unchanged. The side
     * effect below runs for each API list before it is passed on.
     */
    private fun getProductsFromApi(walletId: String): Observable<List<Products>> =
        Observable.concatArrayEager(
            api.getProducts(tenant, walletId)
                //update local db
                .doOnNext { it ->
                    Log.d("API_RESPONSE* ", it.toString())
                    if (it.isNotEmpty()) {
                        // Stored rows are read before anything is deleted, because checkProduct
                        // needs them to carry favourites over.
                        val oldProductList = appDatabase.productsDAO().getAllProductsList()
                        // A non-numeric ticketId or a null description throws before the table is
                        // cleared, so the stored rows stay and the error reaches the caller.
                        try {
                            // Ticket id to description. A repeated ticket id keeps the last
                            // description seen.
                            val productsMap: HashMap<Int, String> = HashMap()
                            for (products in it) {
                                val ticketId: Int = products.getTicketId().toString().toInt()
                                productsMap[ticketId] = products.getProductDescription()!!
                                // The ticket id doubles as the product id, which isInAddedList
                                // compares on.
                                products.setProductId(products.getTicketId().toString())
                                // keytype: 1 = period pass (and default), 2 = activation-only stored value, 3 = other stored value
                                if (products.getTicketTypeDescription().equals("Period Pass", ignoreCase = true)) {
                                    products.setKeytype(1)
                                } else if (products.getTicketTypeDescription().equals("Stored Value", ignoreCase = true) && products.isActivationOnly()) {
                                    products.setKeytype(2)
                                } else if (products.getTicketTypeDescription().equals("Stored Value", ignoreCase = true) && !products.isActivationOnly()) {
                                    products.setKeytype(3)
                                } else {
                                    products.setKeytype(1)
                                }
                            }
                            // The table is emptied and refilled, so products missing from the
                            // response are dropped.
                            appDatabase.productsDAO().deleteProducts()
                            for (products in it) {
                                appDatabase.productsDAO().addProduct(checkProduct(products, oldProductList))
                            }
                            Utilities.productNameMap = productsMap
                        } catch (e: Exception) {
                            e.printStackTrace()
                            throw e
                        }
                    } else {
                        // An empty response clears the table, and the name map is left unchanged.
                        appDatabase.productsDAO().deleteProducts()
                    }
                }
        )

    /**
     * Copies the favourite flag from the first stored product with an equal ticket id; with no
     * match, the API's flag stays. The search is linear, so a refresh costs up to n times m
     * comparisons.
     */
    private fun checkProduct(products: Products, oldProductList: List<Products>): Products {
        for (oldProduct in oldProductList) {
            if (oldProduct.getTicketId() == products.getTicketId()) {
                products.setAddedInFavourite(oldProduct.isAddedInFavourite())
                MyLog.e(
                    "FAVORITE UPDATE CHECK " + products.getTicketId(),
                    "" + products.isAddedInFavourite().toString()
                )
                break
            }
        }
        return products
    }

    private fun getProductsFromDb(): Observable<List<Products>> =
        appDatabase.productsDAO().getAllProducts()
            .toObservable()
            .doOnNext { products ->
                Log.e("REPOSITORY DB *** ", products.size.toString())
            }


    /**
     * Order, card deletion and card listing each make one API call and never touch the database.
     */
    override fun createOrder(order: ArrayList<SelectedProduct>, walletId: String): Observable<CreateOrderResponse> =

        Observable.concatArrayEager(
            api.createOrder(order, walletId, tenant)
                .doOnNext { it ->
                    Log.d("API_RESPONSE* ", it.toString())
                }
        )

    override fun deleteCard(cardId: String): Observable<BaseResponse> =
        Observable.concatArrayEager(
            api.deleteCard(cardId, tenant)
                .doOnNext { it ->
                    Log.d("API_RESPONSE* ", it.toString())
                }
        )

    override fun getAllCards(): Observable<CardListResponse> =
        Observable.concatArrayEager(
            api.getAllCards("options", tenant)
                .doOnNext { it ->
                    Log.d("API_RESPONSE* ", it.toString())
                }
        )

    override fun getProductsFromDbByType(payValue: Int): Observable<List<Products>> =
        appDatabase.productsDAO().getProductsByTypeRxj(payValue)
            .toObservable()
            .doOnNext { products ->
                Log.e("REPOSITORY DB *** ", products.size.toString())

            }

    fun addProduct(products: Products) {
        appDatabase.productsDAO().addProduct(products)
    }

    override fun getPeriodicProductsFromList(list: ArrayList<Products>): List<Products> {
        // The clone leaves the caller's list unchanged. Only an exact, case-sensitive "Pay as you
        // go" description is dropped.
        var modifiedList: List<Products> = list.clone() as ArrayList<Products>

        modifiedList = modifiedList.filter { it.getProductDescription() != "Pay as you go" }

        return modifiedList
    }

    override fun getAllProductsToSum(list: ArrayList<Products>, productList: List<Products>): List<Products> {
        // This is the caller's list itself, so appended products appear there too.
        var modifiedList: ArrayList<Products> = list

        productList.forEach {  v ->
            if (!isInAddedList(v, modifiedList)) {
                // The reset changes the shared objects in place. For example, with list ids 5 and
                // 7 and productList ids 5, 7 and 9, only 9 is appended, with 0 selections.
                v.setTotalSelections(0)
                modifiedList.add(v)
            }
        }

        return modifiedList
    }

    override fun isPayAsYouGoAdded(list: ArrayList<Products>): Boolean {
        list.forEachIndexed { i, v ->
            if (list[i].getProductDescription().equals("Pay as you go") && list[i].getPrice() > 0) {
                return true
            }
        }
        return false
    }

    fun isPayAsYouGoProductAvailable(): Boolean {
        // The query runs synchronously and is true when at least one row matches "Stored Value".
        val res = appDatabase.productsDAO().getPayAsYouGoBalanceProduct("Stored Value")
        if (res.isNotEmpty()) return true
        return false
    }
}
