/*
 * Fills the ticket details page from the activity-scoped TicketViewModel. In onViewCreated it
 * renders currentWalletContent once, skipping types "cappedRide" and "bonusRide", and prints any
 * exception instead of crashing. Between onResume and onPause it observes walletLiveData and
 * renders each non-null value again. The observer has no type skip. onPageSelected is called by
 * TicketPagerFragment when this page becomes current and copies this page's help text into the
 * host activity.
 */
package com.prinovik.barcode.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.prinovik.barcode.viewmodel.TicketViewModel
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.utils.Utilities
import org.cdta.iride.R

class TicketInformationFragment : TaggedFragment() {
    /**
     * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: TicketViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isViewPager = true

        // The cast needs the host to be a BaseActivity, or it throws ClassCastException. Keying on
        // requireActivity() shares the instance TicketPagerActivity filled.
        viewModel = ViewModelProvider(requireActivity(),
                (activity as BaseActivity).viewModelFactory)
                .get(TicketViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ticket_information, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The try covers the !! on currentWalletContent and type and the whole render. On any
        // failure the views keep their layout defaults.
        try {
            if (viewModel.currentWalletContent!!.type!!.equals("cappedRide", true)
                    || viewModel.currentWalletContent!!.type!!.equals("bonusRide", true)) {
                // TO DO Show help text alert
                return
            } else {
                updateDetails()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateDetails() {
        showTicketInformation(viewModel.currentWalletContent!!)
    }

    private fun showTicketInformation(walletContents: WalletContents) {
        var ticketId: String?
        val serialNumberArray: Array<out String> = Utilities.splitIdentifierArray(walletContents.identifier!!)
        ticketId = when {
            serialNumberArray.size == 2 -> {
                serialNumberArray[0]
            }
            serialNumberArray.size == 3 -> {
                serialNumberArray[2]
            }
            else -> {
                walletContents.ticketIdentifier
            }
        }

        // Raw type codes map to labels ignoring case, so "PAYASYOUGO" becomes "Stored Value".
        // Unknown codes such as "zone_pass" are shown unchanged.
        val type = when {
            walletContents.type!!.equals("payAsYouGo", true) -> {
                "Stored Value"
            }
            walletContents.type!!.equals("period_pass", true) -> {
                "Period Pass"
            }
            walletContents.type!!.equals("stored_ride", true) -> {
                "Stored Ride"
            }
            else -> {
                walletContents.type
            }
        }

        requireView().findViewById<TextView>(R.id.name).text = walletContents.description
        requireView().findViewById<TextView>(R.id.ticket_id).text = "${walletContents.ticketGroup} - ${walletContents.member}"
        // String.format uses the default locale, so with fare 2.5 the last line reads "Total Fare:
        // $2.50", or "$2,50" in a locale that uses a decimal comma.
        requireView().findViewById<TextView>(R.id.details).text = "$type\n${walletContents.ticketGroup} - ${walletContents.member}\nTotal Fare: \$${String.format("%.2f", walletContents.fare)}"
        // The status comparison ignores case, so "ACTIVE" shows as "Active". Statuses other than
        // the two known ones are shown raw. A null status throws here.
        if (walletContents.status!!.equals("Active", true)) {
            val status = requireView().findViewById<TextView>(R.id.status)
            status?.text = "Active"
        } else if (walletContents.status!!.equals("pending_activation", true)) {
            val status = requireView().findViewById<TextView>(R.id.status)
            status?.text = "Pending Activation"
        } else {
            val status = requireView().findViewById<TextView>(R.id.status)
            status?.text = walletContents.status
        }

        requireView().findViewById<TextView>(R.id.sold_on).text = Utilities.getDateAndTime(walletContents.purchasedDate.toString().toUpperCase())

        // A zero activation time counts as never activated and shows "N/A".
        if (walletContents.lastActivationTime != 0L) {
            requireView().findViewById<TextView>(R.id.valid).text =
                    Utilities.getDateAndTime(walletContents.lastActivationTime.toString().toUpperCase())
        } else {
            requireView().findViewById<TextView>(R.id.valid).text = "N/A"
        }
        // A null or zero expiration both show "N/A". The null check has to run first so that
        // toLong() is never reached on null.
        if (walletContents.expirationDate != null && walletContents.expirationDate!!.toLong() != 0L) {
            requireView().findViewById<TextView>(R.id.expires_on).text =
                    Utilities.getDateAndTime(walletContents.expirationDate.toString().toUpperCase())
        } else {
            requireView().findViewById<TextView>(R.id.expires_on).text = "N/A"
        }
    }

    override fun onResume() {
        super.onResume()

        // LiveData sends the latest value to a newly active observer, so each resume renders again
        // if a value is set. Removing the observers in onPause keeps them to one per resume.
        viewModel.walletLiveData.observe(this, Observer { walletContents ->
            if (walletContents != null) {
                showTicketInformation(walletContents)
            }
        })
    }

    override fun onPause() {
        super.onPause()

        viewModel.walletLiveData.removeObservers(this)
    }

    /**
     * The help text is looked up by this class's simple name. A missing response or a missing
     * entry gives "", so helpText is never set to null. Nothing happens while the fragment is
     * detached.
     */
    fun onPageSelected() {
        if (activity != null) {
            val activity = activity as BaseActivity?
            var text = activity!!.helpTextResponse?.getHelpTextName(javaClass.simpleName)

            if (text == null) {
                text = ""
            }

            activity.helpText = text
        }
    }
}
