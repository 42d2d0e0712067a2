/*
 * Runs the launch screen: it starts App Center, waits for a network status from SplashViewModel,
 * then loads products and app configuration. A config response leads to the privacy-policy check,
 * which either shows the EULA dialog or schedules the delayed jump to GFHomeActivity. Config
 * errors are retried, then fall back to auth calls and the same jump. With no network, a dialog
 * offers retry or offline mode. The stored walletId, email and EULA version keys steer each
 * branch.
 */
package com.prinovik.splash

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.widget.Button

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.base.repo.HelpTextHelper
import com.prinovik.splash.viewmodel.SplashViewModel
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.DataPreference
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes

import org.cdta.iride.R

open class SplashActivity : MVVMBaseActivity() {

  /**
   * Delay before leaving the splash screen: 3 * 1000 = 3000 ms.
   */
  private val splashDelay = (3 * 1000).toLong()
  lateinit var viewModel: SplashViewModel

  private var mDelayHandler: Handler? = null

  /**
   * Posted by finishActivity; the isFinishing check keeps an activity that is already closing from
   * starting GFHomeActivity when the delay ends.
   */
  private val mRunnable: Runnable = object : Runnable {
    override fun run() {
      if (!isFinishing) {
        val intent = Intent(this@SplashActivity, GFHomeActivity::class.java)
        intent.putExtra("splash_screen", "First_Name")
        startActivity(intent)
        finish()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_splash)
    // A walletId that still holds the No_Data_Assigned sentinel resets the saved email and
    // password to the same sentinel, which the error observer reads later to choose its auth
    // calls.
    if(DataPreference.readData(this, "walletId").equals("No_Data_Assigned", true)){
      DataPreference.writeData(this, "email", "No_Data_Assigned")
      DataPreference.writeData(this, "password","No_Data_Assigned")
    }
    startAppCenterSession()
    viewModel = ViewModelProviders.of(this, viewModelFactory).get(SplashViewModel::class.java)
    viewModel.isNetworkStatus.observe(this, object : Observer<Boolean> {
      override fun onChanged(isStatus: Boolean?) {
        if (isStatus == true) {
          // Only getProducts is under the walletId check; getAppConfig on the next line runs on
          // every true status.
          if(!DataPreference.readData(this@SplashActivity, "walletId").equals("No_Data_Assigned",  true))
          viewModel.getProducts()
          viewModel.getAppConfig()
        } else {
          displayAlert()
        }
      }
    })

    // The response content is not read here; the branch depends only on the stored EULA versions,
    // and help text loads in both cases.
    viewModel.appConfigResponse.observe(this, object : Observer<AppConfigResponse> {
      override fun onChanged(response: AppConfigResponse?) {
        if(privacyPolicyAccepted()){
          finishActivity()
        }else{
          displayPrivacyPolicy()
        }
        HelpTextHelper.loadHelpTextResources(this@SplashActivity)
      }
    })

    viewModel.error.observe(this, object : Observer<String> {
      override fun onChanged(message: String?) {
          // reTryCount starts at 0 and rises after every error, so errors seen at counts 0, 1 and
          // 2 each retry getAppConfig after 1000 ms; the fourth and later errors take the fallback
          // path.
          if(reTryCount < 3){
            Handler().postDelayed(object:Runnable {
              override fun run() {
                viewModel.getAppConfig()
              }
            }, 1000)
          }else{

            // An email other than the sentinel runs both auth calls on authViewModel; otherwise
            // only the first runs.
            if(DataPreference.readData(this@SplashActivity, "email") != "No_Data_Assigned"){
              authViewModel.doGetFirstAuth();
              authViewModel.doGetSecondAuth()
            }else{
              authViewModel.doGetFirstAuth()
            }
            HelpTextHelper.loadHelpTextResources(this@SplashActivity)
            finishActivity()
          }
          reTryCount++
      }
    })
  }

  var reTryCount = 0
  private fun startAppCenterSession(){
    AppCenter.start(application, getString(R.string.app_center_id),
        Analytics::class.java, Crashes::class.java
    )
  }

  private fun finishActivity(){
    mDelayHandler = Handler()
    mDelayHandler!!.postDelayed(mRunnable, splashDelay)
  }

  /**
   * The dialog can't be cancelled. Retry hands back to viewModel.checkForInternet, and offline
   * mode opens GFHomeActivity at once with the same extra as mRunnable.
   */
  private fun displayAlert() {
    AlertDialog.Builder(this)
            .setTitle(R.string.base_service_error_title)
            .setCancelable(false)
            .setMessage(resources.getString(R.string.connectivity_disabled_msg))
            .setPositiveButton(R.string.retry, object:DialogInterface.OnClickListener{
      override fun onClick(di:DialogInterface, i:Int){
        di.dismiss()
        viewModel.checkForInternet()
      }
    }).setNegativeButton(R.string.offline_mode, object:DialogInterface.OnClickListener{
      override fun onClick(di:DialogInterface, i:Int) {
        di.cancel()
        val intent = Intent(this@SplashActivity, GFHomeActivity::class.java)
        intent.putExtra("splash_screen", "First_Name")
        startActivity(intent)
        finish()
      }
    }).show()
  }

  private fun displayPrivacyPolicy(){
    val inflater = layoutInflater
    val view = inflater.inflate(R.layout.privacy_policy_alert_view, null)
    val webView: WebView = view.findViewById(R.id.html_content)
    webView.loadUrl(DataPreference.readData(this, "eula"))
    val alert = AlertDialog.Builder(this)
    alert.setView(view)
    alert.setCancelable(false)
    val alertDialog = alert.show()
    val button = (view.findViewById(R.id.continue_button) as Button)
    button.setOnClickListener(object : View.OnClickListener {
      // Copying current_eula_version into the local key makes privacyPolicyAccepted match on the
      // next launch; the delayed navigation then starts.
      override fun onClick(view: View) {
        alertDialog.dismiss()
        val currentVersion = AppPreferences.readData(this@SplashActivity, "current_eula_version")
        AppPreferences.writeData(applicationContext, "loval_eula_version", currentVersion)
        finishActivity()
      }
    })
  }

  /**
   * Example: current is 3 and local is missing, so the second parse throws, local becomes 0, and 0
   * != 3 returns false. If current itself fails to parse, both stay 0 and the result is true.
   */
  private fun privacyPolicyAccepted(): Boolean {
    var isMatch = false
    var currentVersion = 0
    var localVersion = 0

    try {
      currentVersion = Integer.parseInt(AppPreferences.readData(this, "current_eula_version"))
      // This key must stay spelled exactly as the one written in displayPrivacyPolicy.
      localVersion = Integer.parseInt(AppPreferences.readData(this, "loval_eula_version"))
    }catch (e:Exception){
      localVersion = 0
    }

    if(localVersion == currentVersion){
      isMatch = true
    }

    return isMatch

  }


}
