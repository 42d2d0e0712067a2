/*
 * Loads the list of routes once per loadRoute call, posting the list to mutableLiveData, any
 * failure message to error, and the loading state to loader.
 */
package com.prinovik.routes.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.routes.model.Route
import com.prinovik.routes.repo.RoutesRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class RoutesViewModel(application: Application, private val repo: RoutesRepository) : BaseViewModel(application) {
    var mutableLiveData: MutableLiveData<List<Route>> = MutableLiveData()
    lateinit var disposableObserver: DisposableObserver<List<Route>>

    fun disposeElements() {
        // Before loadRoute runs, the lateinit field throws on access; the empty catch swallows
        // that, so early disposal does nothing.
        try {
            if (!disposableObserver!!.isDisposed) disposableObserver!!.dispose()
        } catch (e: Exception) {
        }
    }

    fun loadRoute() {
        loader.postValue(true)
        disposableObserver = object : DisposableObserver<List<Route>>() {
            override fun onNext(list: List<Route>) {
                mutableLiveData.postValue(list)
                // The loader clears on the first list; debounce lets through only an item not
                // followed by another within 400 ms.
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }

            // No loader reset here, so a completion with no item keeps the loader showing.
            override fun onComplete() {
            }
        }

        val observableApi: Observable<List<Route>> = repo.getRoutes()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observableApi.subscribe(disposableObserver)
    }
}
