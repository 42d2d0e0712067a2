/*
 * Runs a login screen as a chain of view model calls and LiveData observers. The login button
 * leads to a connectivity check, then a first auth request; its token is saved, and only then is
 * the form validated and submitted. A successful login whose user status is Active or Pending
 * starts a second auth step, which reads the stored email, password and user_id from
 * DataPreference rather than from the form. That step either hands off to SMS verification or
 * retrieves the user's wallet, and the wallet result routes to the home screen, a wallet picker,
 * wallet creation or an error dialog.
 */
package com.prinovik.authentication.login

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.prinovik.authentication.login.viewmodel.LoginViewModel
import com.prinovik.authentication.model.LoginObject
import com.prinovik.authentication.morpc.SmsAuthActivity
import com.prinovik.authentication.register.GRegisterActivity
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.model.HelpTextResponse
import com.prinovik.ticketing.models.WalletActivity
import com.prinovik.ticketing.viewmodel.PassesViewModel
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.DataPreference
import com.prinovik.utils.EMOJI_FILTER
import com.prinovik.utils.MVVMUtilities
import com.prinovik.utils.MyLog
import com.prinovik.utils.NetworkUtils
import com.prinovik.utils.Utilities
import com.prinovik.utils.isInputDataValid
import com.prinovik.utils.isLoginDetailsEmpty
import com.prinovik.walletinstructions.RetrieveWalletListActivity
import com.prinovik.walletinstructions.WalletInstructionsActivity
import com.prinovik.walletinstructions.viewmodel.WalletInstructionViewModel
import com.google.gson.Gson
import com.microsoft.appcenter.analytics.Analytics
import kotlinx.android.synthetic.main.activity_gf_login.*
import org.cdta.iride.R

/**
 * Uses viewModelFactory, authViewModel, helpTextResponse and the progress and alert helpers, none
 * of which are declared in this class.
 */
class GLoginActivity : MVVMBaseActivity() {

    /**
     * All three view models are lateinit and are assigned at the start of onCreate, so nothing may
     * touch them before that point; onDestroy relies on viewModel being set.
     */
    private lateinit var viewModel: LoginViewModel
    private lateinit var walletInstructionViewModel: WalletInstructionViewModel
    private lateinit var passesViewModel: PassesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature is requested before setContentView and before super.onCreate, because
        // Android rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        setContentView(R.layout.activity_gf_login)

        // Each provider is scoped to this activity, so the same instances survive configuration
        // changes and the observers below reattach to them.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[LoginViewModel::class.java]
        walletInstructionViewModel =
            ViewModelProviders.of(this, viewModelFactory)[WalletInstructionViewModel::class.java]
        passesViewModel =
            ViewModelProviders.of(this, viewModelFactory)[PassesViewModel::class.java]


        // prevent emoji entry in edit text
        val emailEdtDtxt = findViewById(R.id.email_edit_text) as EditText
        // Assigning a new array replaces any input filters the layout declared, leaving only the
        // emoji filter on each field.
        emailEdtDtxt.filters = arrayOf(EMOJI_FILTER)
        val passwordEdtDtxt = findViewById(R.id.password_edit_text) as EditText
        passwordEdtDtxt.filters = arrayOf(EMOJI_FILTER)

        val ivBack = findViewById(R.id.back_button) as ImageView
        ivBack.setOnClickListener { v -> onBackPressed() }

        // The extra may be null or an unlisted value; in either case the when below records no
        // analytics event.
        val SELECT_MENU = intent.getStringExtra("SELECT_MENU")
        when (SELECT_MENU) {
            "MENU_SETTING" -> Analytics.trackEvent("SettingsLogin")
            "MENU_LOGIN" -> Analytics.trackEvent("MenuLogin")
            "MENU_PASSES" -> Analytics.trackEvent("PassesLogin")
        }

        val btnRegister = findViewById(R.id.sign_up_layout) as LinearLayout
        // The menu tag is forwarded to registration; with no extra it becomes
        // "SettingsRegistration".
        btnRegister.setOnClickListener { v ->
            val menu = SELECT_MENU
                ?: // default menu when none was passed in
                "SettingsRegistration"
            val registerIntent = Intent(this@GLoginActivity, GRegisterActivity::class.java)
            registerIntent.putExtra("SELECT_MENU", menu)
            startActivity(registerIntent)
        }

        // The forgot-password view is cast to EditText yet acts only as a click target that opens
        // the reset screen.
        val forgotPassword = findViewById(R.id.forgot_password) as EditText
        forgotPassword.setOnClickListener {
            val intent = Intent(this@GLoginActivity, GForgotPasswordActivity::class.java)
            startActivity(intent)
        }

        // view models
        val loginBtn = findViewById(R.id.login_btn) as Button
        // The click itself sends no request; the flow resumes in the loginClicked observer below.
        loginBtn.setOnClickListener{
            viewModel.login()
        }
        // Only a true value continues, and both connectivity checks must pass; failing either one
        // shows the same connectivity dialog and stops the flow.
        viewModel.loginClicked.observe(this, Observer {
            if(it == true) {

                if (Utilities.isOnline(this@GLoginActivity)) {
                    if (NetworkUtils(application).isConnectedToInternet()) {
                        viewModel.doGetFirstAuth()
                    } else {
                        showAlertDialog(
                            this@GLoginActivity.resources.getString(R.string.generic_error_title),
                            resources.getString(R.string.connectivity_disabled_msg)
                        )

                    }
                } else {
                    showAlertDialog(
                        this@GLoginActivity.resources.getString(R.string.generic_error_title),
                        resources.getString(R.string.connectivity_disabled_msg)
                    )

                }
            }
        })

        // The token is stored under first_auth_token before loginUser validates the form, so a
        // first auth request is sent even when the fields then fail validation.
        viewModel.mutableLiveDataFirstAuthResponse.observe(this, Observer {
            DataPreference.writeData(this@GLoginActivity, "first_auth_token", it.access_token)
            loginUser(viewModel)
        })



        // When NEED_ADDITIONAL_AUTH is true, this screen is replaced by SMS verification;
        // otherwise the wallet lookup by stored email continues in the walletResponse observer.
        viewModel.mutableLiveDataSecondAuthResponse.observe(this, Observer {
            if(DataPreference.readDataBoolean(this@GLoginActivity, "NEED_ADDITIONAL_AUTH")) {
                val intent = Intent(this@GLoginActivity, SmsAuthActivity::class.java)
                startActivity(intent)
                finish()
            } else{
                walletInstructionViewModel.retrieveWallet(DataPreference.readData(this, "email"))
            }
        })


        // Responses whose status is not "SUCCESS" get no handling here; errors surface through the
        // error LiveData instead.
        viewModel.mutableLiveData.observe(this, Observer {

            if (it.status == "SUCCESS") {

                val json = Gson().toJson(it)
                MyLog.d("GLoginActivity", json)

                // Only Active or Pending users continue to the second auth step and the app config
                // fetch; any other status ends the login here.
                if (it.result.status == "Active" || it.result.status == "Pending") {
                    callSecondAuth(viewModel)
                    authViewModel.getAppConfig()
                } else {
                    val helpTextResponse: HelpTextResponse? =
                        AppPreferences.getHelpTextResponse(this)
                    val userStatusErrorMessage: String? =
                        helpTextResponse?.getHelpTextName("user_status_error_message")
                    // The server help text wins unless it is null or empty, in which case the
                    // bundled string is shown.
                    val userStatusErrorMessage1 =
                        if (!userStatusErrorMessage.isNullOrEmpty()) userStatusErrorMessage
                        else this.getString(R.string.user_status_error_message)
                    showAlertDialog(
                        this@GLoginActivity.resources.getString(R.string.generic_error_title),
                        userStatusErrorMessage1
                    )
                    // A rejected status also clears the stored preference data, so the credentials
                    // read by callSecondAuth are gone.
                    DataPreference.removePreferenceData(this)
                }
            }
        })


        // Once a wallet has been assigned, the progress dialog is closed and the home routing
        // runs.
        walletInstructionViewModel.assignWalletResponse.observe(this, Observer {
            dismissProgressDialog()
            goToHomeActivity()
        })

        // Routing is decided before the progress dialog closes, and it may start another screen.
        walletInstructionViewModel.walletResponse.observe(this, Observer {
            handleWalletListResponse()
            dismissProgressDialog()
        })


        // Only true or false toggles the dialog; a null value is ignored.
        viewModel.loader.observe(this, Observer {
            when(it) {
                true -> showProgressDialog()
                false -> dismissProgressDialog()
            }
        })

        // Null errors are skipped; any other message is shown under the login error title.
        viewModel.error.observe(this, Observer {
            it?.let {
                showAlertDialog(
                    getString(R.string.login_error_title),
                    it
                )
            }
        })
    }
    /**
     * The empty check runs first, so "all fields required" takes priority; if isInputDataValid
     * fails, "email not valid" is shown even when the password is the cause. The device id is sent
     * along with the typed credentials.
     */
    private fun loginUser(viewModel: LoginViewModel){
        if (!isLoginDetailsEmpty(
                email_edit_text.text.toString(),
                password_edit_text.text.toString()
            )
        ) {
            if (isInputDataValid(
                    email_edit_text.text.toString(),
                    password_edit_text.text.toString()
                )
            ) {
                val mNetworkUtils = NetworkUtils(application)
                val isConnectedToInternet = mNetworkUtils.isConnectedToInternet()
                val device_id =
                    Utilities.getDeviceId(application)
                if (isConnectedToInternet) {


                    viewModel.doLogin(LoginObject(email_edit_text.text.toString(), password_edit_text.text.toString(), device_id))


                } else {
                    showAlertDialog(
                        resources.getString(R.string.generic_error_title),
                        resources.getString(R.string.connectivity_disabled_msg)
                    )

                }
            } else {

                showAlertDialog(
                    resources.getString(R.string.alert_error),
                    resources.getString(R.string.email_not_valid)
                )
            }
        } else {
            showAlertDialog(
                resources.getString(R.string.alert_error),
                resources.getString(R.string.all_fields_required)
            )
        }
    }
    /**
     * Credentials come from DataPreference, not the text fields. When offline, a dialog is shown
     * and nothing retries.
     */
    private fun callSecondAuth(viewModel: LoginViewModel) {
        val mNetworkUtils = NetworkUtils(application)
        val isConnectedToInternet = mNetworkUtils.isConnectedToInternet()
        if (isConnectedToInternet) {
            viewModel.doGetSecondAuth(
                DataPreference.readData(
                    this@GLoginActivity,
                    "email"
                ),
                DataPreference.readData(this@GLoginActivity, "password"),
                DataPreference.readData(this@GLoginActivity, "user_id")
            )
        } else {
            showAlertDialog(
                resources.getString(R.string.generic_error_title),
                resources.getString(R.string.connectivity_disabled_msg)
            )

        }
    }



    /**
     * Disposes the view model's elements before the base class tears the activity down.
     */
    override fun onDestroy() {
        viewModel.disposeElements()
        super.onDestroy()

    }

    /**
     * Branch order sets priority: a matched wallet goes home even when retrievable wallets exist,
     * and creation is offered only when nothing can be matched or retrieved.
     */
    private fun handleWalletListResponse() {
        when {
            MVVMUtilities.isMatchedWalletAvailable(this) -> {
                goToHomeActivity()
            }

            MVVMUtilities.retrievableWalletList.isNotEmpty() -> {
                startActivity(Intent(this, RetrieveWalletListActivity::class.java))
            }

            MVVMUtilities.canCreateWallets(this) -> {
                navigateToCreateWalletScreen()
            }

            else -> {
                showWalletCreationErrorAlert()
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its Close button, and the user
     * stays on this screen.
     */
    private fun showWalletCreationErrorAlert() {
        val helpTextResponse = this.helpTextResponse
        var messageToDisplay =
            helpTextResponse?.getHelpTextName("error_retrieve_wallet")

        if (messageToDisplay.isNullOrEmpty()) {
            messageToDisplay = getString(R.string.assigned_to_other_device_message)
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(messageToDisplay)
            .setPositiveButton(
                resources.getString(R.string.close)
            ) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .create()
            .show()

    }

    private fun goToHomeActivity() {
        val intent = Intent(this@GLoginActivity, GFHomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The comparison ignores case, so "no_data_assigned" also skips the history and product
        // loading and goes straight home.
        if(DataPreference.readData(this@GLoginActivity, "walletId").equals("No_Data_Assigned", true)){
            startActivity(intent)
            finish()
        } else{

            MVVMUtilities.afterNumber = 0
            passesViewModel.getWalletActivities()

            // History, then products, then home: each step is started only by the previous
            // response.
            passesViewModel.historyResponse
                .observe(this, Observer<List<WalletActivity>?> { transactions ->
                    when(transactions) {
                        // A null history list stops the chain, so products are not requested and
                        // the screen does not move on.
                        null -> return@Observer
                        else -> {
                            // products
                            walletInstructionViewModel.getProducts(
                                DataPreference.readData(
                                    this@GLoginActivity,
                                    "walletId"
                                )
                            )

                        }

                    }
                })
            // Any product response, whatever its content, opens home and finishes this activity.
            walletInstructionViewModel.productResponse.observe(this, Observer {
                startActivity(intent)
                finish()
            })

        }



    }

    /**
     * The create_type extra "1" is passed to the instructions screen, and login is finished so
     * that Back does not return here.
     */
    private fun navigateToCreateWalletScreen() {
        val intent = Intent(this@GLoginActivity, WalletInstructionsActivity::class.java)
        intent.putExtra("create_type", "1")
        startActivity(intent)
        finish()
    }
}
