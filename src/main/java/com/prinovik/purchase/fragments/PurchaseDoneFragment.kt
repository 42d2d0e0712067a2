/*
 * Shows the server's payment page for the current order in a WebView and turns callbacks from that
 * page into native actions. onViewCreated clears cookies, builds the page URL and loads it with
 * access-token headers. It builds the URL from resources, the stored order_id and walletId, and an
 * optional "optionsKey" argument. MyWebViewClient keeps all navigation inside the WebView, hands
 * .mp4 links to a video viewer, and passes custom-scheme URLs to nativeCallbacks. nativeCallbacks
 * parses each URL with getNativeCommand and getNativeParams, then shows an alert or finishes the
 * activity. A shared isProgressShowing flag pairs page starts with page finishes for the
 * activity's progress dialog.
 */
package com.prinovik.purchase.fragments

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.ViewModelProviders

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.helpers.WebViewFragment
import com.prinovik.purchase.viewmodel.PurchaseViewModel
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities
import com.microsoft.appcenter.analytics.Analytics

import org.cdta.iride.R

class PurchaseDoneFragment : TaggedFragment() {

    /**
     * Set when onPageStarted shows the dialog and cleared by onPageFinished, so several starts
     * during redirects show the dialog only once.
     */
    private var isProgressShowing = false
    private lateinit var myWedView: WebView
    private lateinit var url: String
    private lateinit var viewModel: PurchaseViewModel

    companion object {
        private const val URL_DATA = "/services/data-api/mobile/payment/page?"
        /**
         * The "&" prefixes suit appending these after the query string from
         * Utilities.getQueryParam.
         */
        private const val ORDER_ID_PARAM = "&orderId="
        private const val WALLET_ID_PARAM = "&walletId="

        private const val NATIVE_COMMAND = "coocoo://"
        private const val NATIVE_ALERT = "alert"
        private const val ALERT_TITLE = "title"
        private const val ALERT_MESSAGE = "message"

        private const val NATIVE_TICKETS_HOME = "ticketshome"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity!!
        // The ViewModel is scoped to the activity, so other fragments of the purchase flow see the
        // same purchaseStep.
        viewModel = ViewModelProviders.of(activity, (activity as BaseActivity).viewModelFactory)
            .get(PurchaseViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_done, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cm = CookieManager.getInstance()
        // From Lollipop on, the asynchronous removeAllCookies is used; older versions use the
        // synchronous removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null)
        } else {
            CookieManager.getInstance().removeAllCookie()
        }
        cm.setAcceptCookie(true)
        myWedView = view.findViewById(R.id.web_view) as WebView
        var options: String = ""
        // If arguments or the key are missing, the thrown exception is swallowed and options stays
        // empty, so the URL gets no extra parameters.
        try {
            options = arguments!!.getString("optionsKey")!!
        } catch (e: Exception) {
        }

        val activity = activity!!
        // Pieces are joined without separators of their own, so options is appended verbatim and
        // must carry its own leading "&" if it adds parameters.
        url = activity.resources.getString(R.string.is_secure) +"://" + resources.getString(R.string.api_host) + URL_DATA +
                Utilities.getQueryParam(activity) +
                ORDER_ID_PARAM + DataPreference.readData(context!!, "order_id") +
                WALLET_ID_PARAM + DataPreference.readData(getActivity()!!, "walletId") +
                options
        MyLog.d("ServerCalls", url)
        myWedView.setWebViewClient(MyWebViewClient())
        myWedView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)
        val webSettings = myWedView.getSettings()
        webSettings.setSupportZoom(false)
        // JavaScript runs because the page drives the native callbacks. File access and DOM
        // storage stay off, and LOAD_NO_CACHE makes each load fetch fresh.
        webSettings.setJavaScriptEnabled(true)
        webSettings.setAllowFileAccess(false)
        webSettings.setDomStorageEnabled(false)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        // The access-token headers go only with this first request; later loads through
        // view.loadUrl(url) in the client send none.
        myWedView.loadUrl(
            url,
            Utilities.getAccessTokenHeadersForWeb(getActivity()!!)
        )
    }

    override fun onResume() {
        super.onResume()
        // Step 4 marks this page in the purchase flow for observers of purchaseStep.
        viewModel.purchaseStep.value = 4
    }

    inner class MyWebViewClient : WebViewClient() {
        /**
         * Every branch returns true after handling the URL itself. The .mp4 check runs before the
         * scheme check, so a video link is never treated as a callback.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            MyLog.e(
                WebViewFragment::class.java.simpleName,
                "url: $url"
            )
            if (url.endsWith(".mp4")) {
                val intent =
                    Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(
                    Uri.parse(url),
                    "video/*"
                )
                view.context.startActivity(intent)
                return true
            } else if (url.contains(NATIVE_COMMAND)) {
                // The event is logged for every callback URL, whatever its command, before it is
                // parsed.
                Analytics.trackEvent("PassesPurchaseComplete")
                nativeCallbacks(url)
                return true
            } else {
                view.loadUrl(url)
                return true
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            MyLog.e(this.javaClass.simpleName, "onPageStarted")
            if (!isProgressShowing) {
                val activity = activity
                // When the fragment is detached, no dialog is shown but the flag is still set, so
                // the next onPageFinished resets it.
                if (activity != null) {
                    (activity as BaseActivity?)!!.showProgressDialog()
                }
                isProgressShowing = true
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            MyLog.e(this.javaClass.simpleName, "finished")
            if (isProgressShowing) {
                val activity = activity
                if (activity != null) {
                    (activity as BaseActivity?)!!.dismissProgressDialog()
                }
                isProgressShowing = false
            }
        }

        override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
            MyLog.e(this.javaClass.simpleName, "onFormResubmission")
            // Re-posts the form data without asking the user.
            resend.sendToTarget()
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {

            super.onReceivedError(view, request, error)
            MyLog.e(this.javaClass.simpleName, "onReceivedError")
            try {
                // A null view makes the !! throw, and that exception is caught and printed.
                view!!.stopLoading()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Parses the native callback URL and runs the respective command.
     * Callbacks can be used to call back native functions from inside html pages.
     */
    private fun nativeCallbacks(url: String) {
        var params: Map<String, String?>?
        val command =
            getNativeCommand(url)
        params = getNativeParams(url, command)
        // An alert needs both title and message. With both, OK dismisses and goes back; otherwise
        // a generic error dialog only dismisses.
        if (command.equals(NATIVE_ALERT, ignoreCase = true)) {
            if (params.containsKey(ALERT_TITLE) && params.containsKey(ALERT_MESSAGE)) {
                AlertDialog.Builder(activity)
                    .setTitle(params[ALERT_TITLE])
                    .setMessage(params[ALERT_MESSAGE])
                    .setPositiveButton(
                        R.string.ok
                    ) { dialog, which ->
                        dialog.dismiss()
                        activity!!.onBackPressed()
                    }
                    .show()
            } else {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.generic_error_title)
                    .setMessage(R.string.generic_error_msg)
                    .setPositiveButton(
                        R.string.ok
                    ) { dialog, which -> dialog.dismiss() }
                    .show()
            }
        } else if (command.equals(NATIVE_TICKETS_HOME, true)) {
            // Closes the hosting activity, leaving the purchase flow.
            activity!!.finish()
        }
    }

    /**
     * Extracts the native callback command from URL
     *
     * @param url native callback url
     * @return String command, the part between the native scheme and the next slash
     */
    private fun getNativeCommand(url: String): String {
        val begin =
            url.lastIndexOf(NATIVE_COMMAND) + NATIVE_COMMAND.length
        val end = url.indexOf("/", begin)
        return if (end == -1) url.substring(begin) else url.substring(begin, end)
    }

    private fun getNativeParams(url: String, command: String): Map<String, String> {
        val begin =
            url.indexOf(command, url.lastIndexOf(NATIVE_COMMAND) + NATIVE_COMMAND.length) + command.length + 1
        // minOf keeps substring in range when the URL ends at the command, yielding an empty
        // string and an empty map.
        val trim = url.substring(minOf(begin, url.length))
        // Trailing empty pieces from a final "&" are dropped.
        val splits = trim.split("&".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val pairMap = HashMap<String, String>()
        for (split in splits) {
            if (!TextUtils.isEmpty(split)) {
                val firstEquals = split.indexOf("=")
                var key = split.substring(0, firstEquals)
                // Only "+" and "%20" become spaces; other percent escapes stay as they are, and
                // characters up to space are trimmed from both ends.
                key = key.replace("+", " ").replace("%20", " ").trim { it <= ' ' }
                // The value starts one character after the key's first occurrence, so "title=Hi"
                // gives "Hi".
                var value = split.substring(split.indexOf(key) + key.length + 1)
                value = value.replace("+", " ").replace("%20", " ").trim { it <= ' ' }
                // A repeated key keeps the later value.
                pairMap[key] = value
            }
        }
        return pairMap
    }


}
