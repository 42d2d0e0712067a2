/*
 * Fetches auth tokens, update and config data, user templates, customer ID cards and help text as
 * RxJava Observables from two GFAPIInterface clients. Token calls go through authService and the
 * rest through apiService, most with the tenant string as an extra argument. Each stream gets a
 * doOnNext logger that records every emitted item before it reaches the subscriber, so only
 * successful items are logged and errors pass through unlogged.
 */
package com.prinovik.base.repo

import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.base.model.AppUpdateResponse
import com.prinovik.base.model.BaseResponse
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse

import io.reactivex.Observable

class AuthRepository(
    private var authService: GFAPIInterface,
    private val apiService: GFAPIInterface,
    private val tenant: String,
) : IAuthRepository {
    override fun getFirstAuth(): Observable<FirstAuthResponse> {
        return authService.getFirstAuth("CLIENT_ID_PLACEHOLDER").doOnNext(FirstAuthLogger)
    }

    override fun getSecondAuth(email: String, password: String): Observable<FirstAuthResponse> {
        return authService.getSecondAuth(email, password).doOnNext(SecondAuthLogger)
    }

    override fun isUpdateAvailable(versionName: String): Observable<AppUpdateResponse> {
        return apiService.getAppUpdate(versionName, tenant).doOnNext(AppUpdateLogger)
    }

    override fun getAppConfig(): Observable<AppConfigResponse> {
        // With only one source, concatArrayEager simply re-emits whatever apiService.getAppConfig
        // emits, in the same order.
        return Observable.concatArrayEager(
            apiService.getAppConfig(tenant).doOnNext(AppConfigLogger)
        )
    }

    override fun changeEmail(
        email: String,
        request: ChangeEmailRequest
    ): Observable<BaseResponse> {
        return apiService.changeEmailAndPassword(email, tenant, request).doOnNext(ChangeEmailLogger)
    }

    override fun getTemplate(userId: String): Observable<TemplateResponse> {
        return apiService.getTemplate(userId, tenant).doOnNext(TemplateLogger)
    }

    override fun getCustomerId(userId: String): Observable<CustomerIdCardResponse> {
        return apiService.getCustomerId(userId, tenant).doOnNext(CustomerIdLogger)
    }

    /**
     * This is the only apiService call made without tenant, and the URL goes through unchanged.
     */
    override fun getHelpText(url: String): Observable<String> {
        return apiService.getHelpText(url).doOnNext(HelpTextLogger)
    }
}
