/*
 * Runs the account-registration screen: five text fields are checked, then a three-step network
 * chain runs through LoginViewModel. Tapping register goes through registerClicked, whose observer
 * checks connectivity, empty fields, email and password validity and the password confirmation
 * before asking for a first auth token. When the token arrives, it is stored in DataPreference
 * along with the email and password, and the registration is submitted. A "SUCCESS" reply starts
 * second auth, which reads those stored values back. The second-auth result then opens SMS
 * verification or wallet instructions, or shows a dialog that leads home, depending on stored
 * boolean flags.
 */
package com.prinovik.authentication.register

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.prinovik.authentication.login.viewmodel.LoginViewModel
import com.prinovik.authentication.model.RegisterObject
import com.prinovik.authentication.morpc.SmsAuthActivity
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.prinovik.utils.EMOJI_FILTER
import com.prinovik.utils.NetworkUtils
import com.prinovik.utils.Utilities
import com.prinovik.utils.isAllFieldsAreEmpty
import com.prinovik.utils.isInputDataValid
import com.prinovik.walletinstructions.WalletInstructionsActivity
import com.microsoft.appcenter.analytics.Analytics
import org.cdta.iride.R

class GRegisterActivity : MVVMBaseActivity() {

    /**
     * Characters the first and last name fields refuse, checked one by one in numberInputFilter.
     */
    private val blockCharacterSet = "1234567890"

    // Rejects the whole input when it contains any digit
    private val numberInputFilter = InputFilter { source, start, end, _, _, _ ->
        var keepOriginal = true
        for (i in start until end) {
            val c = source[i]
            if (blockCharacterSet.contains(c))
                keepOriginal = false
        }
        // Only the inserted range start..end is scanned. Returning "" drops that whole chunk, so
        // pasting "Ann2" inserts nothing at all, while null keeps the typed text unchanged.
        if (keepOriginal)
            null
        else
            ""
    }

    private lateinit var viewModel: LoginViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before setContentView, or Android throws, so this
        // stays at the top of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gf_register)
        viewModel = ViewModelProvider(this, viewModelFactory).get(LoginViewModel::class.java)


        // The extra only affects analytics: MENU_SETTING and MENU_LOGIN log the same event, and a
        // missing or unknown value logs nothing.
        val menu = intent.getStringExtra("SELECT_MENU")
        when (menu) {
            "MENU_SETTING" -> Analytics.trackEvent("SettingsRegistration")
            "MENU_LOGIN" -> Analytics.trackEvent("SettingsRegistration")
            "MENU_PASSES" -> Analytics.trackEvent("PassesRegistration")
        }

        // Assigning filters replaces any filters set in the layout, so each field ends up with
        // exactly the filters listed here.
        findViewById<EditText>(R.id.r_email_edittext).filters = arrayOf(EMOJI_FILTER)
        findViewById<EditText>(R.id.r_password_edittext).filters = arrayOf(EMOJI_FILTER)
        findViewById<EditText>(R.id.r_cpassword_edittext).filters = arrayOf(EMOJI_FILTER)
        // Name fields get both filters, so emoji and digits are both rejected.
        findViewById<EditText>(R.id.first_edittext).filters =
            arrayOf(EMOJI_FILTER, numberInputFilter)
        findViewById<EditText>(R.id.last_edittext).filters= arrayOf(EMOJI_FILTER, numberInputFilter)
        findViewById<ImageView>(R.id.back_button).setOnClickListener { onBackPressed() }

        // No validation happens here; the checks run in the registerClicked observer below.
        findViewById<Button>(R.id.register_btn).setOnClickListener {
            viewModel.register()
        }

        findViewById<TextView>(R.id.login_textview).setOnClickListener {
            gotoLogin()
        }
        findViewById<TextView>(R.id.login_textview1).setOnClickListener {
            gotoLogin()
        }

        // Only a true value acts. The checks run in order (online, empty fields, email/password
        // validity, both passwords present, passwords equal), and the first one that fails shows
        // its alert and stops the chain.
        viewModel.registerClicked.observe(this, Observer {
            if (it == true) {
                if (Utilities.isOnline(this)) {
                    val email = findViewById<EditText>(R.id.r_email_edittext).text.toString()
                    val password = findViewById<EditText>(R.id.r_password_edittext).text.toString()
                    val cpassword = findViewById<EditText>(R.id.r_cpassword_edittext).text.toString()
                    val firstname = findViewById<EditText>(R.id.first_edittext).text.toString()
                    val lastname = findViewById<EditText>(R.id.last_edittext).text.toString()

                    if (!(isAllFieldsAreEmpty(email, password, cpassword, firstname, lastname))) {
                        val emailId = findViewById<EditText>(R.id.r_email_edittext).text.toString()
                        val passwordValue =
                            findViewById<EditText>(R.id.r_password_edittext).text.toString()

                        if ((isInputDataValid(emailId, passwordValue))) {
                            // An empty password or confirmation field shows the same
                            // passwords_mismatch message as two differing passwords.
                            if (findViewById<EditText>(R.id.r_password_edittext).text.toString().isNotEmpty() && findViewById<EditText>(R.id.r_cpassword_edittext).text.toString().isNotEmpty()) {
                                if (findViewById<EditText>(R.id.r_password_edittext).text.toString() == findViewById<EditText>(
                                        R.id.r_cpassword_edittext
                                    ).text.toString()
                                ) {
                                    // The only path that starts the network chain; every later
                                    // step is driven by observers reacting to its result.
                                    viewModel.doGetFirstAuth()
                                } else {
                                    showAlertDialog(
                                        getString(R.string.alert_error),
                                        getString(R.string.passwords_mismatch)
                                    )
                                }
                            } else {
                                showAlertDialog(
                                    getString(R.string.alert_error),
                                    getString(R.string.passwords_mismatch)
                                )
                            }
                        } else {
                            showAlertDialog(
                                getString(R.string.alert_error),
                                getString(R.string.email_not_valid)
                            )
                        }
                    } else {
                        showAlertDialog(
                            getString(R.string.alert_error),
                            getString(R.string.all_fileds_required)
                        )
                    }
                } else {
                    showAlertDialog(
                        getString(R.string.generic_error_title),
                        getString(R.string.connectivity_disabled_msg)
                    )
                }
            }
        })

        viewModel.mutableLiveDataFirstAuthResponse.observe(this, Observer {
            // Email and password are saved here because callSecondAuth reads them from
            // DataPreference, not from the fields.
            DataPreference.writeData(this, "first_auth_token", it.access_token)
            val email = findViewById<EditText>(R.id.r_email_edittext)
            DataPreference.writeData(this, "email", email.text.toString())
            val password = findViewById<EditText>(R.id.r_password_edittext)
            DataPreference.writeData(this, "password", password.text.toString())
            // registerUser reads the fields again, so it sends whatever they hold when the token
            // arrives.
            registerUser()
        })

        viewModel.mutableLiveDataSecondAuthResponse.observe(this, Observer {
            // Both flags are read from DataPreference, where other code writes them. The
            // additional-auth flag is checked first and wins over the wallet check.
            if (DataPreference.readDataBoolean(this, "NEED_ADDITIONAL_AUTH")) {
                startActivity(Intent(this , SmsAuthActivity::class.java))
                finish()
            } else {
                if (DataPreference.readDataBoolean(this, "canCreateMoreWallets ")) {
                    val intent =
                        Intent(this , WalletInstructionsActivity::class.java)
                    // Clearing the task means back navigation cannot return to this registration
                    // screen; create_type "1" is passed on to the wallet screen.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("create_type", "1")
                    startActivity(intent)
                    finish()
                } else {
                    // The dialog is not cancelable, so Close is the only way out; it clears the
                    // task and opens the home screen.
                    AlertDialog.Builder(this)
                        .setTitle(getString(R.string.can_not_create_wallet_tittle))
                        .setMessage(R.string.can_not_create_wallet_message)
                        .setPositiveButton(
                            getString(R.string.close),
                            object : DialogInterface.OnClickListener {
                                override fun onClick(p0: DialogInterface?, p1: Int) {
                                    startActivity(
                                        Intent(
                                            this@GRegisterActivity,
                                            GFHomeActivity::class.java
                                        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    )
                                    finish()
                                }

                            }).setCancelable(false)
                        .create()
                        .show()
                }

             }
        })

        viewModel.registerResponse.observe(this, Observer {
            // Any status other than "SUCCESS" is ignored by this observer and shows no alert.
            if (it.status == "SUCCESS") {
                callSecondAuth()
            }
        })

        viewModel.loader.observe(this, Observer {
            // A null value is ignored; true shows the progress dialog and false dismisses it.
            if (it != null) {
                if (it) {
                    showProgressDialog()
                } else {
                    dismissProgressDialog()
                }
            }
        })

        // The error text from the view model is shown exactly as received, under a fixed title.
        viewModel.error.observe(this, Observer {
            if (it != null) {
                showAlertDialog(getString(R.string.error), it)
            }
        })
    }

    /**
     * Called only from the first-auth observer, so a first auth token has already been stored when
     * this runs. Connectivity is checked again because time has passed since validation.
     */
    private fun  registerUser(){
        if (Utilities.isOnline(this)) {
            // If the org_code resource is blank, null is sent in its place.
            val orgCode = if (getString(R.string.org_code).isNotEmpty()) {
                getString(R.string.org_code)
            } else {
                null
            }
            val email = findViewById<EditText>(R.id.r_email_edittext).text.toString()
            val firstname = findViewById<EditText>(R.id.first_edittext).text.toString()
            val lastname = findViewById<EditText>(R.id.last_edittext).text.toString()
            // The password comes from the confirmation field, which matched the password field
            // when validation passed.
            val password = findViewById<EditText>(R.id.r_cpassword_edittext).text.toString()
            viewModel.doRegister(
                RegisterObject(
                    email,
                    firstname,
                    lastname,
                    password,orgCode
                )
            )
        } else {
            showAlertDialog(
                getString(R.string.generic_error_title),
                getString(R.string.connectivity_disabled_msg)
            )
        }
    }

    private fun callSecondAuth() {
        // Checks connectivity with NetworkUtils, while the other steps use Utilities.isOnline.
        val networkUtils= NetworkUtils(application)
        val isConneted = networkUtils.isConnectedToInternet()

        if (isConneted) {
            val email = DataPreference.readData(this, "email")
            val password = DataPreference.readData(this, "password")
            // user_id is not written anywhere in this class; it is read as stored by other code.
            val userId = DataPreference.readData(this, "user_id")
            viewModel.doGetSecondAuth(email, password, userId)

        } else {
            showAlertDialog(getString(R.string.generic_error_title), getString(R.string.connectivity_disabled_msg))
        }
    }

    /**
     * Just finishing returns the user to whatever screen opened registration; no login intent is
     * started.
     */
    private fun gotoLogin() {
        finish()
    }

    override fun onDestroy() {
        // Releases the view model's held elements before the activity is torn down.
        viewModel.disposeElements()
        super.onDestroy()
    }
}
