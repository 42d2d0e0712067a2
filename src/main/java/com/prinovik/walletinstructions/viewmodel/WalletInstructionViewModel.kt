/*
 * Runs the wallet setup screen. It sends create, retrieve, assign and release requests through
 * WalletRepository and a product lookup through PurchaseRepository, each started on a new
 * background thread and observed on the main thread. Results reach the screen through
 * MutableLiveData fields, and the chosen wallet's details are written into DataPreference under
 * fixed keys such as walletId, card_name and farecode_expiry. After a retrieve, the returned
 * wallets are matched against this device's id: a match is saved locally, otherwise a filtered
 * retrievable list is kept in MVVMUtilities and republished. Each request keeps its observer in a
 * field so onCleared can dispose of the ones that were started.
 */
package com.prinovik.walletinstructions.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.repo.PurchaseRepository
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MVVMUtilities
import com.prinovik.utils.Utilities
import com.prinovik.walletinstructions.model.AssignWalletResponse
import com.prinovik.walletinstructions.model.CreateWalletRequest
import com.prinovik.walletinstructions.model.CreateWalletResponse
import com.prinovik.walletinstructions.model.RetrieveWalletIdResponse
import com.prinovik.walletinstructions.repo.WalletRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.cdta.iride.R

/**
 * The Application is kept for DataPreference writes and device id lookups. The two repositories
 * supply the Rx streams that each request method subscribes to.
 */
class WalletInstructionViewModel(
    context: Application,
    private val walletRepository: WalletRepository,
    private val purchaseRepository: PurchaseRepository
) : BaseViewModel(context) {

    /**
     * Starts false in init and is set true only by createWalletClicked(), so observers see the
     * flag change when the button is pressed.
     */
    var createWalletClicked: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set only at the end of processRetrieveWalletResponse, after local storage and
     * retrievableWalletList have been updated, so observers never see a response before its side
     * effects.
     */
    val walletResponse: MutableLiveData<RetrieveWalletIdResponse> = MutableLiveData()
    val createWalletResponse: MutableLiveData<CreateWalletResponse> = MutableLiveData()
    val assignWalletResponse: MutableLiveData<AssignWalletResponse> = MutableLiveData()
    val releaseWalletResponse: MutableLiveData<AssignWalletResponse> = MutableLiveData()

    var selectedWallet: RetrieveWalletIdResponse.Result? = null
    private val applicationContext: Application = context

    /**
     * Each request method assigns a new observer to its field. The field is replaced on every
     * call, so onCleared disposes only the most recent observer of each kind.
     */
    private lateinit var createWalletResponseDisposableObserver: DisposableObserver<CreateWalletResponse>
    private lateinit var retrieveWalletResponseDisposableObserver: DisposableObserver<RetrieveWalletIdResponse>
    private lateinit var assignWalletResponseDisposableObserver: DisposableObserver<AssignWalletResponse>
    private lateinit var releaseWalletResponseDisposableObserver: DisposableObserver<AssignWalletResponse>
    private lateinit var productDisposableObserver: DisposableObserver<List<Products>>

    /**
     * Mirrors MVVMUtilities.retrievableWalletList, which lives outside this ViewModel. It is
     * seeded from that store in init and copied again after every retrieve.
     */
    val retrievableWalletList: MutableLiveData<List<RetrieveWalletIdResponse.Result>> =
        MutableLiveData()

    var productResponse: MutableLiveData<List<Products>> =
        MutableLiveData()

    init {
        createWalletClicked.value = false
        retrievableWalletList.value = MVVMUtilities.retrievableWalletList
    }

    fun createWalletClicked() {
        createWalletClicked.value = true
    }

    /**
     * The response is published only when isWalletCreated returns true, which happens after all
     * its preference writes. The loader is cleared on both success and error, and errors go
     * through handleError before reaching error.
     */
    fun createWallet(request: CreateWalletRequest) {

        createWalletResponseDisposableObserver = object : DisposableObserver<CreateWalletResponse>() {
            override fun onNext(createWalletResponse: CreateWalletResponse) {
                if (isWalletCreated(createWalletResponse.result)) {
                    this@WalletInstructionViewModel.createWalletResponse.value = createWalletResponse
                }
                loader.postValue(false)

            }

            override fun onError(e: Throwable) {
                error.postValue(handleError(e))
                loader.postValue(false)
            }

            override fun onComplete() {
            }

        }

        // subscribeOn moves the repository call off the caller's thread and observeOn hands
        // emissions to the main thread. debounce passes a value only after 400 ms with no newer
        // one, or when the source completes.
        walletRepository.createWallet(request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(createWalletResponseDisposableObserver)

    }

    /**
     * Looks up every wallet tied to the given email. The lookup is handled exactly like
     * createWallet, except the response goes through processRetrieveWalletResponse.
     */
    fun retrieveWallet(email: String) {

        retrieveWalletResponseDisposableObserver = object :
            DisposableObserver<RetrieveWalletIdResponse>() {
            override fun onNext(retrieveWalletIdResponse: RetrieveWalletIdResponse) {
                processRetrieveWalletResponse(retrieveWalletIdResponse)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(handleError(e))
                loader.postValue(false)
            }

            override fun onComplete() {
            }

        }

        walletRepository.retrieveWallets(email)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(retrieveWalletResponseDisposableObserver)

    }

    /**
     * Copies the created wallet into DataPreference. A null fareCodeExpiry is first set to "0" on
     * the response object itself, so farecode_expiry always receives a string. Unlike
     * saveWalletToDevice, it also stores the device UUID under walletUuId.
     */
    private fun isWalletCreated(result: CreateWalletResponse.WalletResponse): Boolean {
        if(result.fareCodeExpiry == null) {
            result.fareCodeExpiry = "0"
        }
        DataPreference.writeData(applicationContext, "walletUuId", result.deviceUUID)
        DataPreference.writeData(applicationContext, "walletId", result.id.toString())
        DataPreference.writeData(applicationContext, "card_name", result.nickname)
        DataPreference.writeData(applicationContext, "card_Type", result.cardType)
        DataPreference.writeData(applicationContext, "account_Type", result.accountType)

        DataPreference.writeData(applicationContext, "ticket_group_id", result.accTicketGroupId)
        DataPreference.writeData(applicationContext, "member_id", result.accMemberId)
        DataPreference.writeData(applicationContext, "printed_Id", result.printedId)
        DataPreference.writeData(applicationContext, "wallet_status", result.status)
        DataPreference.writeData(applicationContext, "wallet_statusid", result.statusId.toString())

        if (result.fareCodeExpiry != null) {
            DataPreference.writeData(applicationContext, "farecode_expiry", result.fareCodeExpiry)
        } else {
            DataPreference.writeData(applicationContext, "farecode_expiry", "0")
        }

        return true
    }

    /**
     * There are three outcomes. If the list is empty, the device is marked NO_CARD. If no wallet
     * matches, it is marked NO_CARD and the filtered list is kept. If one matches, it is saved
     * locally. For example, wallets [A with deviceId " X ", B] on device X match A after trimming,
     * so A is saved and MVVMUtilities.retrievableWalletList keeps whatever it held before.
     */
    private fun processRetrieveWalletResponse(response: RetrieveWalletIdResponse) {
        val userWalletsList = response.result
        // An empty result also empties the retrievable list, so no earlier user's wallets are offered.
        if (userWalletsList.isEmpty()) {
            DataPreference.writeData(applicationContext, "confirm_device_id", "NO_CARD")
            MVVMUtilities.retrievableWalletList = ArrayList()
        } else {
            // The full unfiltered list is stored here, separately from the retrievable list, and
            // only when the response is non-empty.
            MVVMUtilities.retrieveWalletList = userWalletsList
            val currentWallet = getMatchedWallet(userWalletsList)
            if (currentWallet == null) {
                DataPreference.writeData(applicationContext, "confirm_device_id", "NO_CARD")
                MVVMUtilities.retrievableWalletList = getRetrievableWalletsList(userWalletsList)
            } else {
                saveWalletToDevice(currentWallet)
            }
        }
        retrievableWalletList.value = MVVMUtilities.retrievableWalletList
        walletResponse.value = response
    }

    /**
     * Returns the first wallet in list order whose trimmed deviceId equals this device's id, or
     * null when none does. A wallet with a null deviceId stays null after the safe-call trim.
     */
    private fun getMatchedWallet(userWalletsList: List<RetrieveWalletIdResponse.Result>): RetrieveWalletIdResponse.Result? {
        for (i in userWalletsList.indices) {
            val currentWallet = userWalletsList[i]
            var walletUUID: String? = currentWallet.deviceId
            // Strip surrounding whitespace before comparing with this device's id
            walletUUID = walletUUID?.trim { it <= ' ' }
            // trim with it <= ' ' removes spaces and every control character below a space from
            // both ends.
            if (walletUUID == Utilities.getDeviceId(applicationContext)) {
                return currentWallet
            }
        }
        return null
    }

    /**
     * Keeps only wallets with statusId 2. For example, with the flag true: w1 (status 2, no
     * device) is kept; w2 (status 2, device D, farecode 1) is kept; w3 (status 2, device D,
     * farecode 0) is dropped; w4 (status 3) is dropped. With the flag false, only w1 remains.
     */
    private fun getRetrievableWalletsList(userWalletsList: List<RetrieveWalletIdResponse.Result>): ArrayList<RetrieveWalletIdResponse.Result> {
        val retrievableWalletsList = ArrayList<RetrieveWalletIdResponse.Result>()
        // Read once before the loop, so every wallet in this pass is judged against the same
        // setting.
        val canRetrieveOtherDeviceWallets = MVVMUtilities.canRetrieveOtherDeviceWallets(applicationContext)
        for (i in userWalletsList.indices) {
            val currentWallet = userWalletsList[i]
            val walletDeviceId = currentWallet.deviceId
            val walletStatusId = currentWallet.statusId
            if (walletStatusId == 2) {
                if (walletDeviceId == null) {
                    // Wallets with status 2 and no assigned device are retrievable
                    retrievableWalletsList.add(currentWallet)
                } else if (canRetrieveOtherDeviceWallets) {
                    // Wallets of other devices are retrievable only when they have a fare code
                    val hasFarecode = currentWallet.farecode
                    if (hasFarecode == 1) {
                        retrievableWalletsList.add(currentWallet)
                    }
                }
            }
        }
        return retrievableWalletsList
    }

    /**
     * Only called from processRetrieveWalletResponse with a non-null match, which the !! relies
     * on. It writes the same wallet keys as handleAssignWalletToDeviceResponse and adds
     * confirm_device_id.
     */
    private fun saveWalletToDevice(matchedWallet: RetrieveWalletIdResponse.Result?) {
        // walletId is converted to text because DataPreference stores string values here.
        val printedWalletId = matchedWallet!!.walletId.toString() + ""
        if (matchedWallet.farecodeExpiry == null) {
            matchedWallet.farecodeExpiry = "0"
        }
        DataPreference.writeData(applicationContext, "walletId", printedWalletId)
        DataPreference.writeData(applicationContext, "card_name", matchedWallet.nickname)
        DataPreference.writeData(applicationContext, "card_Type", matchedWallet.cardType)
        DataPreference.writeData(applicationContext, "account_Type", matchedWallet.accountType)

        DataPreference.writeData(applicationContext, "printed_Id", matchedWallet.printedId)
        DataPreference.writeData(applicationContext, "ticket_group_id", matchedWallet.accTicketGroupId)
        DataPreference.writeData(applicationContext, "member_id", matchedWallet.accMemberId)
        DataPreference.writeData(applicationContext, "wallet_status", matchedWallet.status)
        DataPreference.writeData(applicationContext, "wallet_statusid", matchedWallet.statusId.toString())

        if (matchedWallet.farecodeExpiry != null) {
            DataPreference.writeData(applicationContext, "farecode_expiry", matchedWallet.farecodeExpiry)
        } else {
            DataPreference.writeData(applicationContext, "farecode_expiry", "0")
        }
        // Store the device the wallet is assigned to
        var deviceId: String? = ""
        try {
            deviceId = matchedWallet.deviceId

        } catch (e: Exception) {
        }
        // confirm_device_id takes the matched wallet's deviceId, which equals this device's id
        // once trimmed, replacing any earlier NO_CARD marker.
        DataPreference.writeData(applicationContext, "confirm_device_id", deviceId)

        DataPreference.writeData(applicationContext, "confirm_device_id", deviceId)
    }


    /**
     * Sends the wallet's walletId as text together with the target device id. On success, the
     * details of the passed-in wallet, not the response body, are persisted before
     * assignWalletResponse is published, so observers read updated preferences.
     */
    fun assignWallet(walletResponse: RetrieveWalletIdResponse.Result, deviceId: String){

        assignWalletResponseDisposableObserver =
            object : DisposableObserver<AssignWalletResponse>() {
                override fun onNext(assignWalletResponse: AssignWalletResponse) {
                    loader.postValue(false)
                    handleAssignWalletToDeviceResponse(walletResponse)
                    this@WalletInstructionViewModel.assignWalletResponse.value =
                        assignWalletResponse
                }

                override fun onError(e: Throwable) {
                    error.postValue(handleError(e))
                    loader.postValue(false)
                }

                override fun onComplete() {
                }

            }

        walletRepository.assignWallet(walletResponse.walletId.toString(),deviceId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(assignWalletResponseDisposableObserver)
    }

    /**
     * Hands the wallet and Application to the repository. Success only publishes the response;
     * this method changes no local preferences.
     */
    fun releaseWallet(currentWallet: RetrieveWalletIdResponse.Result) {
        releaseWalletResponseDisposableObserver =
            object : DisposableObserver<AssignWalletResponse>() {
                override fun onNext(releaseWalletResponse: AssignWalletResponse) {
                    loader.postValue(false)
                    this@WalletInstructionViewModel.releaseWalletResponse.value = releaseWalletResponse
                }

                override fun onError(e: Throwable) {
                    error.postValue(handleError(e))
                    loader.postValue(false)
                }

                override fun onComplete() {
                }

            }

        walletRepository.releaseWallet(currentWallet,applicationContext)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(releaseWalletResponseDisposableObserver)
    }

    /**
     * Assigns the wallet to the device this app runs on, using the same id that getMatchedWallet
     * compares against.
     */
    fun assignWalletToDevice(current_wallet: RetrieveWalletIdResponse.Result) {
        assignWallet(current_wallet, Utilities.getDeviceId(applicationContext))
    }

    /**
     * Writes the same keys as saveWalletToDevice except confirm_device_id. Because of string
     * concatenation, a null nickname is stored as the text null.
     */
    fun handleAssignWalletToDeviceResponse(current_wallet: RetrieveWalletIdResponse.Result) {
        if (current_wallet.farecodeExpiry == null) {
            current_wallet.farecodeExpiry = "0"
        }
        DataPreference.writeData(applicationContext, "walletId", "" + current_wallet.walletId)
        DataPreference.writeData(applicationContext, "card_name", "" + current_wallet.nickname)
        DataPreference.writeData(applicationContext, "account_Type", current_wallet.accountType)
        DataPreference.writeData(applicationContext, "card_Type", current_wallet.cardType)

        DataPreference.writeData(applicationContext, "ticket_group_id", current_wallet.accTicketGroupId)
        DataPreference.writeData(applicationContext, "member_id", current_wallet.accMemberId)
        DataPreference.writeData(applicationContext, "printed_Id", current_wallet.printedId)
        DataPreference.writeData(applicationContext, "wallet_status", current_wallet.status)
        DataPreference.writeData(applicationContext, "wallet_statusid", current_wallet.statusId.toString())

        if (current_wallet.farecodeExpiry != null) {
            DataPreference.writeData(applicationContext, "farecode_expiry", current_wallet.farecodeExpiry)
        } else {
            DataPreference.writeData(applicationContext, "farecode_expiry", "0")
        }
    }

    /**
     * Logs the stored walletId and the tenant resource, shows the loader, then fetches products
     * for the given id. Results use postValue, which may be called from any thread.
     */
    fun getProducts(walletId: String) {
        Log.d("DATA",DataPreference.readData(getApplication(), "walletId"))
        Log.d("DATA",applicationContext.resources.getString(R.string.tenant))
        loader.postValue(true)

        productDisposableObserver = object : DisposableObserver<List<Products>>() {
            override fun onNext(response: List<Products>) {
                productResponse.postValue(response)
                loader.postValue(false)
            }

            // error receives the exception's message rather than handleError's return value.
            override fun onError(e: Throwable) {
                handleError(e)
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {

            }

        }

        purchaseRepository.getProducts(walletId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(productDisposableObserver)
    }

    /**
     * The isInitialized checks skip observers whose request never ran, since reading an unset
     * lateinit field throws. Disposal happens before super.onCleared().
     */
    override fun onCleared() {
        if (::createWalletResponseDisposableObserver.isInitialized) createWalletResponseDisposableObserver.dispose()
        if (::retrieveWalletResponseDisposableObserver.isInitialized) retrieveWalletResponseDisposableObserver.dispose()
        if (::assignWalletResponseDisposableObserver.isInitialized) assignWalletResponseDisposableObserver.dispose()
        if (::releaseWalletResponseDisposableObserver.isInitialized) releaseWalletResponseDisposableObserver.dispose()
        if (::productDisposableObserver.isInitialized) productDisposableObserver.dispose()
        super.onCleared()
    }
}
