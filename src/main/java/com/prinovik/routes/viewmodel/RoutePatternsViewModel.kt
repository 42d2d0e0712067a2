/*
 * Loads a route's patterns and its single-route details as two independent requests, posting each
 * result to its own LiveData and any failure message to error. Both requests share one loader
 * flag: the volatile booleans record which request is still pending, and each callback posts the
 * other's state, so the loader clears only when both have answered. disposeElements cancels them
 * and needs loadPatterns to have run first.
 */
package com.prinovik.routes.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.routes.model.RoutePatterns
import com.prinovik.routes.model.UniqueRoute
import com.prinovik.routes.repo.RoutesRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class RoutePatternsViewModel(application: Application,private val repo: RoutesRepository) : BaseViewModel(application) {


    private lateinit var disposableObserver: DisposableObserver<List<RoutePatterns>>
    var mutableLiveData: MutableLiveData<List<RoutePatterns>> = MutableLiveData()

    private lateinit var disposableObserver2: DisposableObserver<UniqueRoute>
    var mutableLiveData2: MutableLiveData<UniqueRoute> = MutableLiveData()

    /**
     * Example: patterns answer first while the route is pending, so loader posts true; when the
     * route answers it posts patternsLoading, now false. Volatile because the callbacks may run on
     * a different thread from the one that starts the requests.
     */
    @Volatile private var patternsLoading = false
    @Volatile private var routeLoading = false

    /**
     * Disposes the pattern request and, if one was started, the single-route request. Calling this
     * before loadPatterns throws, since the lateinit field is still unset.
     */
    fun disposeElements() {
        if (!disposableObserver!!.isDisposed) disposableObserver!!.dispose()
        if (this::disposableObserver2.isInitialized && !disposableObserver2.isDisposed) disposableObserver2.dispose()

    }
    fun loadPatterns(routeId: String) {
        patternsLoading = true
        loader.postValue(true)
        disposableObserver = object : DisposableObserver<List<RoutePatterns>>() {
            override fun onNext(list: List<RoutePatterns>) {
                mutableLiveData.postValue(list)
                // The loader is shared with getUniqueRoute, so it stays on while that request
                // is still pending.
                patternsLoading = false
                loader.postValue(routeLoading)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                patternsLoading = false
                loader.postValue(routeLoading)
            }

            // The loader is cleared only in onNext or onError, so a source that completes without
            // an item leaves it on.
            override fun onComplete() {

            }
        }
        // The call runs on a new thread; debounce comes after observeOn, so a value released by
        // its 400 ms timer arrives on a computation thread, and the callbacks use postValue, which
        // works from any thread.
        val observableApi: Observable<List<RoutePatterns>> = repo.getPatterns(routeId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
        // A repeated call overwrites disposableObserver without disposing the earlier one, so
        // disposeElements reaches only the latest request.
        observableApi.subscribe(disposableObserver)


    }

    fun getUniqueRoute(routeId: String) {
        routeLoading = true
        loader.postValue(true)
        disposableObserver2 = object : DisposableObserver<UniqueRoute>() {
            override fun onNext(data: UniqueRoute) {
                mutableLiveData2.postValue(data)
                routeLoading = false
                loader.postValue(patternsLoading)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                routeLoading = false
                loader.postValue(patternsLoading)
            }

            override fun onComplete() {

            }

        }


        val observableApi: Observable<UniqueRoute> = repo.getUniqueRoute(routeId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)

        observableApi.subscribe(disposableObserver2)
    }
}
