/*
 * Declares the settings data contract: three calls, each returning an RxJava Observable, for
 * changing an email, fetching a user's template and fetching customer card data.
 */
package com.prinovik.settings.repo

import com.prinovik.base.model.BaseResponse
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse

import io.reactivex.Observable

interface ISetting {
    fun changeEmail(email: String, request: ChangeEmailRequest): Observable<BaseResponse>
    fun getTemplate(userId: String): Observable<TemplateResponse>

    fun getCustomerId(userId: String): Observable<CustomerIdCardResponse>

}
