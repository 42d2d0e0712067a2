/*
 * Builds each ViewModel the app asks for by testing the requested class against a fixed chain of
 * known types and wiring the matching repositories. Those repositories get Retrofit interfaces,
 * the Room database, a NetworkUtils instance and the tenant. The init block creates an auth
 * interface and a service interface once, on a RetrofitClient the factory keeps and reuses.
 * Several branches then reconfigure that same client, and one replaces the stored apiInterface, so
 * what a ViewModel receives can depend on which ViewModels this factory built before it. Any class
 * that matches no branch causes an IllegalArgumentException.
 */
package com.prinovik.utils

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.prinovik.alerts.repo.AlertsRepository
import com.prinovik.alerts.viewmodel.AlertsViewModel
import com.prinovik.authentication.login.repo.LoginRepository
import com.prinovik.authentication.login.viewmodel.LoginViewModel
import com.prinovik.authentication.morpc.SmsAuthViewModel
import com.prinovik.authentication.morpc.repo.SmsAuthRepository
import com.prinovik.autobuy.repo.AutoBuyRepository
import com.prinovik.autobuy.viewmodel.AutoBuySettingViewModel
import com.prinovik.barcode.viewmodel.TicketViewModel
import com.prinovik.barcode.viewmodel.UserIdCardBarcodeViewModel
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.base.data.remote.GFAPIInterface
import com.prinovik.base.data.remote.RetrofitClient
import com.prinovik.base.repo.AuthRepository
import com.prinovik.base.viewmodel.AuthViewModel
import com.prinovik.carddetails.CardDetailsViewModel
import com.prinovik.fare_cap.repo.FareSetRepository
import com.prinovik.fare_cap.viewModel.FareSetViewModel
import com.prinovik.purchase.repo.PurchaseRepository
import com.prinovik.purchase.viewmodel.PurchaseViewModel
import com.prinovik.routes.repo.RoutesRepository
import com.prinovik.routes.viewmodel.RoutePatternsViewModel
import com.prinovik.routes.viewmodel.RoutesViewModel
import com.prinovik.routes.viewmodel.StopsViewModel
import com.prinovik.rta.repo.RtaRepository
import com.prinovik.rta.viewmodel.RtaStopsDetailsViewModel
import com.prinovik.rta.viewmodel.RtaStopsViewModel
import com.prinovik.settings.email.ChangeEmailViewModel
import com.prinovik.settings.password.ChangePasswordViewModel
import com.prinovik.settings.repo.SettingRepository
import com.prinovik.settings.setting.SettingViewModel
import com.prinovik.splash.repo.SplashRepository
import com.prinovik.splash.viewmodel.SplashViewModel
import com.prinovik.ticketing.repo.LoyaltyRepo
import com.prinovik.ticketing.repo.TicketHistoryRepo
import com.prinovik.ticketing.repo.TicketsRepo
import com.prinovik.ticketing.viewmodel.PassesViewModel
import com.prinovik.tripplanning.map.repo.MapRepository
import com.prinovik.tripplanning.map.viewmodel.MapViewModel
import com.prinovik.walletinstructions.repo.WalletRepository
import com.prinovik.walletinstructions.viewmodel.WalletInstructionViewModel

class ZentalioViewModelFactory(
    private val application: Application,
    private val tenant: String
) : ViewModelProvider.Factory {
    /**
     * Declared var because the UserIdCardBarcodeViewModel branch replaces it; every later branch
     * that uses apiInterface then gets the replacement.
     */
    private var apiInterface: GFAPIInterface
    private var authService: GFAPIInterface
    /**
     * The database may be null here, which is why each repository that needs it is handed db!!. If
     * it is null, that throws NullPointerException when such a ViewModel is created.
     */
    private val db = AppDatabase.getDatabase(application)
    private val utils = NetworkUtils(application)
    /**
     * This client is reused and reconfigured by most branches, so calls to initServiceRetrofit or
     * initOTPHost change the state seen by every later create call.
     */
    private val client = RetrofitClient(application)

    init {
        // Each init call must run before the matching authRetrofit or apiRetrofit is read. The
        // service client is set up with "2" for the default apiInterface.
        client.initAuthRetrofit()
        authService = client.authRetrofit.create(GFAPIInterface::class.java)

        client.initServiceRetrofit("2")
        apiInterface = client.apiRetrofit.create(GFAPIInterface::class.java)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is the listed type or one of its supertypes, so
        // the first branch that matches wins and the order of branches matters.
        if (modelClass.isAssignableFrom(SplashViewModel::class.java)) {
            // A separate client is built here, so configuring it for "LOGIN" leaves the shared
            // client alone. The repository gets both the default apiInterface and this
            // login-configured interface.
            val configClient = RetrofitClient(application)
            configClient.initServiceRetrofit("LOGIN")
            val serviceInterface = configClient.apiRetrofit.create(GFAPIInterface::class.java)
            val splashRepo =
                SplashRepository(apiInterface, serviceInterface, db!!, utils, tenant)
            @Suppress("UNCHECKED_CAST")
            return SplashViewModel(application, splashRepo) as T
        } else if (modelClass.isAssignableFrom(AlertsViewModel::class.java)) {
            // initOTPHost must run before tripPlannerApi is read; the alerts repository uses only
            // that trip planner interface.
            client.initOTPHost()
            val alertsRepo = AlertsRepository(client.tripPlannerApi, tenant)
            @Suppress("UNCHECKED_CAST")
            return AlertsViewModel(application, alertsRepo) as T
        } else if (modelClass.isAssignableFrom(SmsAuthViewModel::class.java)) {
            client.initOTPHost()
            // This repository gets the stored apiInterface, whichever interface that field holds
            // at the time.
            val authRepo = SmsAuthRepository(apiInterface, tenant)

            @Suppress("UNCHECKED_CAST")
            return SmsAuthViewModel(application, authRepo) as T
        } else if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            // Reconfigures the shared client for "LOGIN" and builds a new interface from it. The
            // stored apiInterface keeps its old value, but later reads of client.apiRetrofit see
            // this configuration.
            client.initServiceRetrofit("LOGIN")
            val serviceInterface = client.apiRetrofit.create(GFAPIInterface::class.java)
            val loginRepo = LoginRepository(serviceInterface, tenant)
            val authRepo = AuthRepository(authService, serviceInterface, tenant)
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(application, loginRepo, authRepo) as T
        } else if (modelClass.isAssignableFrom(UserIdCardBarcodeViewModel::class.java)) {
            client.initServiceRetrofit("LOGIN")
            // Overwrites the stored apiInterface with the login-configured one. From then on,
            // TicketsRepo, PurchaseRepository, SettingRepository and the other repositories that
            // take apiInterface get this interface instead of the one from init.
            apiInterface = client.apiRetrofit.create(GFAPIInterface::class.java)

            // Create the repository
            val authRepository = AuthRepository(authService, apiInterface, tenant)

            @Suppress("UNCHECKED_CAST")
            return UserIdCardBarcodeViewModel(application, authRepository) as T
        } else if (modelClass.isAssignableFrom(TicketViewModel::class.java)) {
            val repository =
                TicketsRepo(apiInterface = apiInterface, application = application, tenant = tenant)
            @Suppress("UNCHECKED_CAST")
            return TicketViewModel(application, repository) as T
        } else if (modelClass.isAssignableFrom(AuthViewModel::class.java)) {
            // As in the Splash branch, a separate client keeps the "LOGIN" setup off the shared
            // client.
            val configClient = RetrofitClient(application)
            configClient.initServiceRetrofit("LOGIN")
            val configApi = configClient.apiRetrofit.create(GFAPIInterface::class.java)
            val authRepository = AuthRepository(authService, configApi, tenant)
            @Suppress("UNCHECKED_CAST")
            return AuthViewModel(application, authRepository) as T
        } else if (modelClass.isAssignableFrom(CardDetailsViewModel::class.java)) {
            val repository =
                TicketsRepo(apiInterface = apiInterface, application = application, tenant = tenant)

            @Suppress("UNCHECKED_CAST")
            return CardDetailsViewModel(application, repository) as T
        } else if (modelClass.isAssignableFrom(PurchaseViewModel::class.java)) {
            // PurchaseRepository needs the database and network utilities besides the API
            // interface and tenant.
            val repository = PurchaseRepository(apiInterface, db!!, utils, tenant)
            @Suppress("UNCHECKED_CAST")
            return PurchaseViewModel(application, repository) as T
        } else if (modelClass.isAssignableFrom(RoutesViewModel::class.java)) {
            client.initOTPHost()
            val routeRepository = RoutesRepository(client.tripPlannerApi, tenant)
            @Suppress("UNCHECKED_CAST")
            return RoutesViewModel(application, routeRepository) as T
        } else if (modelClass.isAssignableFrom(MapViewModel::class.java)) {
            client.initOTPHost()
            val mapRepo = MapRepository(client.tripPlannerApi, tenant)
            @Suppress("UNCHECKED_CAST")
            return MapViewModel(application, mapRepo) as T
        }  else if (modelClass.isAssignableFrom(StopsViewModel::class.java)) {
            client.initOTPHost()
            val routeRepo = RoutesRepository(client.tripPlannerApi, tenant)
            @Suppress("UNCHECKED_CAST")
            return StopsViewModel(application, routeRepo) as T
        }  else if (modelClass.isAssignableFrom(RtaStopsViewModel::class.java)) {
            // The RTA repository combines the trip planner interface with the database and network
            // utilities.
            client.initOTPHost()
            val rtaRepo = RtaRepository(client.tripPlannerApi, db!!, utils, tenant)
            @Suppress("UNCHECKED_CAST")
            return RtaStopsViewModel(application, rtaRepo) as T
        }  else if (modelClass.isAssignableFrom(RtaStopsDetailsViewModel::class.java)) {
            client.initOTPHost()
            val rtaRepo = RtaRepository(client.tripPlannerApi, db!!, utils, tenant)
            @Suppress("UNCHECKED_CAST")
            return RtaStopsDetailsViewModel(application, rtaRepo) as T
        }  else if (modelClass.isAssignableFrom(StopsViewModel::class.java)) {
            client.initOTPHost()
            val routeRepo = RoutesRepository(client.tripPlannerApi, tenant)
            @Suppress("UNCHECKED_CAST")
            return StopsViewModel(application, routeRepo) as T
        } else if (modelClass.isAssignableFrom(ChangeEmailViewModel::class.java)) {
            val repository = SettingRepository(apiInterface, tenant)

            @Suppress("UNCHECKED_CAST")
            return ChangeEmailViewModel(application, repository) as T
        } else if (modelClass.isAssignableFrom(ChangePasswordViewModel::class.java)) {
            val repository = SettingRepository(apiInterface, tenant)

            @Suppress("UNCHECKED_CAST")
            return ChangePasswordViewModel(application, repository) as T
        } else if (modelClass.isAssignableFrom(WalletInstructionViewModel::class.java)) {
            // This ViewModel gets two repositories that share the same apiInterface and tenant.
            val repository = WalletRepository(apiInterface, tenant)
            val purchaseRepo = PurchaseRepository(apiInterface, db!!, utils, tenant)
            @Suppress("UNCHECKED_CAST")
            return WalletInstructionViewModel(application, repository, purchaseRepo) as T
        } else if (modelClass.isAssignableFrom(PassesViewModel::class.java)) {
            // Calls initServiceRetrofit with no argument, then uses the stored apiInterface
            // without rebuilding it. The repositories below use whatever that field already holds.
            client.initServiceRetrofit()
            val repo = TicketsRepo(apiInterface, application, tenant)
            val repository = PurchaseRepository(apiInterface, db!!, utils, tenant)
            val loyaltyRepo = LoyaltyRepo(application)
            val ticketHistoryRepo = TicketHistoryRepo(apiInterface, application, tenant)
            // The database goes to this ViewModel without !!, so a null database is passed on as
            // null rather than throwing here.
            @Suppress("UNCHECKED_CAST") return PassesViewModel(
                application,
                repo,
                repository,
                loyaltyRepo,
                ticketHistoryRepo,
                db
            ) as T
        } else if (modelClass.isAssignableFrom(SettingViewModel::class.java)) {
            // Same login setup as the Login branch; the settings and auth repositories share the
            // new interface.
            client.initServiceRetrofit("LOGIN")
            val serviceInterface = client.apiRetrofit.create(GFAPIInterface::class.java)
            val settingRepo = SettingRepository(serviceInterface, tenant)
            val authRepo = AuthRepository(authService, serviceInterface, tenant)
            @Suppress("UNCHECKED_CAST")
            return SettingViewModel(application, settingRepo, authRepo) as T
        } else if (modelClass.isAssignableFrom(AutoBuySettingViewModel::class.java)) {
            // As in the Passes branch, the client is reconfigured but the repository gets the
            // stored apiInterface.
            client.initServiceRetrofit()
            val autoBuyRepo = AutoBuyRepository(apiInterface, db!!)
            @Suppress("UNCHECKED_CAST")
            return AutoBuySettingViewModel(application, autoBuyRepo) as T
        } else if (modelClass.isAssignableFrom(FareSetViewModel::class.java)) {
            client.initServiceRetrofit()
            val fareSetRepo = FareSetRepository(apiInterface, db!!)
            @Suppress("UNCHECKED_CAST")
            return FareSetViewModel(application, fareSetRepo) as T
        } else if (modelClass.isAssignableFrom(RoutePatternsViewModel::class.java)) {
            // Uses the trip planner interface, like the other route and stop branches, after
            // initOTPHost.
            client.initOTPHost()
            val routeRepository = RoutesRepository(client.tripPlannerApi, tenant)
            @Suppress("UNCHECKED_CAST")
            return RoutePatternsViewModel(application, routeRepository) as T
        }else {
            // Thrown for any ViewModel class not handled by a branch above.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
