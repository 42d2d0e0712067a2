/*
 * Loads the details of one stop for a given date from the repository and publishes them through
 * mutableLiveData, with the base class's loader and error reporting progress and failure. Stop
 * updates, deletions and favorite lookups pass straight to the repository. disposeElements reads
 * the observer field that only loadStopDetails assigns, so a load must come first.
 */
package com.prinovik.rta.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.routes.model.Stop
import com.prinovik.routes.model.StopDetails
import com.prinovik.rta.repo.RtaRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class RtaStopsDetailsViewModel(application: Application, private val repo: RtaRepository) : BaseViewModel(application) {

    var mutableLiveData: MutableLiveData<List<StopDetails>> = MutableLiveData()
    /**
     * Replaced on every loadStopDetails call, so only the latest subscription can be disposed.
     */
    private lateinit var disposableObserver: DisposableObserver<List<StopDetails>>


    fun disposeElements() {
        if (!disposableObserver.isDisposed) disposableObserver.dispose()
    }

    fun loadStopDetails( stopId : String, todayDate : String) {
        loader.postValue(true)
       // Each emission replaces the whole list and hides the loader; an error also hides it and
       // publishes just the message, which may be null.
       disposableObserver = object : DisposableObserver<List<StopDetails>>() {
            override fun onNext(t: List<StopDetails>) {
                mutableLiveData.postValue(t)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {}
        }
        // Work runs on a new thread; debounce passes an item only after 400 ms with no newer one,
        // so of a quick burst only the last list arrives.
        repo.getStopsDetails(stopId, todayDate).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS).subscribe(disposableObserver)
    }


    fun updateStop( stop : Stop) {
        repo.updateStop(stop)
    }

    fun deleteStop( stop : Stop) {
        repo.deleteStop(stop)
    }

    fun isAddedInFavorite(stopDet : Stop) : Stop{
       return repo.isAddedInFavorite(stopDet)
    }
}
