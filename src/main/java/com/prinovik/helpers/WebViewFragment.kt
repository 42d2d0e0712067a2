/*
 * Shows a web page whose URL arrives in the fragment arguments under "webviewUrl", in a WebView
 * with JavaScript on, zoom, file access and DOM storage off and no cache, and passes that WebView
 * to the host WebViewActivity. The inner client reroutes some navigations: links ending in .mp4
 * open an external video viewer, and .pdf links are reloaded through the embedded Google Docs
 * viewer. Page start and finish drive the host activity's progress dialog. Three flags shared by
 * the client and the lifecycle callbacks put off closing that dialog until onResume when a page
 * finishes while the fragment is stopped. Load errors blank the page and show the page_unavailable
 * label.
 */
package com.prinovik.helpers

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.utils.MyLog

import org.cdta.iride.R

class WebViewFragment : TaggedFragment() {

    /**
     * True from a showProgressDialog call until its matching dismissal, so the dialog is shown
     * once per load and dismissed only if it was shown.
     */
    private var isProgressShowing = false
    private var stopped = false
    /**
     * Set when onPageFinished runs while stopped; onResume reads it to close the dialog that is
     * still open, and onPageStarted clears it.
     */
    private var finishedWhileStopped = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_webview, null)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments
        // getString returns null when the key is absent, hence the null check before loading.
        val url = if (bundle != null) bundle.getString("webviewUrl") else ""

        requireView().findViewById<WebView>(R.id.web_view).webViewClient = MyWebViewClient()

        requireView().findViewById<WebView>(R.id.web_view).scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val settings = requireView().findViewById<WebView>(R.id.web_view).settings
        settings.setSupportZoom(false)
        settings.javaScriptEnabled = true
        settings.allowFileAccess = false
        settings.domStorageEnabled = false
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)

        if (url != null) {

            requireView().findViewById<WebView>(R.id.web_view).loadUrl(url)
        }

        (activity as WebViewActivity).setWebView(requireView().findViewById(R.id.web_view))

        val page_unavailable = requireView().findViewById<TextView>(R.id.page_unavailable)
        page_unavailable!!.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        stopped = false
        if (finishedWhileStopped && isProgressShowing) {
            (activity as BaseActivity).dismissProgressDialog()
            isProgressShowing = false
        }
        finishedWhileStopped = false
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    companion object {

        private const val GOOGLE_DOCS = "docs.google.com"
        private const val GOOGLE_DOCS_URL = "http://docs.google.com/gview?embedded=true&url="
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Hides the error label left by an earlier failed load before each new navigation.
            val page_unavailable = requireView().findViewById<TextView>(R.id.page_unavailable)
            page_unavailable!!.setVisibility(View.GONE)

            // Returning true keeps the WebView from loading the URL itself; the .mp4 and .pdf
            // branches handle the URL and return true, and other URLs get the default handling.
            var result = true

            MyLog.e(WebViewFragment::class.java.simpleName, "url: " + url)
            // The suffix checks are case-sensitive and fail if a query string follows the
            // extension; the rewritten PDF URL contains docs.google.com, so it is not rewritten
            // again when it comes back here.
            if (url.endsWith(".mp4")) {
                val intent = Intent(android.content.Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(url), "video/*")
                view.context.startActivity(intent)
            } else if (url.endsWith(".pdf") && !url.contains(GOOGLE_DOCS)) {
                // PDFs are shown through the embedded Google Docs viewer
                view.loadUrl(GOOGLE_DOCS_URL + url)
            } else {
                result = super.shouldOverrideUrlLoading(view, url)
            }
            return result
        }

        /**
         * Clears finishedWhileStopped so a finish recorded for an earlier page cannot close this
         * load's dialog.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            finishedWhileStopped = false
            if (!isProgressShowing) {
                (activity as BaseActivity).showProgressDialog()
                isProgressShowing = true
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // While stopped, the dialog is left open until onResume dismisses it.
            if (!stopped && isProgressShowing) {
                (activity as BaseActivity).dismissProgressDialog()
                isProgressShowing = false
            } else if (stopped) {
                finishedWhileStopped = true
            }
        }

        /**
         * Always sends the form data again without asking the user.
         */
        override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
            resend.sendToTarget()
        }

        /**
         * Each call is wrapped on its own so a failure while stopping cannot skip the blank page
         * or the error label.
         */
        override fun onReceivedError(webView: WebView, errorCode: Int, description: String, failingUrl: String) {
            try {
                webView.stopLoading()
            } catch (e: Exception) {
            }

            try {
                webView.loadUrl("about:blank")
            } catch (e: Exception) {
            }

            val page_unavailable = requireView().findViewById<TextView>(R.id.page_unavailable)
            page_unavailable!!.setVisibility(View.VISIBLE)

            super.onReceivedError(webView, errorCode, description, failingUrl)
        }
    }
}
