/*
 * Declares the Retrofit contract for the app's backend calls. It covers trip-planning data under
 * otp/ paths, which take the tenant as a path segment, and place search. It also covers account,
 * wallet, payment and subscription endpoints under services/data-api, which take the tenant as a
 * query parameter. Retrofit turns each method into an HTTP request resolved against the base URL
 * of whichever Retrofit instance creates the service. Methods returning Observable send nothing
 * until subscribed, and methods returning Call wait for execute or enqueue.
 */
package com.prinovik.base.data.remote

import com.prinovik.alerts.model.Alert
import com.prinovik.authentication.login.ForgetPasswordResponse
import com.prinovik.authentication.model.LoginObject
import com.prinovik.authentication.model.LoginResponse
import com.prinovik.authentication.model.RegisterObject
import com.prinovik.authentication.model.RegisterResponse
import com.prinovik.authentication.model.SMSAuthStatusResponse
import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.CreateSubscriptionRequest
import com.prinovik.autobuy.model.SubscriptionListResponse
import com.prinovik.autobuy.model.SubscriptionResponse
import com.prinovik.barcode.model.EventSyncRequest
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.base.model.AppUpdateResponse
import com.prinovik.base.model.BaseResponse
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.fare_cap.models.FareCapResponse
import com.prinovik.purchase.models.CardListResponse
import com.prinovik.purchase.models.CreateOrderResponse
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.SelectedProduct
import com.prinovik.routes.model.Route
import com.prinovik.routes.model.RoutePatterns
import com.prinovik.routes.model.Stop
import com.prinovik.routes.model.StopDetails
import com.prinovik.routes.model.UniqueRoute
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse
import com.prinovik.ticketing.models.AccountBalance
import com.prinovik.ticketing.models.ActivityResponse
import com.prinovik.ticketing.models.EncryptionKeyResponse
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.tripplanning.map.model.TripPlane
import com.prinovik.tripplanning.map.model.TripRoute
import com.prinovik.tripplanning.map.model.VehicleLocation
import com.prinovik.tripplanning.models.Default
import com.prinovik.tripplanning.models.SearchResponseObject
import com.prinovik.walletinstructions.model.AssignWalletResponse
import com.prinovik.walletinstructions.model.CreateWalletRequest
import com.prinovik.walletinstructions.model.CreateWalletResponse
import com.prinovik.walletinstructions.model.RetrieveWalletIdResponse
import com.google.gson.JsonObject
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Paths without a leading slash resolve against the base URL's own path. Paths starting with "/"
 * replace that path and resolve from the host root, so the two styles differ only when the base
 * URL has a path of its own.
 */
interface GFAPIInterface {

    /**
     * Lists every stop in the tenant index; getStop narrows this to the stops of one pattern.
     */
    @GET("otp/routers/{tenant}/index/stops")
    fun getAllStops(@Path("tenant") tenant:String): Observable<List<Stop>>

    @GET("otp/routers/{tenant}/index/routes")
    fun getRoutes(@Path("tenant")tenant:String): Observable<List<Route>>

    /**
     * The routeId value fills the segment after patterns/, not the segment after routes/ as in
     * getUniqueRoute and getRoutePatterns.
     */
    @GET("otp/routers/{tenant}/index/patterns/{routeId}/stops")
    fun getStop(@Path("tenant")tenant:String,@Path("routeId") routeId:String): Observable<List<Stop>>

    @GET("otp/routers/{tenant}/index/routes/{routeId}")
    fun getUniqueRoute(@Path("tenant")tenant:String,@Path("routeId") routeId:String): Observable<UniqueRoute>

    @GET("otp/routers/{tenant}/index/routes/{routeId}/patterns")
    fun getRoutePatterns(@Path("tenant")tenant:String,@Path("routeId") routeId:String): Observable<List<RoutePatterns>>

    /**
     * Retrofit percent-encodes tenant, stopId and todayDate as path values, so a "/" inside any of
     * them stays within its own segment. The date format is whatever string the caller builds.
     */
    @GET("otp/routers/{tenant}/index/stops/{stopId}/stoptimes/{todayDate}")
    fun getStopDetails(@Path("tenant")tenant:String,@Path("stopId") stopId:String,@Path("todayDate")todayDate:String): Observable<List<StopDetails>>

    /**
     * The leading slash makes this path absolute from the host root, unlike the other otp/ calls.
     */
    @GET("/otp/routers/{tenant}/alerts")
    fun getAlerts(@Path("tenant")tenant: String):Observable<List<Alert>>

    /**
     * Returns a Call, so nothing is sent until the caller executes or enqueues it.
     */
    @GET("otp/routers/{tenant}/plan")
    fun getTripPlanners(
            @Path("tenant")
            tenant: String,
            @Query("mode")
            mode: String,
            @Query("date")
            date: String,
            @Query("arriveBy")
            arriveBy: String,
            @Query("wheelchair")
            wheelchair: String,
            @Query("optimize")
            optimize: String,
            @Query("showIntermediateStops")
            showIntermediateStops: String,
            @Query("fromPlace")
            fromPlace: String,
            @Query("toPlace")
            toPlace: String,
            @Query("maxWalkDistance")
            maxWalkDistance: String,
            @Query("time")
            time: String,
            @Query("numItineraries")
            numItineraries: Int): Call<TripPlane>

    @GET("nominatim/v1/search")
    fun searchPlace(
            @Query("format")
            format: String?,@Query("q")
            q: String?,@Query("viewbox")
            viewbox: String?,@Query("bounded")
            bounded: String?,@Query("key")
            key: String
    ): Call<ArrayList<SearchResponseObject>?>?

    @GET("otp/routers/{tenant}/vehiclepositions")
    fun getVehicleLocation(@Path("tenant")tenant:String,@Query("route") routeId: String): Observable<List<VehicleLocation>>

    /**
     * This overload also sends trip, narrowing the route's positions to one trip; Kotlin picks
     * between the two overloads by argument count.
     */
    @GET("otp/routers/{tenant}/vehiclepositions")
    fun getVehicleLocation(@Path("tenant")tenant:String,@Query("route") routeId: String, @Query("trip") tripId: String): Observable<List<VehicleLocation>>

    /**
     * Although the parameter is named route, its value fills the {tripId} segment.
     */
    @GET("otp/routers/{tenant}/index/trips/{tripId}/geometry")
    fun getGeometry(@Path("tenant")tenant:String,@Path("tripId") route: String): Observable<TripRoute>

    /**
     * Config takes tenant as a query parameter rather than a path segment, unlike the otp/ calls.
     */
    @GET("services/data-api/mobile/config")
    fun getAppConfig(@Query("tenant")tenant:String): Observable<AppConfigResponse>


    @POST("/services/data-api/mobile/users?")
    fun doRegister(@Body registerObject: RegisterObject?, @Query("tenant")tenant: String): Observable<RegisterResponse>

    /**
     * The client-credentials grant is fixed in the URL and client_id goes in the form body. This
     * call returns the same response type as the password grant that follows.
     */
    @FormUrlEncoded
    @POST("/authenticate/oauth/token?grant_type=client_credentials")
    fun getFirstAuth(@Field("client_id") client_id: String):Observable<FirstAuthResponse>

    /**
     * Both credentials go in the form body, not the URL.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("/authenticate/oauth/token?grant_type=password")
    fun getSecondAuth(@Field("username") username: String,
                      @Field("password") password: String):Observable<FirstAuthResponse>

    /**
     * The "?" at the end of the path adds no parameters of its own; only tenant is appended.
     */
    @GET("services/data-api/mobile/encryptionkey?")
    fun getEncryptionKey(@Query("tenant")tenant:String):Observable<EncryptionKeyResponse>


    /**
     * Uses the v1/wpf prefix rather than the mobile one, as getCustomerId does.
     */
    @GET("services/data-api/v1/wpf/id_card/templateJSON/{userId}")
    fun getTemplate(@Path("userId") userId:String,@Query("tenant")tenant:String):Observable<TemplateResponse>

    @GET("services/data-api/mobile/users/on/{deviceId}/status")
    fun getSmsAuthStatus(@Path("deviceId") deviceId:String,@Query("tenant")tenant:String):Observable<SMSAuthStatusResponse>


    /**
     * The options value fills the last segment under mobile/payment/, so passing "options" gives
     * the same prefix that deleteCard uses.
     */
    @GET("services/data-api/mobile/payment/{options}")
    fun getAllCards(@Path("options") options:String,@Query("tenant")tenant:String):Observable<CardListResponse>

    /**
     * The email is a percent-encoded path segment and the POST carries no body.
     */
    @POST("services/data-api/mobile/users/{email}/password/forgot")
    fun getForgotPassword(@Path("email") email:String,@Query("tenant")tenant:String):Observable<ForgetPasswordResponse>

    /**
     * Both ids are path segments and the POST has no body. releaseWallet returns the same response
     * type for the same wallet segment.
     */
    @POST("services/data-api/mobile/wallets/{walletID}/assignto/{deviceId}")
    fun assignWallet(@Path("walletID") walletID:String,@Path("deviceId") deviceId:String, @Query("tenant") tenant: String): Observable<AssignWalletResponse>

    @GET("services/data-api/mobile/products")
    fun getProducts(@Query("tenant") tenant: String, @Query("walletId") walletId: String): Observable<List<Products>>

    @POST("services/data-api/mobile/wallets")
    fun createWallet(@Body orderData: CreateWalletRequest, @Query("tenant") tenant: String): Observable<CreateWalletResponse>

    /**
     * Gson serializes the whole product list as a JSON array body, and walletId selects the wallet
     * the order belongs to.
     */
    @POST("services/data-api/mobile/wallets/{walletId}/order")
    fun createOrder(@Body orderData: ArrayList<SelectedProduct>, @Path("walletId") walletId: String, @Query("tenant") tenant: String): Observable<CreateOrderResponse>

    /**
     * Reuses CreateWalletResponse, so a wallet's status is read through the same model that
     * createWallet returns.
     */
    @GET("services/data-api/mobile/wallets/{walletId}")
    fun getWalletStatus(@Path("walletId") walletId: String, @Query("tenant") tenant: String): Observable<CreateWalletResponse>

    /**
     * afterNumber is a path segment, and the trailing slash is kept, so the URL ends in
     * after/{afterNumber}/ before the tenant query.
     */
    @GET("services/data-api/mobile/wallets/{walletId}/activity/after/{afterNumber}/")
    fun getWalletActivities(@Path("walletId") walletId: String,
                            @Path("afterNumber") afterNumber: String, @Query("tenant") tenant: String): Observable<ActivityResponse>

    @POST("services/data-api/mobile/wallets/{walletID}/release")
    fun releaseWallet(@Path("walletID") walletID: String, @Query("tenant") tenant: String): Observable<AssignWalletResponse>

    @GET("services/data-api/mobile/wallets")
    fun retrieveWallets(@Query("tenant")tenant: String): Observable<RetrieveWalletIdResponse>

    @GET("services/data-api/mobile/wallets/{walletId}/contents")
    fun getWalletContents(@Path("walletId") walletId: String, @Query("tenant") tenant: String): Observable<List<WalletContents>>

    /**
     * Posts a JSON array of events against one content item of one wallet; the "?" at the end of
     * the path merges with the tenant query.
     */
    @POST("services/data-api/mobile/wallets/{walletID}/contents/{identifier}/charge?")
    fun doEventCharge(@Body reqArr: ArrayList<EventSyncRequest>, @Path("walletID") walletID: String, @Path("identifier") identifier: String, @Query("tenant") tenant: String): Observable<BaseResponse>

    @GET("services/data-api/mobile/account/balance")
    fun getAccountBalance(@Query("tenant")tenant: String): Observable<AccountBalance>

    /**
     * The version fills a segment under app/android/, and the trailing slash stays part of the
     * request path.
     */
    @GET("services/data-api/mobile/app/android/{version}/")
    fun getAppUpdate(@Path("version")version: String,@Query("tenant")tenant: String): Observable<AppUpdateResponse>


    /**
     * As with doRegister, a null loginObject is rejected by Retrofit when the call is created.
     */
    @POST("services/data-api/mobile/login")
    fun doLogin(@Body loginObject: LoginObject?, @Query("tenant")tenant: String): Observable<LoginResponse>


    /**
     * A DELETE that carries only the card id in the path and the tenant query.
     */
    @DELETE("services/data-api/mobile/payment/options/{cardId}")
    fun deleteCard(@Path("cardId") cardId: String,@Query("tenant") tenant: String): Observable<BaseResponse>

    /**
     * The leading slash resolves this path from the host root.
     */
    @GET("/services/data-api/mobile/account/lastusedcard")
    fun getLastUsedCard(@Query("tenant") tenant: String): Observable<Card>

    @GET("services/data-api/mobile/wallets/{walletid}/captierthresholds")
    fun getFareCapData(@Path("walletid")walletId:String,@Query("tenant")tenant: String):Observable<FareCapResponse>

    /**
     * The current email goes in the path and the change request in the JSON body, while tenant
     * stays a query parameter.
     */
    @PUT("services/data-api/mobile/users/{email}")
    fun changeEmailAndPassword(@Path("email")email:String,@Query("tenant")tenant: String,@Body req:ChangeEmailRequest):Observable<BaseResponse>

    /**
     * Subscriptions follow one pattern: create POSTs to the collection, edit PUTs the same request
     * type to one id, delete and get address one id, and the list reads the collection. All except
     * the list return SubscriptionResponse.
     */
    @POST("services/data-api/mobile/subscriptions")
    fun createSubscription(@Body req: CreateSubscriptionRequest,
                           @Query("tenant") tenant: String): Observable<SubscriptionResponse>

    @PUT("services/data-api/mobile/subscriptions/{subscriptionId}")
    fun editSubscription(@Body req: CreateSubscriptionRequest,
                         @Path("subscriptionId") subscriptionId: String,
                         @Query("tenant") tenant: String): Observable<SubscriptionResponse>

    @DELETE("services/data-api/mobile/subscriptions/{subscriptionId}")
    fun deleteSubscription(@Path("subscriptionId") subscriptionId:String,
                           @Query("tenant") tenant: String):Observable<SubscriptionResponse>

    @GET("services/data-api/mobile/subscriptions")
    fun getSubscriptionList(@Query("tenant") tenant: String): Observable<SubscriptionListResponse>

    @GET("services/data-api/mobile/subscriptions/{subscriptionId}")
    fun getSubscription(@Path("subscriptionId") subscriptionId:String,
                        @Query("tenant") tenant: String): Observable<SubscriptionResponse>

    /**
     * Returns the raw JsonObject of the otp root through a Call, with no model class.
     */
    @GET("otp")
    fun checkServer(): Call<JsonObject>

    /**
     * Requests the router named default rather than a tenant router.
     */
    @GET("otp/routers/default")
    fun getDefault(): Call<Default>

    @GET
    fun getHelpText(@Url url:String):Observable<String>

    /**
     * The user id goes in the path under the v1/wpf prefix.
     */
    @GET("services/data-api/v1/wpf/id_card/customer/{userId}")
    fun getCustomerId(@Path("userId") userId:String,@Query("tenant")tenant:String):Observable<CustomerIdCardResponse>
}
