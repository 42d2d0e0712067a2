/*
 * Loads the stops of one route, posting the list to mutableLiveData, any failure message to error,
 * and the loading state to loader; the request runs on a new thread and is cancelled through
 * disposeElements.
 */
package com.prinovik.routes.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.routes.model.Stop
import com.prinovik.routes.repo.RoutesRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class StopsViewModel(application: Application,
                     private val repo: RoutesRepository
) : BaseViewModel(application) {

    // observable
    private lateinit var disposableObserver: DisposableObserver<List<Stop>>
    // livedata
    var mutableLiveData: MutableLiveData<List<Stop>> = MutableLiveData()

    /**
     * Unlike RoutesViewModel, nothing catches the exception the unset lateinit field throws, so
     * this must follow loadStop.
     */
    fun disposeElements() {
        if (!disposableObserver!!.isDisposed) disposableObserver!!.dispose()

    }


    // Stops Data Observable
    fun loadStop( routId: String) {
        loader.postValue(true)
        disposableObserver = object : DisposableObserver<List<Stop>>() {
            override fun onNext(list: List<Stop>) {
                mutableLiveData.postValue(list)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {

                error.postValue(e.message)
                loader.postValue(false)
            }

            // The loader is reset only in onNext or onError.
            override fun onComplete() {

            }
        }
        // debounce holds each value up to 400 ms and releases it at once if the source completes
        // first.
        val observableApi: Observable<List<Stop>> = repo.getStops(routId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
        observableApi.subscribe(disposableObserver)


    }

    fun getRtaStops(){

    }

}
