/*
 * Loads alerts from the repository and publishes them through LiveData, raising the inherited
 * loader flag for the request and posting failure messages to the error LiveData. Each loadAlerts
 * call builds a new observer and stores it, so disposeElements can cancel that subscription later.
 */
package com.prinovik.alerts.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.prinovik.alerts.model.Alert
import com.prinovik.alerts.repo.AlertsRepository
import com.prinovik.base.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AlertsViewModel(
    application: Application,
    private val repo: AlertsRepository
) : BaseViewModel(application) {
    var mutableLiveData: MutableLiveData<List<Alert>> = MutableLiveData()
    /**
     * Replaced on every loadAlerts call, so only the most recent subscription can be disposed.
     */
    private lateinit var disposableObserver: DisposableObserver<List<Alert>>

    fun disposeElements() {
        try {
            // The catch also covers a call made before loadAlerts has ever assigned this lateinit
            // property.
            if (!disposableObserver.isDisposed) disposableObserver.dispose()
        } catch (e: Exception) {
        }
    }

    fun loadAlerts(){
        // Set to true here and back to false on the first onNext or on onError.
        loader.postValue(true)
        disposableObserver = object : DisposableObserver<List<Alert>>() {
            override fun onNext(t: List<Alert>) {
                mutableLiveData.postValue(t)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        repo.getAlerts()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(disposableObserver)
    }
    fun getAlertsCount(alerts: List<Alert>):Int{
        return repo.getAlertsCount(alerts)
    }

}
