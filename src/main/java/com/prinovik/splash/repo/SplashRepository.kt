/*
 * Supplies splash data as RxJava Observables. When connected, products come from the remote API
 * and then from the local products table; when not, they come from the table alone. Each API list
 * replaces the table, keeps the favourite flags and refreshes Utilities.productNameMap. App
 * configuration comes straight from configApi for the tenant.
 */
package com.prinovik.splash.repo

import android.util.Log

import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.purchase.models.Products
import com.prinovik.utils.MyLog
import com.prinovik.utils.NetworkUtils
import com.prinovik.utils.Utilities

import io.reactivex.Observable

class SplashRepository(
  private val api: GFAPIInterface,
  private val configApi:GFAPIInterface, private val appDatabase: AppDatabase, private val networkUtils: NetworkUtils, private val tenant: String
):ISplash {

  /**
   * Connectivity is checked once per call. concatArrayEager subscribes to both sources at once but
   * emits the API items first, then the database items.
   */
  override fun getProducts(walletId: String): Observable<List<Products>> {
    var isConnected = networkUtils.isConnectedToInternet()
    var observableFromApi: Observable<List<Products>>? = null
    if (isConnected) {
      observableFromApi = getProductsFromApi(walletId)
    }
    val observableFromDb = getProductsFromDb()
    return if (isConnected) {
      Observable.concatArrayEager(observableFromApi, observableFromDb)
    } else {
      observableFromDb
    }
  }

  private fun getProductsFromApi(walletId: String): Observable<List<Products>> {
    return Observable.concatArrayEager(api.getProducts(
      tenant, walletId).doOnNext { products ->
      Log.d("API_RESPONSE* ", products.toString())
      // A non-empty list replaces the table, and an empty one just clears it. The old list is read
      // first so that favourite flags survive the delete.
      if (products.isNotEmpty()){
        val oldProductList = appDatabase.productsDAO().getAllProductsList()
          try {
          val productsname = HashMap<Int, String>()
          for (product: Products in products
          ){
            // A non-numeric ticket id or a null description throws here, before any delete, so the
            // table is left as it was. The rethrow below sends the error downstream.
            val productID : Int = Integer.parseInt(product.getTicketId().toString())
            val productDescription =product.getProductDescription()?:throw NullPointerException()
            productsname.put(productID,productDescription )
            product.setProductId(product.getTicketId().toString())
            // Product table type based on Product description
            if (product.getTicketTypeDescription().equals("Period Pass",true)){
              product.setKeytype(1)
            }else if (product.getTicketTypeDescription().equals("Stored Value",true) && product.isActivationOnly()){
              product.setKeytype(2)
            }else if(product.getTicketTypeDescription().equals("Stored Value",true) && !product.isActivationOnly()){
              product.setKeytype(3)
            }else{
              product.setKeytype(1)
            }
          }
          appDatabase.productsDAO().deleteProducts()
          for (product: Products in products) {
            appDatabase.productsDAO().addProduct(checkProduct(product,oldProductList))
          }
          // Example: ticket id 12 with description Adult leaves {12: Adult} in the map.
          Utilities.productNameMap = productsname
          }catch (e: Exception) {
          e.printStackTrace()
          throw e
        }
      }
      else{
        appDatabase.productsDAO().deleteProducts()
      }
    })
  }

  /**
   * Returns the same object carrying the favourite flag of the first old product with its ticket
   * id; with no match it comes back unchanged.
   */
  private fun checkProduct(products: Products, oldProductList: List<Products>): Products {
    for (oldProduct in oldProductList){
      if(oldProduct.getTicketId() == products.getTicketId()){
        products.setAddedInFavourite(oldProduct.isAddedInFavourite())
        MyLog.e("FAVORITE UPDATE CHECK "+products.getTicketId(), ""+products.isAddedInFavourite().toString())
        break
      }
    }
    return products
  }
  private fun getProductsFromDb(): Observable<List<Products>> {
    return appDatabase.productsDAO().getAllProducts().toObservable()
      .doOnNext { products ->
        Log.e("REPOSITORY DB *** ", products.size.toString())
      }
      .doOnError{throwable ->
        print(throwable.localizedMessage)
      }
  }
  override fun getAppConfig(): Observable<AppConfigResponse> {
    return Observable.concatArrayEager(configApi.getAppConfig(tenant))
  }

}
