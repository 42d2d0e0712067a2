/*
 * Holds a ticket screen's state: it stores wallet contents and events through the repository,
 * sends event charges, and renders QR code bitmaps. A charge runs through RxJava and posts its
 * outcome to syncServiceResponse, loader and error. If the charge fails, the current ticket is
 * turned into an event and stored locally. A barcode is built by reading encryption settings from
 * preferences, asking the repository for the ticket's barcode string at clickedTimeStamp, running
 * it through passCodeString, encrypting it, and drawing a QR image. currentWalletContent and
 * clickedTimeStamp are shared by both paths, so they should be set before either path runs.
 */
package com.prinovik.barcode.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.CountDownTimer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.prinovik.barcode.model.EventSyncRequest
import com.prinovik.base.model.BaseResponse
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.ticketing.models.Events
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.ticketing.repo.TicketsRepo
import com.prinovik.utils.DataPreference
import com.prinovik.utils.EncryptionSet
import com.prinovik.utils.Utilities

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class TicketViewModel(val context: Application,
                      private val mRepository: TicketsRepo) : BaseViewModel(context) {

    var currentWalletContent: WalletContents? = null
    var countDownTimer: CountDownTimer? = null
    var isImageCompleted: Boolean = false
    var clickedTimeStamp: Long = 0
    var backgroundActive: BitmapDrawable? = null
        private set
    private var syncServiceDisposableObserver: DisposableObserver<BaseResponse>? = null

    var barcodeData: MutableLiveData<Bitmap> = MutableLiveData()
    var syncServiceResponse: MutableLiveData<BaseResponse> = MutableLiveData()
    /**
     * Exposed as read-only LiveData. walletDataForTicketInfo casts it back to MutableLiveData to
     * write it, and the safe cast skips the write if this field ever holds a different LiveData
     * type.
     */
    var walletLiveData: LiveData<WalletContents> = MutableLiveData()

    /**
     * Uses the value setter rather than postValue, so this must be called on the main thread.
     */
    fun walletDataForTicketInfo(walletValue: WalletContents) {
        (walletLiveData as? MutableLiveData)?.value = walletValue
    }

    fun addWalletContent(walletContents: WalletContents) {
        mRepository.insertWalletContent(walletContents)
    }

    fun addEvent(events: Events) {
        mRepository.addEvent(events)
    }

    fun doEventCharge(
            array: ArrayList<EventSyncRequest>,
            identifier: String) {
        // Both onNext and onError reset the loader to false, so the spinner clears on either
        // outcome.
        loader.postValue(true)
        syncServiceDisposableObserver = object : DisposableObserver<BaseResponse>() {
            override fun onNext(value: BaseResponse) {
                syncServiceResponse.postValue(value)
                loader.postValue(false)
            }

            // Uses currentWalletContent with !!, so it must be non-null whenever a charge can
            // fail.
            override fun onError(e: Throwable) {
                // The charge could not be sent, so the event is stored locally instead
                val isDoneLater = "stored_ride".equals(currentWalletContent?.type, true) ||
                        "period_pass".equals(currentWalletContent?.type, true)
                val event = Utilities.convertWalletContentToEvents(currentWalletContent!!, isDoneLater, clickedTimeStamp)
                addEvent(event)
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {
            }
        }
        // The repository call runs on a new thread and results arrive on the main thread. debounce
        // passes a value on only after 400 ms with no newer emission.
        mRepository.doEventCharge(array, identifier)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribe(syncServiceDisposableObserver!!)
    }

    fun generateBarcode(ticket: WalletContents): Bitmap {
        val orgID = mRepository.getOrgId()
        val keyID = mRepository.getKeyId()
        val currentEncryptionSet = EncryptionSet()
        currentEncryptionSet.algorithm = DataPreference.readData(context, "algorithm")
        currentEncryptionSet.secretKey = DataPreference.readData(context, "secretKey")
        currentEncryptionSet.initializationVector = DataPreference.readData(context, "initializationVector")
        // Order of steps: the raw barcode string, then passCodeString, then encryption with the
        // org and key IDs.
        val encryptionData = getEncryptionData(orgID, keyID, currentEncryptionSet, passCodeString(getBarcodeSting(ticket, clickedTimeStamp)))
        // Set before the QR bitmap is drawn, so it is already true while createQrCode runs.
        isImageCompleted = true
        return createQrCode(encryptionData, Utilities.dpToPx(250, context), Utilities.dpToPx(250, context))
    }

    fun getEncryptionData(orgID: String,
                          keyID: String,
                          currentEncryptionSet: EncryptionSet, passData: String): String {
        return mRepository.getEncryptionData(orgID, keyID, currentEncryptionSet, passData)
    }

    fun getBarcodeSting(ticket: WalletContents, timeStamp: Long): String {
        return mRepository.getBarcodeSting(ticket, timeStamp)
    }

    fun passCodeString(barcodeData: String): String {
        return mRepository.passCodeString(barcodeData)
    }

    private fun createQrCode(codeData: String, codeHeight: Int, codeWidth: Int): Bitmap {
        // Throws NullPointerException if the repository returns no bitmap.
        return mRepository.createQrCode(codeData, codeHeight, codeWidth)!!
    }

    fun createRequest(obj: WalletContents, isPayAsYouGo: Boolean = false): ArrayList<EventSyncRequest> {
        return mRepository.createRequest(obj, isPayAsYouGo)
    }

    /**
     * An inner class, so it can call generateBarcode and write barcodeData on its outer instance.
     */
    inner class BarCodeSetUp(val walletContents: WalletContents?) : AsyncTask<Void, Void, Bitmap>() {
        override fun doInBackground(vararg params: Void?): Bitmap? {
            // A null walletContents gives a null bitmap, which onPostExecute then publishes.
            return walletContents?.let { generateBarcode(it) }
        }

        override fun onPostExecute(result: Bitmap?) {
            // onPostExecute runs on the main thread, so the value setter can be used directly.
            barcodeData.value = result
        }
    }
}
