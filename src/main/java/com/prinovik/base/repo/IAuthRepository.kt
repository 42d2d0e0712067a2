/*
 * Declares the remote calls behind sign-in, account settings, update checks and app configuration,
 * each as an RxJava Observable that the view model subscribes to on a background scheduler.
 */
package com.prinovik.base.repo

import com.prinovik.base.model.AppConfigResponse
import com.prinovik.base.model.AppUpdateResponse
import com.prinovik.base.model.BaseResponse
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse
import io.reactivex.Observable

interface IAuthRepository {

    fun getFirstAuth(): Observable<FirstAuthResponse>
    fun changeEmail(email: String, request:ChangeEmailRequest): Observable<BaseResponse>
    fun getCustomerId(userId: String): Observable<CustomerIdCardResponse>
    fun getTemplate(userId: String): Observable<TemplateResponse>
    /**
     * Returns the same response type as getFirstAuth; callers read access_token and expires_in
     * from it.
     */
    fun getSecondAuth(email: String, password: String): Observable<FirstAuthResponse>
    fun isUpdateAvailable(versionName: String): Observable<AppUpdateResponse>
    /**
     * The help text comes back as an unparsed String.
     */
    fun getHelpText(url: String): Observable<String>
    fun getAppConfig(): Observable<AppConfigResponse>
}
