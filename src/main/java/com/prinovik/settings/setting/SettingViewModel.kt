/*
 * Fetches the auth token, card template and customer ID card data through the repositories,
 * publishes them as LiveData and caches selected fields in DataPreference. Each fetch builds a new
 * observer, subscribes on a new thread and delivers on the main thread through a 400 ms debounce.
 * Failures go to the inherited error LiveData. getTemplate and getCustomerId read "user_id" from
 * DataPreference, so it must be stored before either is called.
 */
package com.prinovik.settings.setting

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.base.repo.AuthRepository
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse
import com.prinovik.settings.repo.SettingRepository
import com.prinovik.utils.DataPreference
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SettingViewModel(application: Application, private val repo: SettingRepository,private val authRepo: AuthRepository) : BaseViewModel(application) {
    /**
     * Each call to the matching fetch method replaces this reference with a newly built observer.
     */
    private lateinit var firstAuthDisposableObserver: DisposableObserver<FirstAuthResponse>
    private lateinit var templateResponseDisposableObserver: DisposableObserver<TemplateResponse>
    private lateinit var customerIdResponseDisposableObserver: DisposableObserver<CustomerIdCardResponse>
    val applicationContext: Application = application
    val templateResponse = MutableLiveData<TemplateResponse>()
    val customerIdResponse = MutableLiveData<CustomerIdCardResponse>()
    val firstAuthResponse = MutableLiveData<FirstAuthResponse>()


    /**
     * When isTokenForCard is true, the token is stored only under "access_token_for_id"; when
     * false, it is also written to "first_auth_token".
     */
    fun doGetFirstAuth(isTokenForCard:Boolean = false) {
        firstAuthDisposableObserver = object : DisposableObserver<FirstAuthResponse>() {
            override fun onNext(list: FirstAuthResponse) {
                firstAuthResponse.postValue(list)
                // An empty token is still posted to firstAuthResponse, but nothing is written to
                // preferences.
                if (list.access_token.isNotEmpty()) {
                    if(!isTokenForCard) {
                        DataPreference.writeData(
                            applicationContext,
                            "first_auth_token",
                            list.access_token
                        )
                    }
                    DataPreference.writeData(
                        applicationContext,
                        "access_token_for_id",
                        list.access_token
                    )
                }
            }


            override fun onError(e: Throwable) {
                error.postValue(handleError(e))
                loader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        authRepo.getFirstAuth()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(firstAuthDisposableObserver)
    }

    fun getTemplate() {
        loader.postValue(true)

        templateResponseDisposableObserver = object : DisposableObserver<TemplateResponse>() {
            override fun onNext(response: TemplateResponse) {
                // onNext runs on the main thread because of observeOn, so setting value directly
                // is allowed here.
                templateResponse.value = response
                // Only responses with a portrait are cached as JSON under "userTemplateData";
                // other responses leave any earlier cached value in place.
                if (response.portrait != null) {
                    DataPreference.writeData(
                        applicationContext,
                        "userTemplateData",
                        Gson().toJson(response, TemplateResponse::class.java)
                    )
                }
                loader.postValue(false)


            }


            override fun onError(e: Throwable) {
                error.postValue(handleError(e))
                loader.postValue(false)
            }

            override fun onComplete() {

            }
        }

        repo.getTemplate(

            DataPreference.readData(applicationContext, "user_id")

        )

            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(templateResponseDisposableObserver)
    }

    fun getCustomerId(){
        loader.postValue(true)
        customerIdResponseDisposableObserver = object :DisposableObserver<CustomerIdCardResponse>(){
            override fun onNext(response: CustomerIdCardResponse) {
                // Preferences are written before customerIdResponse changes, so its observers can
                // already read the cached images.
                processResponse(response)
                customerIdResponse.value = response
                loader.postValue(false)
            }

            override fun onError(e: Throwable) {

                error.postValue(handleError(e))
                loader.postValue(false)
            }

            override fun onComplete() {

            }
        }
        repo.getCustomerId(DataPreference.readData(applicationContext, "user_id")
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(customerIdResponseDisposableObserver)
    }

    // Stores the card background and user photo, or a placeholder marker when missing
    fun processResponse(serverResult: CustomerIdCardResponse) {
        // Both null and empty strings map to the "No_Data_Assigned" marker, so readers compare
        // against that string instead of checking for null. Example: template64 = "" and
        // existingPhoto = "abc" store the marker under "BackGroundData" and "abc" under
        // "userImageData".
        if (serverResult.template64 == null || serverResult.template64 == "") {
            DataPreference.writeData(
                applicationContext,
                "BackGroundData",
                "No_Data_Assigned"
            )
        }
        else {

            DataPreference.writeData(

                applicationContext,
                "BackGroundData",
                serverResult.template64
            )
        }

        // The photo is handled independently of the background, so one field can be cached while
        // the other gets the marker.
        if (serverResult.existingPhoto == null || serverResult.existingPhoto == "") {
            DataPreference.writeData(

                applicationContext,
                "userImageData",
                "No_Data_Assigned"
            )
        } else {
            DataPreference.writeData(

                applicationContext,
                "userImageData",
                serverResult.existingPhoto
            )
        }
    }
}
