/*
 * Drives the splash screen: on construction it reads the current connection state into LiveData,
 * and on request it fetches the app config through the repository, processes it and publishes it.
 * Loading and error state go through the loader and error LiveData of BaseViewModel; loader is set
 * true before the request and false once a response or error arrives. The config observer is kept
 * in a field so disposeElements can cancel an in-flight request.
 */
package com.prinovik.splash.viewmodel

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.prinovik.base.model.AppConfigResponse
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.splash.repo.SplashRepository
import com.prinovik.utils.DataPreference
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SplashViewModel(application: Application, private val repo: SplashRepository) :
    BaseViewModel(application) {

    val applicationContext: Application = application
    lateinit var appConfigResponse: MutableLiveData<AppConfigResponse>
    private lateinit var progressBarVisibility: MutableLiveData<Int>
    lateinit var isNetworkStatus: MutableLiveData<Boolean>
    private lateinit var appConfigDisposableObserver: DisposableObserver<AppConfigResponse>

    init {
        appConfigResponse = MutableLiveData()
        progressBarVisibility = MutableLiveData()
        isNetworkStatus = MutableLiveData()
        // The check runs inside init and uses setValue, so the ViewModel must be created on the
        // main thread.
        checkForInternet()
    }

    fun checkForInternet() {
        checkConnectivity(applicationContext)
    }

    private fun checkConnectivity(context: Application) {
        val manager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        // A null activeNetworkInfo means there is no default network, which takes the offline
        // branch.
        if (networkInfo != null && networkInfo.isConnected) {
            progressBarVisibility.value = View.VISIBLE
            isNetworkStatus.value = true
        } else {
            progressBarVisibility.value = View.GONE
            isNetworkStatus.value = false
        }
    }

    fun getProducts(){
        repo.getProducts(DataPreference.readData(getApplication(), "walletId"))
    }

    fun getAppConfig() {
        loader.postValue(true)
        appConfigDisposableObserver = object : DisposableObserver<AppConfigResponse>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onNext(response: AppConfigResponse) {
                // The response is handed on twice, once re-serialized to JSON and once as the
                // object, before observers of appConfigResponse are notified.
                val jsonString = Gson().toJson(response)
                processAppConfigResponse(jsonString)
                processResources(response)
                appConfigResponse.postValue(response)
                loader.postValue(false)
            }
        }
        val observable = repo.getAppConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
        observable.subscribe(appConfigDisposableObserver)
    }

    fun disposeElements() {
        try {
            // If getAppConfig never ran, reading the lateinit field throws, and the catch swallows
            // it.
            if (!appConfigDisposableObserver.isDisposed) {
                appConfigDisposableObserver.dispose()
            }

        } catch (e: Exception) {

        }
    }
}
