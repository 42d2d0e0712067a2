/*
 * Fetches all stops from the API and favorite stops from the database, posting each result into
 * its own LiveData while both report failures through the shared error channel. Only the API fetch
 * turns the loader on and off, so favorites load without it. Each fetch keeps its own observer
 * field. disposeElements acts only on the API observer, which getRtaStops assigns.
 */
package com.prinovik.rta.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.routes.model.Stop
import com.prinovik.rta.repo.RtaRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class RtaStopsViewModel(application: Application, private val repo: RtaRepository) : BaseViewModel(application) {

    var allStops: MutableLiveData<List<Stop>> = MutableLiveData()
    var favoriteStops: MutableLiveData<List<Stop>> = MutableLiveData()
    /**
     * Null until getRtaStops assigns it; each call replaces it.
     */
    private var disposableObserver: DisposableObserver<List<Stop>> ? = null
    /**
     * Set anew by each loadFavoriteStops call; disposeElements leaves it untouched.
     */
    private lateinit var favoriteStopsDisposableObserver: DisposableObserver<List<Stop>>
    fun disposeElements() {
        if (!disposableObserver?.isDisposed!!) disposableObserver?.dispose()
    }

    fun getRtaStops() {
        loader.postValue(true)
       // On success the list replaces allStops and the loader is hidden; on failure the message
       // goes to error and the loader is hidden too.
       disposableObserver = object : DisposableObserver<List<Stop>>() {
            override fun onNext(t: List<Stop>) {
                allStops.postValue(t)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {}
        }
        // With the 400 ms debounce, two lists emitted 100 ms apart yield only the second,
        // delivered 400 ms after it; a pending item is also released when the source completes.
        repo.getRtaStopsFromApi().subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS).subscribe(disposableObserver!!)
    }

    fun loadFavoriteStops() {

        // Unlike getRtaStops, neither callback touches the loader.
        favoriteStopsDisposableObserver = object : DisposableObserver<List<Stop>>() {
            override fun onNext(t: List<Stop>) {
                favoriteStops.postValue(t)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
            }

            override fun onComplete() {}
        }
        // Same threading and 400 ms debounce as the API fetch, so rapid successive database
        // emissions collapse into their last list.
        repo.getRtaStopsFromDb().subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS).subscribe(favoriteStopsDisposableObserver)
    }


}
