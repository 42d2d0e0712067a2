/*
 * Shows the tenant's privacy policy text as HTML inside the shared text-view layout. Once the view
 * exists, it asks the host activity to show its back icon. It then reads the policy string from
 * the host BaseActivity's help-text response, parses it as HTML, and sets a movement method so
 * that links in the text can be tapped.
 */
package com.prinovik.contactus

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.tripplanning.ui.HideShowIconInterface

import kotlinx.android.synthetic.main.fragment_text_view.*

import org.cdta.iride.R

class PrivacyPolicyFragment : TaggedFragment() {

    /**
     * Inflates the layout without attaching it; the fragment manager attaches the returned view to
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HideShowIconInterface?)?.showBackIcon()

        text_view.movementMethod = ScrollingMovementMethod()
        // Android N and later take the two-argument fromHtml with compact mode; older releases
        // only have the single-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // The host must be a BaseActivity or this cast throws; helpTextResponse may be null,
            // and then null is passed to fromHtml.
            text_view.text = Html.fromHtml((activity as BaseActivity).helpTextResponse?.tenantPrivacyPolicy, Html.FROM_HTML_MODE_COMPACT)
        } else {
            text_view.text = Html.fromHtml((activity as BaseActivity).helpTextResponse?.tenantPrivacyPolicy)
        }
        // LinkMovementMethod makes links in the parsed HTML respond to taps and also lets the text
        // scroll.
        text_view.movementMethod = LinkMovementMethod.getInstance()
    }

}
