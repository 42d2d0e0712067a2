/*
 * Shows one alert's header and message, taken from the "alertHeader" and "alertMessage" strings
 * that AlertsFragment puts in the arguments bundle, and switches the host activity to its back
 * icon.
 */
package com.prinovik.alerts.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prinovik.base.TaggedFragment
import com.prinovik.tripplanning.ui.HideShowIconInterface
import org.cdta.iride.R

class AlertInfoFragment : TaggedFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_alert_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The nullable cast skips the icon change when the fragment has no activity, but a host
        // that does not implement HideShowIconInterface throws ClassCastException.
        val activity = activity as HideShowIconInterface?
        activity?.showBackIcon()

        //Get the alert from the arguments
        val bundle = arguments
        // These empty defaults apply only when there are no arguments; with a bundle, a missing
        // key gives null instead.
        var header: String? = ""
        var message: String? = ""
        if (bundle != null) {
            header = bundle.getString("alertHeader")
            message = bundle.getString("alertMessage")
        }
        //Get the necessary xml components
        val headerTextView = requireView().findViewById<View>(R.id.alert_header) as TextView
        val messageTextView = requireView().findViewById<View>(R.id.alert_message) as TextView

        //Populate their values
        headerTextView.text = header
        messageTextView.text = message

    }
}
