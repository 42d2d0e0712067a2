/*
 * Implements the settings contract by passing each call to the API interface with the tenant fixed
 * at construction. Each emitted response is logged at error level and then passed on unchanged.
 */
package com.prinovik.settings.repo

import android.util.Log

import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.base.model.BaseResponse
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse

import io.reactivex.Observable

/**
 * The same tenant is sent with every request, so one repository instance serves a single tenant.
 */
class SettingRepository(private val apiService: GFAPIInterface, private val tenant: String): ISetting{

    override fun changeEmail(email: String, request: ChangeEmailRequest): Observable<BaseResponse> {
        // The email argument goes before tenant here, while the other two calls pass userId and
        // then tenant.
        return apiService.changeEmailAndPassword(email, tenant, request).doOnNext{ changeEmail ->
            Log.e("REPOSITORY API * ",changeEmail.toString())}
    }

    override fun getTemplate(userId:String): Observable<TemplateResponse> {
        return apiService.getTemplate(userId,tenant).doOnNext{ template->
            Log.e("REPOSITORY API * ",template.toString())}
    }

    override fun getCustomerId(userId: String): Observable<CustomerIdCardResponse> {
        return apiService.getCustomerId(userId,tenant).doOnNext{ template->
            Log.e("REPOSITORY API * ",template.toString())}
    }
}
