/*
 * Carries out the wallet operations by forwarding each one to the GFAPIInterface service, adding
 * the tenant given at construction to every request. Each emitted response is logged and then
 * passed on unchanged. Lookup, creation and assignment share the injected apiService, while
 * release builds its own Retrofit client on every call. Nothing is cached, so each call returns a
 * new Observable for the caller to subscribe to.
 */
package com.prinovik.walletinstructions.repo

import android.app.Application
import android.util.Log

import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.base.data.remote.RetrofitClient
import com.prinovik.walletinstructions.model.AssignWalletResponse
import com.prinovik.walletinstructions.model.CreateWalletRequest
import com.prinovik.walletinstructions.model.CreateWalletResponse
import com.prinovik.walletinstructions.model.RetrieveWalletIdResponse

import io.reactivex.Observable

class WalletRepository(private val apiService: GFAPIInterface, private val tenant: String): IWalletRepo {

    override fun retrieveWallets(email: String): Observable<RetrieveWalletIdResponse> {
        return apiService.retrieveWallets(tenant)
                .doOnNext {
                    // log
                    Log.e("REPOSITORY API * ", it.toString())
                }
    }

    override fun createWallet(createWalletRequest: CreateWalletRequest): Observable<CreateWalletResponse> {
        return apiService.createWallet(createWalletRequest, tenant)
                .doOnNext {
                    // log
                    Log.e("REPOSITORY API * ", it.toString())
                }
    }

    override fun assignWallet(walletId: String, deviceId: String): Observable<AssignWalletResponse> {
        return apiService.assignWallet(walletId, deviceId, tenant)
                .doOnNext {
                    // log
                    Log.e("REPOSITORY API * ", it.toString())
                }
    }

    override fun releaseWallet(currentWallet: RetrieveWalletIdResponse.Result, application: Application): Observable<AssignWalletResponse> {
        // Separate client whose requests carry the wallet's own device ID header
        val remote = RetrofitClient(application)
        // The !! throws a NullPointerException before any request is made if the wallet has no
        // device ID. initHeaderRetrofit runs before headerRetrofit is read.
        remote.initHeaderRetrofit(currentWallet.deviceId!!)
        // The service built here serves only this one release call and is separate from
        // apiService.
        return remote.headerRetrofit.create(GFAPIInterface::class.java)
                .releaseWallet(currentWallet.walletId.toString(), tenant)
                .doOnNext {
                    // log
                    Log.e("REPOSITORY API * ", it.toString())
                }
    }
}
