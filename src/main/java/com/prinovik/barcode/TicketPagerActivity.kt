/*
 * Shows one wallet ticket in a full-brightness, sensor-locked screen. The ticket arrives as a
 * WalletContents extra under "INTENT_DATA". onCreate copies it into the activity-scoped
 * TicketViewModel and into Utilities.currentWalletContents, where the pager's page fragments read
 * it. onCreatePane reads the same extra again and returns a TicketPagerFragment only when
 * Utilities accepts its mandatory data; otherwise it shows an error dialog and returns null. The
 * back key first closes an open help slider before doing the default action.
 */
package com.prinovik.barcode

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.prinovik.barcode.fragment.TicketPagerFragment
import com.prinovik.barcode.viewmodel.TicketViewModel
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.utils.Utilities
import org.cdta.iride.R

/**
 * Responsible for loading the TicketPagerFragment
 */

class TicketPagerActivity : MVVMBaseActivity() {
    /**
     * The instance is scoped to this activity. TicketInformationFragment asks for TicketViewModel
     * through requireActivity(), so it gets this same object and its currentWalletContent.
     */
    val viewModel: TicketViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(TicketViewModel::class.java)
    }

    override fun logActivityName() = "TicketPagerActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_pager)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR

        val backText = findViewById<TextView>(R.id.back_text)
        backText.setOnClickListener {
            finish()
        }

        // getParcelableExtra returns null when the extra is missing, and that null is stored in
        // both places below.
        val walletContents = intent.getParcelableExtra<WalletContents>("INTENT_DATA")
        viewModel.currentWalletContent = walletContents
        Utilities.currentWalletContents = walletContents

        val titleText = findViewById<TextView>(R.id.tittle_text)
        titleText.text = getString(R.string.my_ticket)

        // Change Brightness
        val layout = window.attributes
        // 1F is the top of the 0 to 1 window brightness range. It overrides the user's brightness
        // only while this window is shown.
        layout.screenBrightness = 1F
        window.attributes = layout
    }

    /**
     * The intent is read again here rather than from the view model, so this check does not depend
     * on onCreate having already stored the value.
     */
    override fun onCreatePane(): TaggedFragment? {
        var fragment: TaggedFragment? = null

        val walletContents = intent.getParcelableExtra<WalletContents>("INTENT_DATA")

        if (Utilities.isAllMandatoryDataAvailable(this, walletContents)) {
            fragment = TicketPagerFragment()
        } else {
            val tittle = getString(R.string.barcode_error)
            val message = getString(R.string.generic_error_msg)
            showAlertDialog(tittle, message, true)

            return fragment
        }
        return fragment
    }

    /**
     * A back press that closes the help slider is consumed. Only a press made while no slider is
     * showing leaves the activity.
     */
    override fun onBackPressed() {
        if (helpSlider != null) {
            if (helpSlider!!.isShowing) {
                helpSlider!!.hide()
                return
            }
        }

        super.onBackPressed()
    }
}
