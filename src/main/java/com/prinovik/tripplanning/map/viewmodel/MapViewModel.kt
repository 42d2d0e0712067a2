/*
 * Runs a vehicle-location request for the UI. getVehicleLocation shows the loader and subscribes
 * an observer to the repository stream. The observer pushes each list or error message into
 * LiveData and hides the loader. It is kept in a field so disposeElements can cancel the
 * subscription.
 */
package com.prinovik.tripplanning.map.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.tripplanning.map.model.TripRoute
import com.prinovik.tripplanning.map.model.VehicleLocation
import com.prinovik.tripplanning.map.repo.MapRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class MapViewModel(application: Application, private val repo: MapRepository) :
    BaseViewModel(application) {

    var route:MutableLiveData<TripRoute> = MutableLiveData()
    var departsTimeLiveData: MutableLiveData<Int> = MutableLiveData()
    var liveLocation: MutableLiveData<List<VehicleLocation?>> = MutableLiveData()
    lateinit var disposableObserver: DisposableObserver<List<VehicleLocation?>>

    fun disposeElements() {
        // Before the first getVehicleLocation call the lateinit field is unset, so reading it
        // throws, and the empty catch swallows that.
        try {
            if (!disposableObserver.isDisposed)
                disposableObserver.dispose()
        } catch (e: Exception) {
        }
    }

    fun getVehicleLocation(routeId: String, tripId: String) {
        loader.postValue(true)
        // Each call replaces this field, so disposeElements reaches only the most recent
        // subscription.
        disposableObserver = object : DisposableObserver<List<VehicleLocation?>>() {
            override fun onNext(res: List<VehicleLocation?>) {
                liveLocation.postValue(res)
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {
                error.postValue(e.message)
                loader.postValue(false)
            }

            override fun onComplete() {
            }
        }

        // debounce passes a list on only after 400 ms with no newer one and delivers on RxJava's
        // computation scheduler, which postValue tolerates; errors pass through at once.
        repo.getVehicleLocation(routeId, tripId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(disposableObserver)
    }
}
