/*
 * Runs the login screen's network flows and reports each outcome to the UI through LiveData: the
 * client token, the user token, login, registration, password reset and two ID-card data fetches.
 * Each request method follows one pattern. It sets the inherited loader to true and stores a new
 * DisposableObserver in a field. It then subscribes on a new thread and observes on the main
 * thread behind a 400 ms debounce. Successful responses are written into DataPreference as well as
 * posted, so later screens read session and profile values from preferences. Failures pass through
 * the inherited handleError into error, and a successful doGetSecondAuth goes on to call
 * getCustomerId and getTemplate for the same user id.
 */
package com.prinovik.authentication.login.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.prinovik.authentication.login.ForgetPasswordResponse
import com.prinovik.authentication.login.repo.LoginRepository
import com.prinovik.authentication.model.LoginObject
import com.prinovik.authentication.model.LoginResponse
import com.prinovik.authentication.model.RegisterObject
import com.prinovik.authentication.model.RegisterResponse
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.base.repo.AuthRepository
import com.prinovik.base.viewmodel.BaseViewModel
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse
import com.prinovik.utils.DataPreference
import com.google.gson.Gson

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * The Application is the context for every DataPreference write; repo serves login, registration
 * and password calls, and authRepo serves the token and ID-card calls.
 */
class LoginViewModel(private val application: Application, private val repo: LoginRepository, private val authRepo: AuthRepository) : BaseViewModel(application) {
    /**
     * Kept in a field so disposeElements can cancel a pending login; it stays uninitialized until
     * doLogin first runs.
     */
    private lateinit var disposableObserver: DisposableObserver<LoginResponse>
    var mutableLiveData = MutableLiveData<LoginResponse>()
    var registerResponse = MutableLiveData<RegisterResponse>()
    private lateinit var firstAuthDisposableObserver: DisposableObserver<FirstAuthResponse>
    var mutableLiveDataFirstAuthResponse = MutableLiveData<FirstAuthResponse>()
    private lateinit var secondAuthDisposableObserver: DisposableObserver<FirstAuthResponse>
    var mutableLiveDataSecondAuthResponse = MutableLiveData<FirstAuthResponse>()
    var forgotPasswordResponse = MutableLiveData<ForgetPasswordResponse>()
    /**
     * Click flags observed by the view; login, register and forgetPassword only ever set them to
     * true, and nothing in this class sets them back.
     */
    var loginClicked = MutableLiveData<Boolean>()
    var registerClicked = MutableLiveData<Boolean>()
    var forgetPassClicked = MutableLiveData<Boolean>()
    private lateinit var registerDisposableObserver: DisposableObserver<RegisterResponse>
    private lateinit var forgotPasswordDisposableObserver: DisposableObserver<ForgetPasswordResponse>
    private lateinit var templateResponseDisposableObserver: DisposableObserver<TemplateResponse>
    private lateinit var customerIdResponseDisposableObserver: DisposableObserver<CustomerIdCardResponse>

    /**
     * Seeding the flags with false means an observer attached later sees a defined value instead
     * of null.
     */
    init {
        loginClicked.value = false
        registerClicked.value = false
        forgetPassClicked.value = false
    }

    fun login() {
        loginClicked.value = true
    }

    fun register() {
        registerClicked.value = true
    }

    fun forgetPassword() {
        forgetPassClicked.value = true
    }

    fun doGetFirstAuth() {
        loader.postValue(true)
        firstAuthDisposableObserver = object : DisposableObserver<FirstAuthResponse>() {
            override fun onComplete() {

            }

            override fun onNext(it: FirstAuthResponse) {
                // The token is stored before the response is posted, so an observer of
                // mutableLiveDataFirstAuthResponse can already read first_auth_token from
                // preferences.
                DataPreference.writeData(application, "first_auth_token", it.access_token)
                loader.postValue(false)
                mutableLiveDataFirstAuthResponse.postValue(it)
            }

            override fun onError(e: Throwable) {
                error.postValue(handleError(e))
                loader.postValue(false)
            }

        }
        // In RxJava, debounce drops an item that is followed within 400 ms by another, and it
        // releases the pending item when the source completes.
        authRepo.getFirstAuth().subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(firstAuthDisposableObserver)
    }

    fun doGetSecondAuth(email: String, password: String, userId: String) {
        loader.postValue(true)
        secondAuthDisposableObserver = object : DisposableObserver<FirstAuthResponse>() {
            override fun onComplete() {

            }

            override fun onNext(it: FirstAuthResponse) {
                DataPreference.writeData(application, "access_token", it.access_token)
                // The expiry is stored as an absolute epoch time in milliseconds as a string; for
                // example, expires_in 3600 with a current time of 1,000,000 stores "4601000".
                DataPreference.writeData(
                    application,
                    "session_auth_time",
                    "${System.currentTimeMillis() + (it.expires_in * 1000)}"
                )
                loader.postValue(false)
                // The ID-card fetches start only once the user token and expiry are stored. They
                // run as separate subscriptions, and the posted response does not wait for them.
                getCustomerId(userId)
                getTemplate(userId)
                mutableLiveDataSecondAuthResponse.postValue(it)
            }

            override fun onError(e: Throwable) {
                error.postValue(handleError(e))
                loader.postValue(false)
            }

        }
        authRepo.getSecondAuth(email, password).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(secondAuthDisposableObserver)
    }

    fun doLogin(loginObject: LoginObject) {
        loader.postValue(true)
        disposableObserver = object : DisposableObserver<LoginResponse>() {
            override fun onComplete() {

            }

            // onNext writes every profile field to preferences first and only then posts the
            // response, so the view's observer finds them all present.
            override fun onNext(list: LoginResponse) {
                val userAccount = list.result

                DataPreference.writeData(
                    application,
                    "NEED_ADDITIONAL_AUTH",
                    userAccount.needs_additional_auth
                )
                DataPreference.writeData(application, "email", userAccount.emailaddress)
                // The password is taken from the request object, not from the response.
                DataPreference.writeData(application, "password", loginObject.password)
                DataPreference.writeData(application, "user_id", userAccount.accountid)
                DataPreference.writeData(application, "First_Name", userAccount.firstname)
                DataPreference.writeData(application, "Last_Name", userAccount.lastname)
                DataPreference.writeData(application, "profile_type", userAccount.profiletype)
                DataPreference.writeData(
                    application,
                    "canCreateMoreWallets ",
                    userAccount.canCreateMoreWallets
                )
                DataPreference.writeData(application, "isAgencyUser", userAccount.isAgencyUser)

                mutableLiveData.postValue(list)
                loader.postValue(false)
            }

            override fun onError(it: Throwable) {
                // On failure the loader is cleared before the error is posted, the reverse of the
                // success path's order.
                loader.postValue(false)
                error.postValue(handleError(it))
            }
        }
        repo.doLogin(loginObject).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(disposableObserver)
    }

    fun doRegister(registerObject: RegisterObject) {
        loader.postValue(true)
        registerDisposableObserver = object : DisposableObserver<RegisterResponse>() {
            override fun onComplete() {

            }

            override fun onNext(it: RegisterResponse) {
                // Writes the same profile keys as doLogin except the password, so a registered
                // user has no stored password from this flow.
                val userAccount = it.result

                DataPreference.writeData(
                    application,
                    "NEED_ADDITIONAL_AUTH",
                    userAccount.needs_additional_auth
                )
                DataPreference.writeData(application, "email", userAccount.emailaddress)
                DataPreference.writeData(application, "user_id", userAccount.accountid)
                DataPreference.writeData(application, "First_Name", userAccount.firstname)
                DataPreference.writeData(application, "Last_Name", userAccount.lastname)
                DataPreference.writeData(application, "profile_type", userAccount.profiletype)
                DataPreference.writeData(
                    application,
                    "canCreateMoreWallets ",
                    userAccount.canCreateMoreWallets
                )
                DataPreference.writeData(application, "isAgencyUser", userAccount.isAgencyUser)
                registerResponse.postValue(it)
                loader.postValue(false)
            }

            override fun onError(it: Throwable) {
                loader.postValue(false)
                error.postValue(handleError(it))
            }

        }
        repo.doRegister(registerObject).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(registerDisposableObserver)
    }

    fun doForgotPassword(email: String) {
        loader.postValue(true)
        forgotPasswordDisposableObserver = object : DisposableObserver<ForgetPasswordResponse>() {
            override fun onComplete() {
            }

            override fun onNext(t: ForgetPasswordResponse) {
                // The response is passed through unchanged; nothing from it is stored in
                // preferences.
                forgotPasswordResponse.postValue(t)
                loader.postValue(false)
            }

            override fun onError(it: Throwable) {
                loader.postValue(false)
                error.postValue(handleError(it))
            }
        }
        repo.getPassword(email).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(forgotPasswordDisposableObserver)
    }

    /**
     * Cancels only the login subscription. The catch also absorbs the
     * UninitializedPropertyAccessException thrown when doLogin has never run.
     */
    fun disposeElements() {
        try {
            if (!disposableObserver.isDisposed) disposableObserver.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The template and customer-id requests only store the ID-card data, so they are left to finish.
    override fun onCleared() {
        // The isInitialized checks skip the flows that were never started, since reading an unset
        // lateinit field would throw.
        if (::firstAuthDisposableObserver.isInitialized) firstAuthDisposableObserver.dispose()
        if (::secondAuthDisposableObserver.isInitialized) secondAuthDisposableObserver.dispose()
        if (::registerDisposableObserver.isInitialized) registerDisposableObserver.dispose()
        if (::forgotPasswordDisposableObserver.isInitialized) forgotPasswordDisposableObserver.dispose()
        super.onCleared()
    }

    /**
     * Unlike the other requests, this one never sets loader to true. Its errors are never posted
     * to error, so a failure is invisible to the UI apart from the loader being cleared.
     */
    fun getTemplate(userId: String) {
        templateResponseDisposableObserver = object : DisposableObserver<TemplateResponse>() {
            override fun onComplete() {
            }

            override fun onNext(response: TemplateResponse) {
                // Only responses carrying a portrait are cached
                if (response.portrait!=null){
                    // The whole response is stored as one JSON string, so a reader must parse it
                    // back with Gson into TemplateResponse.
                    val jsonResponse = Gson().toJson(response, TemplateResponse::class.java)
                    DataPreference.writeData(application, "userTemplateData", jsonResponse)
                }
            }

            override fun onError(e: Throwable) {
                loader.postValue(false)
            }
        }
        authRepo.getTemplate(userId).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(templateResponseDisposableObserver)
    }

    fun getCustomerId(userId: String) {
        customerIdResponseDisposableObserver = object : DisposableObserver<CustomerIdCardResponse>() {
            override fun onComplete() {
            }

            override fun onNext(serverResult: CustomerIdCardResponse) {
                // A null or empty template64 is replaced by the marker "No_Data_Assigned", so
                // readers can tell "no data" apart from a key that was never written.
                if (serverResult.template64 == null || serverResult.template64=="") {
                    DataPreference.writeData(
                        application,
                        "BackGroundData",
                        "No_Data_Assigned"
                    )
                }else{
                    DataPreference.writeData(application, "BackGroundData", serverResult.template64)
                }
                // The photo follows the same rule: an empty string or null stores
                // "No_Data_Assigned", and any other value is stored unchanged.
                if (serverResult.existingPhoto == null || serverResult.existingPhoto == ""){
                    DataPreference.writeData(application, "userImageData", "No_Data_Assigned")
                }else{
                    DataPreference.writeData(application, "userImageData", serverResult.existingPhoto)
                }
            }

            override fun onError(e: Throwable) {
                loader.postValue(false)
            }
        }

        // Each call replaces customerIdResponseDisposableObserver, so the field refers only to the
        // most recent subscription.
        authRepo.getCustomerId(userId).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS)
            .subscribe(customerIdResponseDisposableObserver)
    }
}
