/*
 * Fills a help and contact screen from the host activity's helpTextResponse, and shows a fallback
 * message instead when that response is null. When the response is present, its text goes into the
 * views. Rows whose strings are empty are hidden. Click handlers open a browser, the dialer, an
 * email chooser, a social app or website, or a follow-up fragment. The social link targets are
 * written to companion-object fields during onViewCreated and read later by the click handlers, so
 * every instance shares them.
 */
package com.prinovik.contactus

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.tripplanning.ui.HideShowIconInterface
import com.prinovik.utils.Utilities

import kotlinx.android.synthetic.main.fragment_help.view.*

import org.cdta.iride.R

class HelpFragment : TaggedFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        (activity as HideShowIconInterface?)?.showHamburgerIcon()
        // With no response, only the fallback message is shown; no click handlers or version text
        // are set up on this path.
        if ((activity as BaseActivity).helpTextResponse == null) {
            view!!.help_layout.visibility = View.GONE
            view!!.no_helpText.visibility = View.VISIBLE
        } else {
            // The null check on tenantTwitterWebsite guards the whole social block. When it is
            // null, neither social row's visibility is changed here, and the companion fields keep
            // the values they already hold.
            if ((activity as BaseActivity).helpTextResponse != null && (activity as BaseActivity).helpTextResponse?.tenantTwitterWebsite != null) {
                if ((activity as BaseActivity).helpTextResponse?.tenantTwitterWebsite!!.isEmpty()) {
                    view!!.twitter.visibility = View.GONE
                } else {
                    view!!.twitter.visibility = View.VISIBLE
                    // The app target is force-unwrapped, so a null tenantTwitterApp throws here
                    // even when the website value is present.
                    WEBSITE_TWITTER = (activity as BaseActivity).helpTextResponse?.tenantTwitterWebsite!!
                    APP_TWITTER = (activity as BaseActivity).helpTextResponse?.tenantTwitterApp!!
                }
                // The Facebook fields are only read when the Twitter website is non-null, and the
                // !! throws if tenantFacebookWebsite is null.
                if ((activity as BaseActivity).helpTextResponse?.tenantFacebookWebsite!!.isEmpty()) {
                    view!!.facebook.visibility = View.GONE
                } else {
                    view!!.facebook.visibility = View.VISIBLE
                    WEBSITE_FACEBOOK = (activity as BaseActivity).helpTextResponse?.tenantFacebookWebsite!!
                    APP_FACEBOOK = (activity as BaseActivity).helpTextResponse?.tenantFacebookApp!!
                }
            }
            view!!.visit_website.text = (activity as BaseActivity).helpTextResponse?.tenantWebsiteTitle
            view!!.tenant_website.text = (activity as BaseActivity).helpTextResponse?.tenantWebsite
            view!!.call_cdta.text = (activity as BaseActivity).helpTextResponse?.tenantPhoneTitle
            view!!.tenant_phone.text = (activity as BaseActivity).helpTextResponse?.tenantPhone
            view!!.comments.text = (activity as BaseActivity).helpTextResponse?.tenantEmailTitle
            view!!.tenant_email.text = (activity as BaseActivity).helpTextResponse?.tenantEmail
            view!!.tenant_address.text = (activity as BaseActivity).helpTextResponse?.tenantAddress
            view!!.tenant_times.text = (activity as BaseActivity).helpTextResponse?.tenantTimes

            // Only an exactly empty string skips the action. The website value goes through
            // Utilities.getWebUrl before it is parsed into a URI.
            root.visit_website.setOnClickListener {
                if ((activity as BaseActivity).helpTextResponse?.tenantWebsite != "") {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse((activity as BaseActivity).helpTextResponse?.tenantWebsite?.let { Utilities.getWebUrl(it) })
                    startActivity(intent)
                }
            }

            root.call_cdta.setOnClickListener {
                if ((activity as BaseActivity).helpTextResponse?.tenantPhone != "") {
                    val intent = Intent(Intent.ACTION_DIAL)
                    // Prefixing "tel:" builds a dial URI. ACTION_DIAL opens the dialer with the
                    // number filled in but does not place the call.
                    intent.data = Uri.parse(PREFIX_TELEPHONE + (activity as BaseActivity).helpTextResponse?.tenantPhone)
                    startActivity(intent)
                }
            }

            root.comments.setOnClickListener {
                if ((activity as BaseActivity).helpTextResponse?.tenantEmail != "") {
                    // ACTION_SEND with a "text/plain" type and a one-element EXTRA_EMAIL array
                    // pre-fills the recipient. The chooser lets the user pick the mail app.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf((activity as BaseActivity).helpTextResponse?.tenantEmail))
                    intent.type = EMAIL_TYPE
                    startActivity(Intent.createChooser(intent, resources.getString(R.string.send_email_with)))
                }
            }

            root.twitter.setOnClickListener {
                // The installed-package check picks the target: the app URI when the package is
                // found, otherwise the website URL. Both are read from the companion fields at
                // click time.
                if (appInstalledOrNot("com.twitter.android")) {
                    val twitterIntent = Intent(Intent.ACTION_VIEW, Uri.parse(APP_TWITTER))
                    startActivity(twitterIntent)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(WEBSITE_TWITTER)
                    startActivity(intent)
                }
            }

            root.facebook.setOnClickListener {
                if (appInstalledOrNot("com.facebook.katana")) {
                    val facebookIntent = Intent(Intent.ACTION_VIEW, Uri.parse(APP_FACEBOOK))
                    startActivity(facebookIntent)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(WEBSITE_FACEBOOK)
                    startActivity(intent)
                }
            }

            // Only an exactly empty string hides the link; a null value is not equal to "" and
            // leaves it visible.
            if ((activity as BaseActivity).helpTextResponse?.tenantTermsOfUse != "") {
                view!!.terms_of_use.visibility = View.VISIBLE
            } else {
                view!!.terms_of_use.visibility = View.GONE
            }

            // Adding the transaction to the back stack lets Back return to this help screen from
            // the terms fragment.
            root.terms_of_use.setOnClickListener {
                activity!!.supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.content_frame, TermsOfUseFragment())
                        .addToBackStack(null)
                        .commit()
            }

            if ((activity as BaseActivity).helpTextResponse?.tenantPrivacyPolicy != "") {
                view!!.privacy_policy.visibility = View.VISIBLE
            } else {
                view!!.privacy_policy.visibility = View.GONE
            }

            root.privacy_policy.setOnClickListener {
                activity!!.supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.content_frame, PrivacyPolicyFragment())
                        .addToBackStack(null)
                        .commit()
            }

            // If the package lookup fails, version stays empty and the label reads just "v".
            var version = ""
            try {
                val pInfo = activity!!.packageManager.getPackageInfo(activity!!.packageName, 0)
                version = pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            (root.findViewById<View>(R.id.version) as TextView).text = "v$version"
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed. Catching it
     * turns the lookup into a yes or no answer.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm = activity!!.packageManager
        var appInstalled: Boolean
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            appInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            appInstalled = false
        }
        return appInstalled
    }

    companion object {
        private const val EMAIL_TYPE = "text/plain"
        private const val PREFIX_TELEPHONE = "tel:"
        /**
         * These fields start empty and are overwritten only when the matching website string is
         * non-empty. Until then, a social click parses an empty URI.
         */
        private var WEBSITE_TWITTER = ""
        private var WEBSITE_FACEBOOK = ""
        private var APP_TWITTER = ""
        private var APP_FACEBOOK = ""
        const val HTTP_PREFIX = "http://"
        const val HTTPS_PREFIX = "https://"
    }
}
