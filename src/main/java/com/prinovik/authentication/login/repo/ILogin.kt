/*
 * Declares the login, password-recovery and registration calls, each returning an RxJava
 * Observable of the server's reply.
 */
package com.prinovik.authentication.login.repo

import com.prinovik.authentication.login.ForgetPasswordResponse
import com.prinovik.authentication.model.LoginObject
import com.prinovik.authentication.model.LoginResponse
import com.prinovik.authentication.model.RegisterObject
import com.prinovik.authentication.model.RegisterResponse

import io.reactivex.Observable

interface ILogin {
    fun doLogin(loginObject: LoginObject): Observable<LoginResponse>

    /**
     * Takes only the email address and emits a ForgetPasswordResponse.
     */
    fun getPassword(email: String): Observable<ForgetPasswordResponse>

    fun doRegister(registerObject: RegisterObject): Observable<RegisterResponse>
}
