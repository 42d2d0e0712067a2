/*
 * Backs the SMS verification screen: it fetches app config and this device's SMS verification
 * status through the repository, and launches an SMS app with a prepared message. Each fetch posts
 * true to loader, runs on a new thread and delivers on the main thread after a 400 ms debounce. It
 * then posts the response to its LiveData, or the throwable's message to error, setting loader
 * false in both cases. sendSmsIntent sets checkSMSButton, which the activity reads to decide
 * whether to poll and count retries.
 */
package com.prinovik.authentication.morpc

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Telephony

import androidx.lifecycle.MutableLiveData

import com.prinovik.authentication.model.SMSAuthStatusResponse
import com.prinovik.authentication.morpc.repo.SmsAuthRepository
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SmsAuthViewModel(application: Application, private val repo: SmsAuthRepository) : BaseViewModel(application) {
    /**
     * Posted only after the config has been passed to processAppConfigResponse and
     * processResources.
     */
    var appConfigResponse: MutableLiveData<AppConfigResponse>
    private lateinit var appConfigDisposableObserver: DisposableObserver<AppConfigResponse>
    var smsAuthStatusResponse = MutableLiveData<SMSAuthStatusResponse>()
    private lateinit var smsAuthStatusDisposableObserver: DisposableObserver<SMSAuthStatusResponse>
    val applicationContext: Application = application

    /**
     * Set true once an SMS app launch is attempted and never reset in this class; the activity
     * treats it as meaning the SMS was sent.
     */
    var checkSMSButton = false
    init {
        appConfigResponse =  MutableLiveData<AppConfigResponse>()
    }

    //    Get APP Config
    fun getAppConfig() {
        loader.postValue(true)
        appConfigDisposableObserver = (object : DisposableObserver<AppConfigResponse>() {
            override fun onComplete() {}
            override fun onNext(response: AppConfigResponse) {
                // The response is serialized back to JSON because processAppConfigResponse takes
                // it as a string.
                val appConfig = Gson().toJson(response)
                processAppConfigResponse(appConfig)
                processResources(response)
                appConfigResponse.postValue(response)
                loader.postValue(false)
            }

            override fun onError(throwable: Throwable) {
                error.postValue(throwable.message)
                loader.postValue(false)
            }
        })
        repo.getAppConfig()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(
                400,
                TimeUnit.MILLISECONDS
            )
            .subscribe(appConfigDisposableObserver)
    }

    fun getSmsAuthStatus() {
        loader.postValue(true)
        // Each call replaces this field with a new observer, so only the latest subscription stays
        // reachable through it; earlier ones still deliver their results.
        smsAuthStatusDisposableObserver = (object : DisposableObserver<SMSAuthStatusResponse>() {
            override fun onComplete() {}
            override fun onNext(response: SMSAuthStatusResponse) {
                smsAuthStatusResponse.postValue(response)
                loader.postValue(false)
            }
            override fun onError(throwable: Throwable) {
                error.postValue(throwable.message)
                loader.postValue(false)
            }
        })
        // The status is looked up by this device's id, so polling repeats the same query.
        repo.getSmsAuthStatus(Utilities.getDeviceId(applicationContext))
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(
                400,
                TimeUnit.MILLISECONDS
            )
            .subscribe(smsAuthStatusDisposableObserver)
    }


    /**
     * Disposes only the config subscription. Calling this before getAppConfig touches an
     * uninitialized lateinit field, and that exception is caught and ignored.
     */
    fun disposeElements() {
        try {
            if (!appConfigDisposableObserver.isDisposed) {
                appConfigDisposableObserver.dispose()
            }
        } catch (e: Exception) {
        }
    }

    fun sendSmsIntent() {
        val textMessage: String=Utilities.getSmsContent(applicationContext)
        // The recipient comes from stored preference data under "AgencyContactNumber", which the
        // activity's timeout and back paths clear.
        val agencyContactNumber = DataPreference.readData(
            applicationContext,
            "AgencyContactNumber"
        )
        val smsIntent = Intent(Intent.ACTION_VIEW)
        smsIntent.data = Uri.parse("smsto:")
        smsIntent.type = "vnd.android-dir/mms-sms"
        smsIntent.putExtra("address",agencyContactNumber)
        smsIntent.putExtra("sms_body", textMessage)
        // NEW_TASK is required because the launch goes through the application context, not an
        // activity.
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // Set before launching, so it stays true even when this launch throws and the fallback
            // below is used.
            checkSMSButton = true
            applicationContext.startActivity(smsIntent)
            MyLog.d("Finished sending SMS...", "")
        } catch (exception: Exception) {
            // Fallback is a plain-text send aimed at the default SMS app where one is known.
            var defaultSmsPackageName: String?=null
            // getDefaultSmsPackage exists only from KitKat, so older versions leave the package
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //At least KitKat
                defaultSmsPackageName =
                    Telephony.Sms.getDefaultSmsPackage(applicationContext)
            }
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra("address",agencyContactNumber)
            sendIntent.putExtra(Intent.EXTRA_TEXT, textMessage)
            if (defaultSmsPackageName != null) { //Can be null in case that there is no default, then the user would be able to choose any app that supports this intent.
                sendIntent.setPackage(defaultSmsPackageName)
            }
            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // There is no catch here, so if this launch also fails the exception leaves the
            // method.
            applicationContext.startActivity(sendIntent)
        }
    }

}
