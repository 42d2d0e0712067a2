/*
 * Runs the password change request off the main thread and publishes its response, errors and
 * loading state as live data for the fragment. Each changePassword call builds a new
 * DisposableObserver and keeps it in a lateinit field, which disposeElements later disposes.
 */
package com.prinovik.settings.password

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.prinovik.base.model.BaseResponse
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.settings.repo.SettingRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class ChangePasswordViewModel(
    application: Application,
    private val repo: SettingRepository
) : BaseViewModel(application) {
    val changePasswordResponse = MutableLiveData<BaseResponse>()
    /**
     * Only the latest observer is kept, so disposeElements can reach only the most recent request.
     */
    private lateinit var changePasswordResponseDisposableObserver: DisposableObserver<BaseResponse>
    var isAlreadyUpdated = false
    val applicationContext = application

    fun changePassword(email: String, request: ChangeEmailRequest) {
        // Both onError and onNext post false again, so the loader is cleared either way.
        loader.postValue(true)
        changePasswordResponseDisposableObserver =
            object : DisposableObserver<BaseResponse>() {
                override fun onError(e: Throwable) {
                    // The value that handleError returns for the throwable is what the fragment
                    // shows.
                    error.postValue(handleError(e))
                    loader.postValue(false)
                }

                override fun onComplete() {

                }

                override fun onNext(response: BaseResponse) {
                    changePasswordResponse.value = response
                    loader.postValue(false)
                }

            }
        // Subscribing starts the request on a new thread and delivers its results through the
        // observer stored above.
        repo.changeEmail(email,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(changePasswordResponseDisposableObserver)
    }

    fun disposeElements() {
        // If changePassword was never called, reading the lateinit field throws, and the empty
        // catch swallows that exception.
        try {
            if (!changePasswordResponseDisposableObserver.isDisposed)
                changePasswordResponseDisposableObserver.dispose()
        } catch (e: Exception) {
        }
    }
}
