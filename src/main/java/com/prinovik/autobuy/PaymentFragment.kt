/*
 * Shows the autobuy payment page in a WebView, after clearing its cookies. The URL is built from
 * string resources, the query string from Utilities and the stored "walletId", and it is loaded
 * with access-token headers. MyWebViewClient handles every navigation: ".mp4" links open in an
 * external player, and URLs carrying Constants.NATIVE_COMMAND go to nativeCallbacks. Any other
 * link is loaded in the same view. nativeCallbacks splits out a command and its parameters.
 * "alert" shows a dialog, while "ticketshome" or "autobuy" sets RESULT_OK and closes the host
 * activity, which the autobuy settings screen reads as a payment change.
 */
package com.prinovik.autobuy

import android.app.Activity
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
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.utils.Constants
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities

import org.cdta.iride.R

class PaymentFragment : TaggedFragment() {
    /**
     * Pairs each showProgressDialog with one dismissProgressDialog, even when several pages start
     * before one finishes.
     */
    private var isProgressShowing = false
    private var myWedView: WebView? = null
    private var url: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_done, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mCookieManager: CookieManager
        mCookieManager = CookieManager.getInstance()
        // removeAllCookies exists from API 21. Older devices use the deprecated removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCookieManager.removeAllCookies(null)
        } else mCookieManager.removeAllCookie()
        mCookieManager.setAcceptCookie(true)
        myWedView = view.findViewById<View>(R.id.web_view) as WebView
        val isSecure = requireActivity().resources.getString(R.string.is_secure)
        var host: String?
        host = resources.getString(R.string.api_host)
        url =
            "$isSecure://$host/services/data-api/mobile/payment/autobuy?" + Utilities.getQueryParam(
                requireActivity()
            ) +"&walletId="+DataPreference.readData(activity, "walletId")
        MyLog.d("ServerCalls", url)
        myWedView?.webViewClient = MyWebViewClient()
        myWedView?.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        val webSettings = myWedView?.getSettings()
        webSettings?.setSupportZoom(false)
        // JavaScript is enabled for the payment page, while file access and DOM storage are
        // switched off.
        webSettings?.setJavaScriptEnabled(true)
        webSettings?.setAllowFileAccess(false)
        webSettings?.setDomStorageEnabled(false)
        // Always load from the network, never from the cache.
        webSettings?.setCacheMode(WebSettings.LOAD_NO_CACHE)

        myWedView?.loadUrl(
            url!!,
            Utilities.getAccessTokenHeadersForWeb(requireContext())
        )

    }

    inner class MyWebViewClient : WebViewClient() {
        /**
         * Every branch returns true, so the WebView never handles a navigation on its own. Plain
         * links are reloaded through view.loadUrl with no extra headers.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            MyLog.e(
                PaymentFragment::class.java.simpleName,
                "url: $url"
            )
            if (url.endsWith(".mp4")) {
                val i = Intent(Intent.ACTION_VIEW)
                i.setDataAndType(Uri.parse(url), "video/*")
                view.context.startActivity(i)
                return true
            } else if (url.contains(Constants.NATIVE_COMMAND)) {
                // If the fragment is no longer attached, the command is dropped but still reported
                // as handled.
                if (activity != null) {
                    nativeCallbacks(url)
                }
                return true
            } else {
                view.loadUrl(url)
            }
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The flag keeps a redirect chain from stacking progress dialogs.
            if (!isProgressShowing) {
                if (activity != null) {
                    (activity as BaseActivity?)!!.showProgressDialog()
                }
                isProgressShowing = true
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (isProgressShowing) {
                if (activity != null) {
                    (activity as BaseActivity?)!!.dismissProgressDialog()
                }
                isProgressShowing = false
            }
        }

        /**
         * Repeated POST pages are always resent, without asking the user.
         */
        override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
            resend.sendToTarget()
        }

        override fun onReceivedError(
            webView: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            // On a load error, the page is stopped and replaced with a blank page. Any exception
            // from either call is ignored.
            try {
                webView.stopLoading()
            } catch (e: java.lang.Exception) {
            }
            try {
                webView.loadUrl("about:blank")
            } catch (e: java.lang.Exception) {
            }

            super.onReceivedError(webView, errorCode, description, failingUrl)
        }
    }

    /**
     * For "alert", the title and alertMessage parameters must both be present. Its OK button also
     * triggers a back press, which leaves the payment screen. If either parameter is missing, a
     * generic error is shown and the screen stays open. Any other command is ignored.
     */
    private fun nativeCallbacks(url: String) {
        val cmd = getNativeCommand(url)
        val params = getNativeParams(url, cmd)
        if (cmd.equals("alert", ignoreCase = true)) {
            if (params.containsKey("title") && params.containsKey("alertMessage")) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(params["title"]).setMessage(params["alertMessage"])
                    .setPositiveButton(
                        R.string.ok
                    ) { di, _ ->
                        di.dismiss()
                        requireActivity().onBackPressed()
                    }.show()
            } else {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.generic_error_title).setMessage(R.string.generic_error_msg)
                    .setPositiveButton(R.string.ok) { di, _ -> di.dismiss() }.show()
            }
        } else if ("ticketshome".equals(cmd, ignoreCase = true) || "autobuy".equals(
                cmd,
                ignoreCase = true
            )
        ) {
            activity?.setResult(Activity.RESULT_OK, Intent())
            requireActivity().finish()
        }
    }

    /**
     * Returns the text after the last occurrence of NATIVE_COMMAND, up to the next "/" or the end
     * of the URL. For example, NATIVE_COMMAND followed by "alert/title=Hi" gives "alert".
     */
    private fun getNativeCommand(url: String): String {
        val start = url.lastIndexOf(Constants.NATIVE_COMMAND) + Constants.NATIVE_COMMAND.length
        val end = url.indexOf("/", start)
        return if (end == -1) url.substring(start) else url.substring(start, end)
    }

    private fun getNativeParams(url: String, command: String): Map<String, String> {
        // Parameters start one character after the command text that follows the scheme, which
        // skips the "/".
        val start = url.indexOf(command, url.lastIndexOf(Constants.NATIVE_COMMAND) + Constants.NATIVE_COMMAND.length) + command.length + 1
        // minOf stops substring from throwing when nothing follows the command. The text is then
        // empty and the map stays empty.
        var trmURL = url.substring(minOf(start, url.length))
        // Parameters split on "&", and entries without "=" are skipped. Each key is the text
        // before the first "=". "+" and "%20" become spaces, and both key and value are trimmed. A
        // later duplicate key overwrites an earlier one. For example,
        // "title=Hi+there&alertMessage=Done" gives title "Hi there" and alertMessage "Done".
        val paramArray = trmURL.split("&").toTypedArray()
        val urlParms: MutableMap<String, String> = HashMap()
        var key: String
        var value: String
        for (p in paramArray) {
            if (!TextUtils.isEmpty(p) && p.contains("=")) {
                key = p.substring(0, p.indexOf("="))
                key = key.replace("+", " ").replace("%20", " ").trim { it <= ' ' }
                value = p.substring(
                    p.indexOf(key) + key.length + 1
                )
                value = value.replace("+", " ").replace("%20", " ").trim { it <= ' ' }
                urlParms[key] = value
            }
        }
        return urlParms
    }
}
