/*
 * Hosts the wallet-instructions screen, with onCreatePane handing back a
 * WalletInstructionsFragment as its pane while onCreate sets the layout, title and back link.
 * Every resume checks the stored e-mail and closes the screen when it reads as unassigned. Back
 * presses first dismiss an open help slider, otherwise they open GFHomeActivity and finish, and a
 * result with code 1 and RESULT_OK also finishes.
 */
package com.prinovik.walletinstructions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.prinovik.walletinstructions.fragment.WalletInstructionsFragment

import org.cdta.iride.R

class WalletInstructionsActivity : MVVMBaseActivity() {

    /**
     * Holds the "create_type" extra, which is null when the launching intent has none.
     */
    private var activityType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_instruction)
        activityType = intent.getStringExtra("create_type")
        val backText = findViewById<TextView>(R.id.back_text)
        backText.setOnClickListener {
            // Routes the tap through onBackPressed so it gets the same slider and home handling as
            // the system back key.
            onBackPressed()
        }
        val tittleText = findViewById<TextView>(R.id.tittle_text)
        tittleText.text = getString(R.string.create_new_card)
    }

    override fun onCreatePane(): TaggedFragment {
        return WalletInstructionsFragment()
    }

    override fun onResume() {
        super.onResume()
        // Close this screen once the stored e-mail is no longer assigned
        val email = DataPreference.readData(applicationContext, "email")
        // The match is a case-sensitive substring test, so any stored value containing the marker
        // closes the screen.
        if (email.contains("No_Data_Assigned", ignoreCase = false)) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code or result leaves the screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onBackPressed() {
        val helpSlider = helpSlider
        if (helpSlider != null && helpSlider.isShowing) {
            helpSlider.hide()
        } else {
            // Goes to the home screen rather than to whatever lay beneath, then finish drops this
            // screen from the stack.
            startActivity(Intent(this, GFHomeActivity::class.java))
            finish()
        }
    }

    override fun logActivityName(): String {
        return "WalletInstructionsActivity"
    }
}
