/*
 * Shows the tenant's terms of use as HTML, following the same steps as the privacy policy screen.
 * After the view is created it asks the host to show a back icon. It then takes the terms string
 * from the host BaseActivity's help-text response and parses it with the fromHtml overload that
 * fits the running Android version. Links in the result can be tapped.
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

class TermsOfUseFragment : TaggedFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_text_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HideShowIconInterface?)?.showBackIcon()
        text_view.movementMethod = ScrollingMovementMethod()
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Requires the host to be a BaseActivity; a null helpTextResponse sends null into
            // fromHtml.
            text_view.text = Html.fromHtml((activity as BaseActivity).helpTextResponse?.tenantTermsOfUse, Html.FROM_HTML_MODE_COMPACT)
        } else {
            text_view.text = Html.fromHtml((activity as BaseActivity).helpTextResponse?.tenantTermsOfUse)
        }
        // Set last, so links in the parsed terms open on tap while the text can still scroll.
        text_view.movementMethod = LinkMovementMethod.getInstance()
    }

}
