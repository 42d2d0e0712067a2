/*
 * Runs the app's authentication, update-check and configuration requests and stores their results.
 * Each public request method builds a DisposableObserver in its own field, then subscribes it to a
 * repository Observable that runs on a new thread, delivers on the main thread and is debounced by
 * 400 ms. Tokens, the session expiry time and update flags go to DataPreference, while
 * secondAuthResponse and appConfigResponse publish results to observers, and the inherited loader
 * and error LiveData report progress and failures. doGetSecondAuth sends the email and password
 * already held in DataPreference, so those must be saved before it runs.
 */
package com.prinovik.base.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.base.model.AppUpdateResponse
import com.prinovik.base.model.BaseResponse
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.base.repo.AuthRepository
import com.prinovik.ticketing.models.Events
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.Constants
import com.prinovik.utils.DataPreference
import com.prinovik.utils.Utilities
import com.google.gson.Gson
import com.zentalio.broward.BuildConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

class AuthViewModel(application: Application, private val repo: AuthRepository) :
        BaseViewModel(application) {
    val applicationContext = application
    /**
     * Set with value on success; observers receive the full response, even one without a token.
     */
    var secondAuthResponse = MutableLiveData<FirstAuthResponse>()
    var appConfigResponse = MutableLiveData<AppConfigResponse>()
    /**
     * Each request method replaces its observer field with a new instance on every call.
     */
    private lateinit var firstAuthDisposableObserver: DisposableObserver<FirstAuthResponse>
    private lateinit var secondAuthDisposableObserver: DisposableObserver<FirstAuthResponse>
    private lateinit var appUpdateResponseDisposableObserver: DisposableObserver<AppUpdateResponse>
    private lateinit var helpTextDisposableObserver: DisposableObserver<String>
    private lateinit var appConfigDisposableObserver: DisposableObserver<AppConfigResponse>

    /**
     * When isTokenForCard is true only the ID-card token is stored; when false the same token is
     * saved under both keys.
     */
    fun doGetFirstAuth(isTokenForCard: Boolean = false) {
        firstAuthDisposableObserver =
                object : DisposableObserver<FirstAuthResponse>() {
                    override fun onComplete() {}

                    override fun onNext(list: FirstAuthResponse) {
                        // A null or empty token writes nothing, leaving any earlier tokens in
                        // place.
                        if (list.access_token?.isNotEmpty() == true) {
                            // This token is for the first time authentication
                            if(!isTokenForCard){
                                DataPreference.writeData(
                                    applicationContext, "first_auth_token",
                                    list.access_token
                                )
                            }

                            // This token is for the ID cards, when the ID card authentication
                            DataPreference.writeData(
                                applicationContext, "access_token_for_id",
                                list.access_token
                            )
                        }
                    }

                    // Failures only hide the loader; no message is posted to error.
                    override fun onError(e: Throwable) {
                        loader.postValue(false)
                    }
                }

        repo.getFirstAuth()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribe(firstAuthDisposableObserver)
    }

    fun doGetSecondAuth() {
        secondAuthDisposableObserver =
                object : DisposableObserver<FirstAuthResponse>() {
                    override fun onComplete() {}

                    override fun onNext(list: FirstAuthResponse) {
                        // The loader is cleared before the result is published, whether or not a
                        // token came back.
                        loader.postValue(false)

                        secondAuthResponse.value = list

                        if (list.access_token?.isNotEmpty() == true) {
                            DataPreference.writeData(
                                    applicationContext, "access_token",
                                    list.access_token
                            )

                            // Stores an absolute expiry in milliseconds: with expires_in 3600 the
                            // value is the current time plus 3,600,000.
                            DataPreference.writeData(
                                    applicationContext,
                                    "session_auth_time",
                                    (System.currentTimeMillis() + list.expires_in * 1000).toString()
                            )
                        }

                    }

                    // handleError may also clear the user's data when the status is an auth
                    // failure.
                    override fun onError(e: Throwable) {
                        error.postValue(handleError(e))
                        loader.postValue(false)
                    }
                }

        // Credentials come from DataPreference, so they must have been written by an earlier step.
        repo.getSecondAuth(
                DataPreference.readData(
                        applicationContext, "email"
                ),
                DataPreference.readData(
                        applicationContext, "password"
                )
        )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribe(secondAuthDisposableObserver)
    }


    fun isAppUpdateAvailable() {
        appUpdateResponseDisposableObserver =
                object : DisposableObserver<AppUpdateResponse>() {
                    override fun onComplete() {}

                    override fun onNext(response: AppUpdateResponse) {
                        // Stores the server's update flag and minimum app version for later
                        // screens to compare against.
                        loader.postValue(false)
                        DataPreference.writeData(
                                applicationContext, "app_update",
                                response.result.update
                        )

                        DataPreference.writeData(
                                applicationContext, "app_update_version",
                                response.result.minAppVersion
                        )
                    }

                    override fun onError(e: Throwable) {
                        loader.postValue(false)
                    }
                }

        // Records the build's version name before asking the server, while the request itself
        // sends the version from Utilities.getAppVersion.
        DataPreference.writeData(applicationContext, DataPreference.APP_CURRENT_VERSION, BuildConfig.VERSION_NAME)
        repo.isUpdateAvailable(Utilities.getAppVersion(applicationContext))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribe(appUpdateResponseDisposableObserver)
    }


    fun getAppConfig() {
        // The loader is shown here and hidden in either onNext or onError.
        loader.postValue(true)
        appConfigDisposableObserver =
                object : DisposableObserver<AppConfigResponse>() {
                    override fun onComplete() {}

                    override fun onNext(response: AppConfigResponse) {
                        // The config is passed on twice, once re-serialised to JSON by Gson and
                        // once as the parsed object, before observers are notified.
                        val json = Gson().toJson(response)
                        processAppConfigResponse(json)
                        processResources(response)

                        appConfigResponse.postValue(response)
                        loader.postValue(false)
                    }

                    override fun onError(e: Throwable) {
                        // Posts the raw exception message rather than the text built by
                        // handleError.
                        error.postValue(e.message)
                        loader.postValue(false)
                    }
                }

        repo.getAppConfig()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribe(appConfigDisposableObserver)
    }





    fun getEventsList(): LiveData<List<Events?>?>? {
        // Safe calls make this return null when either the database or its DAO is unavailable.
        return AppDatabase.getDatabase(applicationContext)?.eventsDAO()?.getEventsList()
    }

    /**
     * For HTTP errors it returns the server's message from the error body; any other error, or a
     * body that cannot be read or parsed, falls back to the exception message, which becomes
     * "null" when there is none.
     */
    override fun handleError(it: Throwable): String {
        try {
            if (it is HttpException) {
                val body = it.response()!!.errorBody()!!
                // The error body can be read only once, so the string is kept for logging and
                // parsing.
                val errorString = body.string()

                Log.d("BARCODE_ERRO", errorString)

                val response = Gson().fromJson(errorString, BaseResponse::class.java)

                // Auth-failure and unauthorized status codes both wipe the stored user data before
                // the message is returned.
                if (it.code() == Constants.AUTH_FAILURE_CODE || it.code() == Constants.UNAUTHORIZED_STATUS_CODE) {
                    clearDataOfUser()
                }

                return response.message
            }
        } catch (ignored: Exception) {

        }

        return (it.message).toString()
    }
    fun getHelpResources(){
        helpTextDisposableObserver =
            object : DisposableObserver<String>() {
                override fun onComplete() {

                }

                // Successful responses are not stored; only failures reach the UI, through error
                // and loader.
                override fun onNext(response: String) {

                }

                override fun onError(e: Throwable) {
                    error.postValue(e.message)
                    loader.postValue(false)
                }
            }

        // Uses the same stored URL that HelpTextHelper checks; a missing value throws here before
        // any request is made.
        repo.getHelpText(AppPreferences.readData(applicationContext,"HELP_TEXT_LAST_URL")!!)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(400, TimeUnit.MILLISECONDS)
                .subscribe(helpTextDisposableObserver)


    }

}
