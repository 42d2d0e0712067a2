/*
 * Builds Retrofit instances that differ by base URL and by the AuthenticationInterceptor mode
 * their OkHttpClient carries. Each init method starts from a fresh client with request-line
 * logging, adds its interceptor, and stores the result in a lateinit property. Each init must
 * therefore run before its property is read, or Kotlin throws
 * UninitializedPropertyAccessException. Only the trip-planning instance is turned into a
 * GFAPIInterface here; the others are kept as Retrofit objects.
 */
package com.prinovik.base.data.remote

import android.app.Application

import com.prinovik.utils.AuthenticationInterceptor
import com.prinovik.utils.Utilities

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.cdta.iride.R

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient(val applicationContext: Application) {

    lateinit var tripPlannerApi: GFAPIInterface
    lateinit var apiRetrofit: Retrofit
    private lateinit var configRetrofit: Retrofit
    lateinit var authRetrofit: Retrofit
    lateinit var headerRetrofit: Retrofit
     fun initOTPHost() {
         val builder = clientBuilder()

         // Retrofit rejects a base URL whose path doesn't end in "/", so build() throws if the
         // host from Utilities breaks that rule.
         tripPlannerApi = Retrofit.Builder().baseUrl(Utilities.getOTPHost(applicationContext))
             .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
             .addConverterFactory(GsonConverterFactory.create())
             .client(builder.build()).build().create(GFAPIInterface::class.java)

    }
     /**
      * type is passed unchanged to AuthenticationInterceptor. Calling this again replaces
      * apiRetrofit with a new client, while earlier instances stay with whoever still holds them.
      */
     fun initServiceRetrofit(type:String="2") {
         val builder = clientBuilder()

         val baseUrl = "https://" + applicationContext.resources.getString(R.string.api_host)

         // Added after the logging interceptor, so logging runs first and records the request as
         // it was before authentication changed it.
         builder.addInterceptor(
             AuthenticationInterceptor(
                 applicationContext,
                 type
             )
         )
         apiRetrofit = Retrofit.Builder().baseUrl(baseUrl)
             .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
             .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
             .addConverterFactory(GsonConverterFactory.create())
             .client(builder.build()).build()
     }

     fun initAuthRetrofit() {
         val builder = clientBuilder()

         // Uses the same order as the other init methods, with the interceptor mode fixed for
         // token requests.
         builder.addInterceptor(
             AuthenticationInterceptor(
                 applicationContext,
                 "FIRST_OAUTH_TOKEN"
             )
         )

         val baseUrl = "https://" + applicationContext.resources.getString(R.string.auth_api_host)

         authRetrofit = Retrofit.Builder().baseUrl(baseUrl)
             .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
             .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
             .addConverterFactory(GsonConverterFactory.create())
             .client(builder.build()).build()
     }

     /**
      * deviceId is given to the interceptor at build time, so using a different device id needs
      * another call to this method.
      */
     fun initHeaderRetrofit(deviceId: String) {
         val builder = clientBuilder()

         builder.addInterceptor(
             AuthenticationInterceptor(
                 applicationContext,
                 "HEADER",
                 deviceId
             )
         )

         val baseUrl = "https://" + applicationContext.resources.getString(R.string.api_host)

         headerRetrofit = Retrofit.Builder().baseUrl(baseUrl)
             .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
             .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
             .addConverterFactory(GsonConverterFactory.create())
             .client(builder.build()).build()
     }

     fun initConfigServiceRetrofit(){
         val builder = clientBuilder()

         val baseUrl = "https://" + applicationContext.resources.getString(R.string.api_host)

         builder.addInterceptor(
             AuthenticationInterceptor(
                 applicationContext,
                 "LOGIN"
             )
         )
         // configRetrofit is private and is only assigned here.
         configRetrofit = Retrofit.Builder().baseUrl(baseUrl)
             .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
             .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
             .addConverterFactory(GsonConverterFactory.create())
             .client(builder.build()).build()
     }

    /**
     * Returns a new builder on every call, so interceptors added by one init never reach another
     * client.
     */
    private fun clientBuilder(): OkHttpClient.Builder {
        val interceptor = HttpLoggingInterceptor()
        // Request bodies and headers carry passwords and tokens, so only request lines are logged
        interceptor.level = HttpLoggingInterceptor.Level.BASIC
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(interceptor)
        return builder
    }
}
