/*
 * Runs a password-reset screen where the user enters an email and a two-step request chain in
 * LoginViewModel resets the password, after which the activity closes. When forgetPassClicked
 * emits true, the activity checks connectivity and email format, then calls doGetFirstAuth. A
 * first-auth response triggers sendEmail, which checks connectivity again and calls
 * doForgotPassword. A forgot-password response finishes the activity. The loader and error
 * LiveData drive the progress and alert dialogs, and onDestroy asks the view model to dispose its
 * work.
 */
package com.prinovik.authentication.login

import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.prinovik.authentication.login.viewmodel.LoginViewModel
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.utils.EMOJI_FILTER
import com.prinovik.utils.Utilities
import com.prinovik.utils.isValidEmail
import org.cdta.iride.R

class GForgotPasswordActivity : MVVMBaseActivity() {

    lateinit var viewModel: LoginViewModel
    val TAG = GForgotPasswordActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features and flags are set before setContentView, because features must be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_forgot_password)
        viewModel = ViewModelProvider(this, viewModelFactory).get(LoginViewModel::class.java)
        val emailET = findViewById<EditText>(R.id.email_edit)
        emailET.filters = arrayOf(EMOJI_FILTER)
        findViewById<Button>(R.id.send_email).setOnClickListener { _ ->
            viewModel.forgetPassword()
        }
        findViewById<TextView>(R.id.login_textview).setOnClickListener { _ ->
            gotoLogin()
        }
        findViewById<TextView>(R.id.login_textview1).setOnClickListener { _ ->
            gotoLogin()
        }
        findViewById<ImageView>(R.id.back_button).setOnClickListener { _ ->
            onBackPressed()
        }
        // Null or false emissions are ignored, and only true starts validation.
        viewModel.forgetPassClicked.observe(this, Observer { email ->
            email?.let {
                if (it) {
                    if (Utilities.isOnline(this)) {
                        if (!isValidEmail(findViewById<EditText>(R.id.email_edit).text.toString())) {
                            this.showAlertDialog(
                                resources.getString(R.string.error),
                                resources.getString(R.string.email_not_valid)
                            )
                        } else {
                            // Only the first step runs here; the reset request waits for the
                            // first-auth response observed below.
                            viewModel.doGetFirstAuth()
                        }
                    } else {
                        this.showAlertDialog(
                            resources.getString(R.string.generic_error_title),
                            resources.getString(R.string.connectivity_disabled_msg)
                        )
                    }
                }
            }
        })
        // The response value is not read, so any emission starts the reset request, whatever its
        // content.
        viewModel.mutableLiveDataFirstAuthResponse.observe(this) { response ->
            sendEmail()


        }
        // Any forgot-password response finishes the activity, whatever its content.
        viewModel.forgotPasswordResponse.observe(this) { response ->
            gotoLogin()
        }
        // A null loader value leaves the dialog as it is.
        viewModel.loader.observe(this) {
            it?.let {
                if (it) {
                    showProgressDialog()
                } else {
                    dismissProgressDialog()
                }
            }
        }
        viewModel.error.observe(this) {
            it?.let {
                this@GForgotPasswordActivity.showAlertDialog(
                    this@GForgotPasswordActivity.getString(
                        R.string.error
                    ), it
                )
            }
        }
    }

    private fun gotoLogin() {
        finish()
    }

    private fun sendEmail() {
        if (Utilities.isOnline(this)) {
            // The address is read from the field again at this point, so the text sent is whatever
            // the field holds when the first-auth response arrives.
            val emailAddressString = findViewById<EditText>(R.id.email_edit).text.toString()
            viewModel.doForgotPassword(emailAddressString)
        } else {
            this.showAlertDialog(
                resources.getString(R.string.generic_error_title),
                resources.getString(R.string.connectivity_disabled_msg)
            )
        }
    }

    override fun onDestroy() {
        // Asks the view model to cancel its pending work before the activity is torn down.
        viewModel.disposeElements()
        super.onDestroy()
    }
}
