/*
 * Declares the wallet operations the app relies on: look up, create, assign to a device and
 * release a wallet, each returning an RxJava Observable of the server's response.
 */
package com.prinovik.walletinstructions.repo

import android.app.Application

import com.prinovik.walletinstructions.model.AssignWalletResponse
import com.prinovik.walletinstructions.model.CreateWalletRequest
import com.prinovik.walletinstructions.model.CreateWalletResponse
import com.prinovik.walletinstructions.model.RetrieveWalletIdResponse

import io.reactivex.Observable

interface IWalletRepo {
    fun retrieveWallets(email: String): Observable<RetrieveWalletIdResponse>
    fun createWallet(createWalletRequest: CreateWalletRequest): Observable<CreateWalletResponse>
    fun assignWallet(walletId: String, deviceId: String): Observable<AssignWalletResponse>
    /**
     * Unlike the others, release takes the whole wallet record plus an Application rather than
     * plain IDs.
     */
    fun releaseWallet(currentWallet: RetrieveWalletIdResponse.Result, application: Application): Observable<AssignWalletResponse>
}
