/*
 * Runs the change-email request for ChangeEmailFragment and publishes the results through
 * LiveData. changeEmail sets loader to true and subscribes an observer to the repository call. The
 * observer posts the response, or a handled error, and sets loader back to false. Each observer is
 * also collected in requests, which disposeElements clears when the fragment is destroyed.
 */
package com.prinovik.settings.email

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.prinovik.base.model.BaseResponse
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.settings.repo.SettingRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class ChangeEmailViewModel(application: Application, private val repo: SettingRepository) :
    BaseViewModel(application) {

    private var changeEmailResponseDisposableObserver: DisposableObserver<BaseResponse>? = null
    private val requests = CompositeDisposable()

    /**
     * Set by the fragment on the first second-auth response; this class never reads it.
     */
    var isAlreadyUpdated = false

    val changeEmailResponse = MutableLiveData<BaseResponse>()
    val applicationContext = application

    fun changeEmail(email: String, userData: ChangeEmailRequest) {
        // postValue lets this be called from any thread; the fragment turns it into the progress
        // dialog.
        loader.postValue(true)
        // Each call replaces this field; every request is also kept in requests, which disposeElements clears.
        changeEmailResponseDisposableObserver = object : DisposableObserver<BaseResponse>() {
            override fun onNext(response: BaseResponse) {
                changeEmailResponse.value = response
                loader.postValue(false)

            }

            // The handled error goes to error, which the fragment shows in a dialog. loader is
            // then reset so the progress dialog closes.
            override fun onError(e: Throwable) {
                error.postValue(
                    handleError(e)
                )

               loader.postValue(false)
            }

            override fun onComplete() {}
        }

        // The repository call is subscribed on a fresh thread. A response is passed on only if no
        // other arrives within 400 ms.
        val observable =
            repo.changeEmail(email, userData).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).debounce(400, TimeUnit.MILLISECONDS)
        observable.subscribe(changeEmailResponseDisposableObserver!!)
        requests.add(changeEmailResponseDisposableObserver!!)
    }


    /**
     * Disposes the DisposableObserver.
     */
    fun disposeElements() {
        // clear disposes every collected observer but leaves the composite usable for later
        // changeEmail calls.
        requests.clear()
        try {
            // If changeEmail was never called the field is null. The !! then throws and the empty
            // catch absorbs it, so the method simply returns.
            if (!changeEmailResponseDisposableObserver!!.isDisposed) changeEmailResponseDisposableObserver!!.dispose()
        } catch (e: Exception) {
        }
    }
}
