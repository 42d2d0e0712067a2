/*
 * Implements ILogin by sending each request to GFAPIInterface, adding the tenant string fixed at
 * construction to every call. All three methods follow the same path: call the API, log each
 * emitted reply, then hand it on unchanged to the subscriber. The class holds no other state and
 * needs no call order.
 */
package com.prinovik.authentication.login.repo

import android.util.Log

import com.prinovik.authentication.login.ForgetPasswordResponse
import com.prinovik.authentication.model.LoginObject
import com.prinovik.authentication.model.LoginResponse
import com.prinovik.authentication.model.RegisterObject
import com.prinovik.authentication.model.RegisterResponse
import com.prinovik.base.data.remote.GFAPIInterface

import io.reactivex.Observable

class LoginRepository(private var apiInterface: GFAPIInterface, private val tenant: String) : ILogin {

    /**
     * doOnNext sees only emitted items, so errors pass through without being logged.
     */
    override fun doLogin(loginObject: LoginObject)
            : Observable<LoginResponse> =
            apiInterface
                    .doLogin(loginObject, tenant)
                    .doOnNext { Log.e("REPOSITORY API * ", it.toString()) }

    override fun getPassword( email:String)
            : Observable<ForgetPasswordResponse> =
            apiInterface
                    .getForgotPassword(email, tenant)
                    .doOnNext { Log.e("REPOSITORY API * ", it.toString()) }

    override fun doRegister(registerObject: RegisterObject)
            : Observable<RegisterResponse> =
            apiInterface
                    .doRegister(registerObject, tenant)
                    .doOnNext { Log.e("REPOSITORY API * ", it.toString()) }
}
