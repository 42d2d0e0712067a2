/*
 * Drives the SMS verification screen: the user taps send to open an SMS app, and on return the
 * screen switches to a waiting layout and polls the server until verification succeeds or time
 * runs out. The activity observes the view model's status, config and loader LiveData. On SUCCESS
 * it opens the wallet instructions screen. After repeated failed replies or timer expiry it clears
 * stored preferences and shows an error dialog that leads home. The view model's checkSMSButton
 * flag, set when the SMS app is launched, gates both polling and retry counting.
 */
package com.prinovik.authentication.morpc

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.prinovik.authentication.model.SMSAuthStatusResponse
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.prinovik.walletinstructions.WalletInstructionsActivity

import org.cdta.iride.R

class SmsAuthActivity : MVVMBaseActivity() {
    /**
     * Polling timer, null until the first resume after sending and set back to null when retries
     * run out.
     */
    private var countDownTimer: CountDownTimer? = null
    private var retryCount = 0
    private val viewModel: SmsAuthViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(
            SmsAuthViewModel::class.java
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sending_sms)
        findViewById<TextView>(R.id.back_text).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tittle_text).setText(getString(R.string.sms_verification))
        // The config observer below ignores the value, since the view model processes the response
        // itself.
        viewModel.getAppConfig()
        viewModel.appConfigResponse.observe(this, Observer<AppConfigResponse> { })
        viewModel.smsAuthStatusResponse.observe(
            this,
            androidx.lifecycle.Observer { smsAuthStatusResponse: SMSAuthStatusResponse? ->
                if (smsAuthStatusResponse?.status.equals("SUCCESS", ignoreCase = true)) {
                    // A SUCCESS status, case ignored, stops polling and moves on to the wallet
                    // instructions screen.
                    if (countDownTimer != null) countDownTimer?.cancel()
                    startActivity(Intent(this@SmsAuthActivity, WalletInstructionsActivity::class.java))
                    finish()
                } else if (viewModel.checkSMSButton) {
                    // Only replies after the SMS was sent count. retryCount goes from 0 to 4 over
                    // four failed replies, and the fifth finds it at 4 and gives up.
                    if (retryCount <= 3) {
                        retryCount++
                    } else {
                        if (countDownTimer != null) {
                            countDownTimer?.cancel()
                            // cancel stops ticks, so onFinish is called directly to run the
                            // timeout path: clear preferences and show the error dialog. Nulling
                            // the field keeps later replies from repeating it.
                            countDownTimer?.onFinish()
                            countDownTimer = null
                        }
                    }
                }
            })
        // Initial check before any SMS is sent; a failed reply here is not counted because
        // checkSMSButton is still false.
        viewModel.getSmsAuthStatus()
        val send_button=findViewById<Button>(R.id.send_button)
        // The flag this sets takes effect in onResume when the user comes back from the SMS app.
        send_button.setOnClickListener { viewModel.sendSmsIntent() }
        viewModel.loader.observe(this, androidx.lifecycle.Observer { isLoading: Boolean? ->
            if (isLoading != null) {
                if(isLoading) {
                    showProgressDialog();
                }
                else {
                    dismissProgressDialog();
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Every resume while the flag is true hides the send button and restarts the full
        // countdown.
        if (viewModel.checkSMSButton) {
            findViewById<LinearLayout>(R.id.send_button_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.scrooling_layout).visibility = View.VISIBLE
            startTimer()
        }
    }

    override fun logActivityName(): String {
        return SmsAuthActivity::class.java.simpleName
    }

    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) countDownTimer?.cancel()
    }

    private fun startTimer() {
        // Stop a timer left over from an earlier resume
        countDownTimer?.cancel()
        // Polls every 5000 ms over a 50000 ms window, about ten status checks, before onFinish
        // times out.
        countDownTimer = object : CountDownTimer(50000, 5000) {
            override fun onTick(millisUntilFinished: Long) {
                viewModel.getSmsAuthStatus()
            }

            override fun onFinish() {
                DataPreference.removePreferenceData(this@SmsAuthActivity)
                showAlertDialog()
            }
        }
        countDownTimer?.start()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Leaving the screen clears stored preference data, the same as a timeout.
        DataPreference.removePreferenceData(this)
    }

    fun showAlertDialog() {
        AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.error))
            .setMessage(resources.getString(R.string.try_after_sometime))
            .setNegativeButton(
                R.string.close
            ) { dialog: DialogInterface, id: Int ->
                dialog.dismiss()
                // Stops any remaining ticks before returning to the home screen and finishing this
                // one.
                if (countDownTimer != null) countDownTimer!!.cancel()
                startActivity(
                    Intent(this,
                        GFHomeActivity::class.java)
                )
                finish()
            }
            .show()
    }
}
