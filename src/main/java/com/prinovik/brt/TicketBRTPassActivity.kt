/*
 * Shows a scanned BRT pass and lets the rider cancel it. onCreate reads a WalletContents from the
 * launching intent, splits its '#'-separated brtData into the fields shown in the result text, and
 * loads a background and a logo whose URLs and cache signatures come from DataPreference. A
 * CountDownTimer runs until the pass's BRT window ends, at lastActivationTime plus brtTimer
 * seconds, and then closes the screen. On confirmation, the cancel button stamps the entry as a
 * deactivation and stores it through PassesViewModel. It then sends a charge request through
 * TicketViewModel when online, or queues converted events when offline, and finishes.
 */
package com.prinovik.brt

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.prinovik.barcode.viewmodel.TicketViewModel
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.base.model.BaseResponse
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.ticketing.viewmodel.PassesViewModel
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.DataPreference
import com.prinovik.utils.DateUtil
import com.prinovik.utils.MyLog
import com.prinovik.utils.Utilities

import org.cdta.iride.R

class TicketBRTPassActivity : BaseActivity() {
    private var walletContents: WalletContents? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Milliseconds left in the BRT window, computed once in onCreate. A value at or below zero
     * makes the CountDownTimer go straight to onFinish.
     */
    private var totalTimerVisibility: Long = 0
    private  var cancel: Button? = null
    private var animation: Animation? = null
    private lateinit var viewModel: TicketViewModel
    private lateinit var passesViewModel: PassesViewModel
    /**
     * Returns null, so no fragment pane is created and the content view is set directly in
     * onCreate.
     */
    override fun onCreatePane(): TaggedFragment? {
        return null
    }

    override fun logActivityName(): String = "TicketBRTPassActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_brtpass)
        walletContents = intent.getParcelableExtra("INTENT_DATA")
        viewModel =
            ViewModelProviders.of(this, viewModelFactory).get(TicketViewModel::class.java)
        passesViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(PassesViewModel::class.java)
        // Hands the same entry to TicketViewModel so its request building works on the pass shown
        // here.
        viewModel.currentWalletContent = walletContents

        findViewById<TextView>(R.id.back_text).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tittle_text).text = getString(R.string.my_pass)
        val imageResponse = DataPreference.readData(this, "barcode_image_response")
        val logoResponse = DataPreference.readData(this, "barcode_logo_response")
        val imageModified = DataPreference.readData(this, "barcode_image_modified")
        val logoModified = DataPreference.readData(this, "barcode_logo_modified")
        // ObjectKey of the stored modified value acts as the Glide cache signature, so a changed
        // value forces the image to load again instead of coming from cache.
        Glide.with(this)
            .load(imageResponse)
            .signature(ObjectKey(imageModified))
            .into(findViewById<ImageView>(R.id.brt_background))
        Glide.with(this)
            .load(logoResponse).placeholder(R.drawable.default_timer_logo)
            .signature(ObjectKey(logoModified))
            .into(findViewById<ImageView>(R.id.anim_image))

        cancel = findViewById<View>(R.id.cancel_button) as Button
        // Indices 0 through 5 of the split are read below, so the data must hold at least six
        // fields. For example, "V1#S2#R3#IN#Main#Downtown#" drops only the trailing empty piece
        // and yields six entries.
        val brtBarCodeValues: String = walletContents!!.brtData!!
        // Scanned BRT data: validator # station id # route # direction # station name # location
        val dataList = brtBarCodeValues.split("#").dropLastWhile { it.isEmpty() }.toTypedArray()
        // Clicking cancel asks for confirmation; only the Yes button changes the entry.
        cancel!!.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                AlertDialog.Builder(this@TicketBRTPassActivity)
                    .setTitle(getString(R.string.deactivate_alert_head))
                    .setMessage(getString(R.string.deactivation_alert_message))
                    .setNegativeButton(getString(R.string.no),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                di.dismiss()
                            }
                        })
                    .setPositiveButton(
                        getString(R.string.yes),
                        object : DialogInterface.OnClickListener {
                            // Order matters here: the entry is stamped, published to
                            // Utilities.currentWalletContents, and stored through passesViewModel
                            // before it is charged or queued, so all of these see the deactivation
                            // fields.
                            override fun onClick(di: DialogInterface, i: Int) {
                                showProgressDialog()
                                walletContents!!.activityType = "Deactivate"
                                walletContents!!.activationType = "BRT Deactivate"
                                walletContents!!.lastActivationType = "BRT Scan"
                                // Zero activation time and zero fare go into the deactivation
                                // record; the station fields come from the scanned data.
                                walletContents!!.lastActivationTime = 0
                                walletContents!!.fare = 0.0f
                                walletContents!!.stationId = dataList[1]
                                walletContents!!.route = dataList[2]
                                walletContents!!.direction = dataList[3]
                                // CR and LF become spaces so the multi-line station text fits a
                                // single field. Both address and name take field 4.
                                walletContents!!.stationAddress = dataList[4].replace("\r", " ").replace("\n"," ")
                                walletContents!!.stationName = dataList[4].replace("\r", " ").replace("\n"," ")
                                Utilities.currentWalletContents = walletContents!!
                                passesViewModel.addWalletContent(walletContents!!)
                                when {
                                    // Stored-value and pay-as-you-go entries pass true to
                                    // createRequest and charge against Utilities.splitIdentifier
                                    // of the identifier. Every other type passes false and uses
                                    // the raw identifier.
                                    walletContents!!.type == "stored_value" || walletContents!!.type == "payAsYouGo" -> {
                                        if (isConnected()) {
                                            val requestList = viewModel.createRequest(walletContents!!, true)
                                            viewModel.doEventCharge(requestList, Utilities.splitIdentifier(walletContents?.identifier!!))

                                        } else {
                                            val events = Utilities.convertWalletContentToEvents(
                                                walletContents!!,
                                                false,
                                                System.currentTimeMillis()
                                            )
                                            viewModel.addEvent(events)
                                        }
                                    }
                                    else ->{
                                        if (isConnected())
                                        {
                                            if(walletContents!!.type=="stored_ride"){
                                                // For stored_ride, an identifier containing '$' is
                                                // cut to the part before the first '$', and
                                                // ticketIdentifier is cut the same way. For example,
                                                // "ABC$2" becomes "ABC", and a ticketIdentifier
                                                // without '$' stays as it is.
                                                if(walletContents!!.identifier.toString().contains("$")){
                                                    val splitIdentifier = walletContents!!.identifier.toString().split("$")
                                                    val ticketSplitIdentifier= walletContents!!.ticketIdentifier.toString().split("$")
                                                    walletContents!!.identifier = splitIdentifier[0]
                                                    walletContents!!.ticketIdentifier = ticketSplitIdentifier[0]
                                                }
                                            }
                                            val requestList = viewModel.createRequest(walletContents!!, false)
                                            viewModel.doEventCharge(requestList, walletContents?.identifier!!)
                                        }
                                        else{
                                            val events = Utilities.convertWalletContentToEvents(walletContents!!, true, System.currentTimeMillis())
                                            viewModel.addEvent(events)
                                        }
                                    }
                }
                                // The activity finishes right after the request or queueing call,
                                // without waiting for a charge response.
                                findViewById<RelativeLayout>(R.id.anim_layout).visibility = View.GONE
                                finish()
                            }
                        }).create().show()
                // Registered on each tap of cancel, before the dialog is answered. It finishes the
                // activity whenever syncServiceResponse delivers a value while the activity is
                // active.
                viewModel.syncServiceResponse.observe(this@TicketBRTPassActivity,
                    Observer<BaseResponse> {
                        finish()
                    })
            }
        })
        val result = findViewById<TextView>(R.id.result)
        // The fare is formatted to two decimals, so 1.5f shows as "$1.50". Fields 4 and 5 get the
        // same CR/LF flattening as above.
        result.setText(
            "Ticket Id: " + walletContents!!.ticketGroup + " - " + walletContents!!.member + "\n" +
                    "Ticket Type: " + walletContents!!.description + "\n" +
                    "Ticket Fare: " + "$" + String.format(
                "%.2f",
                walletContents!!.fare
            ) + "\n" +
                    "Validated by: " + dataList[0] + "\n" + "Station ID: " + dataList[1] + "\n" +
                    "GfRoute ID: " + dataList[2] + "\n" +
                    "Direction: " + dataList[3] + "\n" +
                    "Station Name: " + dataList[4].replace("\r", " ").replace("\n"," ") + "\n" +
                    "Location: " + dataList[5].replace("\r", " ").replace("\n"," ")
        )

        // A color stored under this key overrides the result text color; null keeps the layout's
        // color.
        AppPreferences.getColorFromHelpText(this, "brt_ticket_text_color")?.let {
            Utilities.run { findViewById<TextView>(R.id.result).setTextColorDynamically(it) }
        }

        // brtTimer is in seconds. For example, brtTimer 300 with activation 60 s ago gives
        // timerVisibility 300000 and totalTimerVisibility about 240000.
        val timerVisibility = walletContents!!.brtTimer * 1000
        totalTimerVisibility =
            (walletContents!!.lastActivationTime + timerVisibility) - System.currentTimeMillis()
        MyLog.d("totalTimerVisibility", "" + totalTimerVisibility)
        animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left)
        findViewById<RelativeLayout>(R.id.anim_layout).startAnimation(animation)
        // Ticks every second for the rest of the window, then closes the screen.
        countDownTimer = object : CountDownTimer(totalTimerVisibility, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows time elapsed since activation rather than time left. Total seconds minus
                // remaining seconds, for example 300 − 240 = 60, is passed to convertSecToMin.
                findViewById<TextView>(R.id.timer).text = DateUtil.convertSecToMin(
                    ((timerVisibility / 1000) -
                            (((walletContents!!.lastActivationTime - System.currentTimeMillis()) + timerVisibility) / 1000)).toInt()
                )
                // The color follows the share of the window left. For a 300 s window: above 240 s
                // uses ticket_timer_1, above 180 s ticket_timer_3, above 60 s ticket_timer_2, and
                // 60 s or less ticket_timer_3 again.
                if ((millisUntilFinished / 1000).toInt() > ((timerVisibility / 1000) * 0.8)) {
                    findViewById<TextView>(R.id.timer).setTextColor(
                        ContextCompat.getColor(
                            this@TicketBRTPassActivity,
                            R.color.ticket_timer_1
                        )
                    )
                } else if ((millisUntilFinished / 1000).toInt() > ((timerVisibility / 1000) * 0.6)) {
                    findViewById<TextView>(R.id.timer).setTextColor(
                        ContextCompat.getColor(
                            this@TicketBRTPassActivity,
                            R.color.ticket_timer_3
                        )
                    )
                } else if ((millisUntilFinished / 1000).toInt() > ((timerVisibility / 1000) * 0.2)) {
                    findViewById<TextView>(R.id.timer).setTextColor(
                        ContextCompat.getColor(
                            this@TicketBRTPassActivity,
                            R.color.ticket_timer_2
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.timer).setTextColor(
                        ContextCompat.getColor(
                            this@TicketBRTPassActivity,
                            R.color.ticket_timer_3
                        )
                    )
                }
            }

            // The screen closes by itself once the BRT window has run out.
            override fun onFinish() {
                finish()
            }
        }
        countDownTimer!!.start()
    }

    override fun onDestroy() {
        // Stops the timer so onTick and onFinish no longer touch views or call finish after the
        // activity is destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
