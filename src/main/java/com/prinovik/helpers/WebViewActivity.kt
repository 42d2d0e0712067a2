/*
 * Hosts a WebViewFragment pane with sensor-driven rotation turned off. Back presses go first to an
 * open help slider, then to the web view's history, then to the default handling.
 */
package com.prinovik.helpers

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.webkit.WebView
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import org.cdta.iride.R

//back press navigates the web view history
class WebViewActivity : BaseActivity() {
  private lateinit var webView: WebView
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_payamentpage)
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR

  }

  override fun onCreatePane(): TaggedFragment=WebViewFragment()
  /**
   * Until this is called, webView stays uninitialized and back presses skip the web history.
   */
  fun setWebView(webView: WebView) {
    this.webView = webView

  }

  override fun onBackPressed() {
    var slider = helpSlider
    if (slider != null && slider.isShowing) {
      slider!!.hide()
    } else if (::webView.isInitialized && webView.canGoBack()) {
      webView.goBack()
    } else {
      super.onBackPressed()
    }
  }

  override fun logActivityName(): String =
      "WebViewActivity"

}
