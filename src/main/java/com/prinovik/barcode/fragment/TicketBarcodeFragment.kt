/*
 * Shows the barcode for a selected wallet ticket with a countdown, and handles activating and
 * deactivating that ticket. The fragment shares a TicketViewModel, scoped to the host activity,
 * with other fragments. It reads currentWalletContent and clickedTimeStamp from it, and writes
 * updated wallet entries and events back through it. On view creation, changeBackground fills in
 * the ticket views and calls callBarcodeForPayAsYouGo, which may start barcode setup. Each bitmap
 * then arrives through the barcodeData observer in barcodeResponse, which stamps the activation
 * and expiry fields and starts the countdown.
 */
package com.prinovik.barcode.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import com.prinovik.barcode.viewmodel.TicketViewModel
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.helpers.FontManager
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.DataPreference
import com.prinovik.utils.DateUtil
import com.prinovik.utils.Utilities

import java.util.Locale

import org.cdta.iride.R

/**
 * The host must be a BaseActivity: every cast to BaseActivity here assumes it, and onCreate reads
 * its viewModelFactory.
 */
class TicketBarcodeFragment : TaggedFragment() {


    /**
     * Obtained with the activity as scope, so its currentWalletContent, clickedTimeStamp and
     * countDownTimer outlive this fragment's view and are seen by other fragments of the same
     * activity.
     */
    lateinit var viewModel : TicketViewModel

    /**
     * Clone of a stored-ride entry made in showActivationPopup when balance remains; null in every
     * other case.
     */
    private var dummyWalletContent: WalletContents? = null

    /**
     * Must be loaded before changeBackground runs, because changeBackground dereferences it with
     * !!; barcodeResponse restarts it on the same layout.
     */
    private var animation: Animation? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isViewPager = true
        val viewModelFactory = (activity as BaseActivity).viewModelFactory
        // ViewModelProviders.of(requireActivity()) returns the activity-wide instance, not one
        // private to this fragment.
        viewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(TicketViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ticket_barcode, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Serves as "now" for the window checks in callBarcodeForPayAsYouGo, barcodeResponse and
        // setTimerCountDown; callBarcodeForPayAsYouGo and the activation popup overwrite it again.
        viewModel.clickedTimeStamp = System.currentTimeMillis()
        val iconFont = FontManager.getTypeface(
            activity!!, "fonts/OpenSans-Regular_0.ttf"
        )
        FontManager.markAsIconContainer(
            requireView().findViewById(R.id.timer_text),
            iconFont
        )
        // Loaded before changeBackground below; if it were null there, the !! would throw inside
        // changeBackground's catch and the remaining ticket views would stay unfilled.
        animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left)

        requireView().findViewById<RelativeLayout>(R.id.relative).startAnimation(animation)
        // Tied to viewLifecycleOwner, so no bitmap is handled after the view is destroyed; null
        // values are skipped.
        viewModel.barcodeData.observe(viewLifecycleOwner, Observer {
            if (it != null)
                barcodeResponse(it)

        })
        changeBackground()
        // Registered with the fragment itself as owner and a no-op observer, so nothing in this
        // class reacts to sync results.
        viewModel.syncServiceResponse.observe(this, Observer {})
        // Asks for confirmation first: No only closes the dialog, while Yes shows the progress
        // dialog and runs deActivateTicket, which ends by finishing the activity.
        requireView().findViewById<Button>(R.id.deactivate_button).setOnClickListener {
            val alert = AlertDialog.Builder(activity)
            alert.setTitle(getString(R.string.deactivate_pass_alert_head))
            alert.setMessage(getString(R.string.deactivation_pass_alert_message))
            alert.setNegativeButton(
                getString(
                    R.string.no
                )
            ) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            alert.setPositiveButton(getString(R.string.yes),
                DialogInterface.OnClickListener { dialog, _ ->
                    (activity as BaseActivity).showProgressDialog()
                    dialog.dismiss()
                    deActivateTicket()
                })
            alert.create().show()
        }

    }


    /**
     * Fills the ticket text, background images and Activate button from currentWalletContent, then
     * hands over to callBarcodeForPayAsYouGo. Any exception, such as a null field hit by !!, is
     * caught and printed, and the steps after it are skipped.
     */
    @SuppressLint("SetTextI18n")
    private fun changeBackground() {
        try {
            val walletContents = viewModel.currentWalletContent!!
            val walletTransactionType: String?
            val ticketType: String?
            walletTransactionType =
                if (walletContents.type!!.equals("payAsYouGo", ignoreCase = true)) {
                    "Stored Value"
                } else {
                    if (walletContents.type!!.equals("period_pass", ignoreCase = true)) {
                        "Period Pass"
                    } else if (walletContents.type!!.equals("stored_ride", ignoreCase = true)) {
                        "Stored Ride"
                    } else {
                        walletContents.type
                    }
                }
            ticketType = if (walletContents.type!!.contentEquals("period_pass")
                && walletContents.type!!.contentEquals("stored_ride")
            ) {
                "Period Pass"
            } else {
                walletTransactionType
            }
            val color =
                AppPreferences.getColorFromHelpText(requireContext(), "barcode_ticket_text_color")
            if (color != null) {
                Utilities.run { requireView().findViewById<TextView>(R.id.ticket_details).setTextColorDynamically(color) }
            }
            // For fare 2.5, description "Day Pass" and type period_pass, this gives "Total Fare :
            // $2.50", "Day Pass" and "Period Pass" on three lines; String.format uses the default
            // locale for the decimal separator.
            requireView().findViewById<TextView>(R.id.ticket_details).text =
                "Total Fare : $" + String.format(
                    "%.2f",
                    walletContents.fare
                ) + "\n" + walletContents.description + "\n" + ticketType


            requireView().findViewById<TextView>(R.id.qr_pass_head).text = walletContents.description

            // Expiry is purchasedDate plus barcodeTimer seconds times 1000, but the view is hidden
            // straight away; barcodeResponse shows it again with a time based on
            // lastActivationTime for period_pass and stored_ride.
            requireView().findViewById<TextView>(R.id.qr_exp_date).text =
                ("Barcode Expires " + Utilities.getMillisecondsInDate(walletContents.purchasedDate.toString())
                        + " " + Utilities.getHistoryTimeWithA(
                    walletContents.purchasedDate + walletContents
                        .barcodeTimer!! * 1000
                ).uppercase(Locale.getDefault()))

            requireView().findViewById<TextView>(R.id.qr_exp_date).visibility = View.GONE

//Animation
            animation!!.setAnimationListener(animationListener)
            // Shown here on every view creation; activateTicket hides it once barcode setup
            // starts.
            requireView().findViewById<Button>(R.id.click_to_active).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.click_to_active).setOnClickListener {
                handleActivation(walletContents)
            }
            // The modified values are used as Glide ObjectKey signatures, so a cached image is
            // reused until its stored modified marker changes.
            val barcode_image_response = DataPreference.readData(activity, "barcode_image_response")
            val barcode_logo_response = DataPreference.readData(activity, "barcode_logo_response")
            val barcode_image_modified = DataPreference.readData(activity, "barcode_image_modified")
            val barcode_logo_modified = DataPreference.readData(activity, "barcode_logo_modified")
            Glide.with(requireActivity()).load(barcode_image_response).signature(ObjectKey(barcode_image_modified))
                .into(requireView().findViewById(R.id.barcode_background))
            Glide.with(requireActivity()).load(barcode_logo_response).placeholder(R.drawable.default_timer_logo).signature(ObjectKey(barcode_logo_modified))
                .into(requireView().findViewById(R.id.barcode_timer_logo))
            // Runs last, after the views are filled, because it may call activateTicket or leave
            // the screen through onBackPressed.
            callBarcodeForPayAsYouGo(walletContents)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * When the offline activation limit is reached and there is no connection, only the limit
     * dialog is shown. Otherwise it builds a type-specific confirmation message; types other than
     * stored_ride and period_pass keep the default text.
     */
    private fun handleActivation(walletContents: WalletContents) {
        if(Utilities.isMaxOfflineActivation(requireActivity()) && !(activity as BaseActivity).isConnected()){
            Utilities.showMaxActivationDialog(requireActivity())
        } else{
            var message: String = resources.getString(R.string.pass_activation_popup_text_default)
            val timerInMinute = Utilities.convertSecondsToMinuets(
                walletContents.barcodeTimer!!
            )
            if ("stored_ride".equals(walletContents.type, ignoreCase = true)) {
                // Rides left after this activation: valueRemaining 3 gives 2, 1.5 gives 0 because
                // toInt truncates, and 0 gives -1, which is clamped to 0 below.
                var numberOfRemainingRides = (walletContents.valueRemaining - 1).toInt()
                if (numberOfRemainingRides < 0) {
                    numberOfRemainingRides = 0
                }
                val rides: String = resources.getQuantityString(
                    R.plurals.rides,
                    numberOfRemainingRides,
                    numberOfRemainingRides
                )

                // timerInMinute is passed to fill two format arguments of this string.
                message = resources.getString(
                    R.string.stored_ride_activation_popup_text,
                    rides,
                    timerInMinute,
                    timerInMinute
                )
                // When no rides would remain, the no_rides text replaces the rides message and
                // still carries the timer minutes.
                if (numberOfRemainingRides == 0) {
                    message = resources.getString(R.string.no_rides, timerInMinute, timerInMinute)
                }
            } else if ("period_pass".equals(walletContents.type, ignoreCase = true)) {
                message = resources.getString(R.string.period_pass_activation_popup_text, timerInMinute)
            }

            showActivationPopup(message, walletContents)
        }
    }

    /**
     * On Yes, it stamps the activation, applies the stored-ride decrement, records and syncs an
     * event, saves the entry (split into a clone when balance remains), and then starts barcode
     * setup. No only dismisses the dialog.
     */
    private fun showActivationPopup(message: String, walletContents: WalletContents) {
        AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.activate_ticket_title))
            .setMessage(message)
            .setPositiveButton(R.string.yes,
                DialogInterface.OnClickListener { _, _ ->
                    viewModel.clickedTimeStamp = System.currentTimeMillis()
                    // Both the shared current entry and the passed entry are stamped; the next
                    // line sets the passed one to exactly clickedTimeStamp, which barcodeResponse
                    // treats as a fresh activation.
                    viewModel.currentWalletContent!!.lastActivationTime = System.currentTimeMillis()
                    walletContents.lastActivationTime = viewModel.clickedTimeStamp

                    // handle event
                    walletContents.lastActivationType = "NORMAL"
                    walletContents.activationType = "Charge"
                    walletContents.stationName = ""
                    walletContents.stationAddress = ""
                    walletContents.stationId = ""
                    walletContents.activityType = "Charge"

                    // Stored rides are charged one unit on Yes: valueRemaining and balance both
                    // drop by 1. balance must hold an integer string, or toInt throws inside the
                    // click handler.
                    if(walletContents.type.equals("stored_ride", true)){
                        walletContents.valueRemaining =
                            (walletContents.valueRemaining - 1)
                        walletContents.balance = (walletContents.balance!!.toInt() - 1).toString()
                    }
                    Utilities.isPayAsYouGo = false


                    // The event is built after the decrement, so it carries the reduced balance
                    // and this activation's timestamp.
                    val eventEntity = Utilities.convertWalletContentToEvents(walletContents, true, viewModel.clickedTimeStamp)
                    viewModel.addEvent(eventEntity)
                    (activity as BaseActivity).syncEventData()

                    //check stored ride logic
                    if (walletContents.type!!.equals(
                            "stored_ride",
                            ignoreCase = true
                        ) && walletContents.balance != "0"
                    ) {
                        // With balance left, a clone becomes the active ticket. When the
                        // identifier has no "$", the clone gets "$" plus the current millis
                        // appended to identifier and ticketIdentifier, key_id 0 and a zero
                        // balance. The original keeps the remaining rides and is reset to
                        // lastActivationTime 0. When the identifier already has a "$", the clone
                        // is an unchanged copy.
                        dummyWalletContent = walletContents.clone()
                        if (!dummyWalletContent!!.identifier!!.contains("$")) {
                            dummyWalletContent!!.identifier =
                                dummyWalletContent!!.identifier.toString() + "$" + System.currentTimeMillis()
                            dummyWalletContent!!.ticketIdentifier =
                                dummyWalletContent!!.ticketIdentifier.toString() + "$" + System.currentTimeMillis()
                            dummyWalletContent!!.key_id = 0
                            dummyWalletContent!!.valueRemaining = 0f
                            dummyWalletContent!!.balance = "0"
                            walletContents.lastActivationTime = 0L
                        }
                    } else {
                        dummyWalletContent = null
                    }
                    // Whichever entry was chosen becomes current both in the ViewModel and in
                    // Utilities.currentWalletContents, which callBarcodeForPayAsYouGo reads for
                    // its event.
                    if (dummyWalletContent != null) {
                        viewModel.currentWalletContent = dummyWalletContent
                        Utilities.currentWalletContents = dummyWalletContent
                        viewModel.addWalletContent(dummyWalletContent!!)
                    } else {
                        viewModel.currentWalletContent = walletContents
                        Utilities.currentWalletContents = walletContents
                    }
                    // The original entry is saved in both branches, so a split writes two entries.
                    viewModel.addWalletContent(walletContents)


                    // Barcode setup runs for the entry now current (the clone when one was made),
                    // and the Deactivate button follows that entry's isBRTEnabled.
                    activateTicket(viewModel.currentWalletContent)
                    if(viewModel.currentWalletContent!!.isBRTEnabled){
                        requireView().findViewById<Button>(R.id.deactivate_button).visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<Button>(R.id.deactivate_button).visibility = View.GONE
                    }

                })
            .setNegativeButton(R.string.no,
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            .show()
    }

    /**
     * Restarts the finished animation on the same layout, so once attached in changeBackground the
     * slide-in keeps repeating.
     */
    private val animationListener: Animation.AnimationListener =
        object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                requireView().findViewById<RelativeLayout>(R.id.relative).startAnimation(animation)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }

    /**
     * Handles all three ticket types against the window difference = clickedTimeStamp -
     * lastActivationTime, compared with barcodeTimer seconds times 1000. The type checks use
     * contentEquals and are case-sensitive, unlike the checks in handleActivation.
     */
    private fun callBarcodeForPayAsYouGo(walletContents: WalletContents) {
        viewModel.clickedTimeStamp = System.currentTimeMillis()
        // These fields are set on every call, before any check, and are kept if the entry is saved
        // later.
        walletContents.lastActivationType = "NORMAL"
        walletContents.activationType = ""
        walletContents.activityType = "Charge"
        val difference = viewModel.clickedTimeStamp - walletContents.lastActivationTime
        val timer = walletContents.barcodeTimer!!.times(1000L)
        if ((walletContents.type!!.contentEquals("payAsYouGo"))) {
            // A previously activated pay-as-you-go ticket outside its window is expired. For
            // example, with a 300 s timer and activation 400 s ago, 400000 > 300000, so it is
            // saved as "expire" and the screen closes.
            if (walletContents.lastActivationTime != 0L && (0L > difference || timer < difference)
            ) {
                walletContents.status = "expire"
                viewModel.addWalletContent(walletContents)
                Toast.makeText(activity, "Your Pay As You Go ticket was Expired", Toast.LENGTH_SHORT)
                    .show()
                requireActivity().onBackPressed()
            } else {
                // A first pay-as-you-go activation stores the time in preferences and records an
                // event. The event is built from Utilities.currentWalletContents rather than from
                // the argument.
                if (walletContents.lastActivationTime == 0L) {
                    DataPreference.writeData(
                        requireActivity(),
                        "LAST_PAY_AS_YOU_GO_ACTIVATION_TIME",
                        viewModel.clickedTimeStamp.toString()
                    )
                    val eventWalletContents =
                        Utilities.currentWalletContents!!

                    val eventEntity =  Utilities.convertWalletContentToEvents(eventWalletContents, false, viewModel.clickedTimeStamp)
                    viewModel.addEvent(eventEntity)
                    (activity as BaseActivity).syncEventData()
                }
                activateTicket(viewModel.currentWalletContent)
            }
        } else if (walletContents.type!!.contentEquals("period_pass") || walletContents.type!!.contentEquals(
                "stored_ride"
            )
        ) {
            // A never-activated period_pass or stored_ride has a difference equal to the whole
            // epoch millis, which is far past the timer, so nothing starts until the user confirms
            // through the Activate button.
            if (0L > difference || timer < difference) { // outside the barcode window, nothing to activate
            } else activateTicket(viewModel.currentWalletContent)
        }
    }

    /**
     * Shows the progress dialog that barcodeResponse closes through dismissLoadingDialog, runs the
     * ViewModel's BarCodeSetUp for the given entry, and hides the Activate button.
     */
    private fun activateTicket(currentWalletContent: WalletContents?) {
        (activity as BaseActivity).showProgressDialog()
        viewModel.BarCodeSetUp(currentWalletContent).execute()
        requireView().findViewById<Button>(R.id.click_to_active).visibility = View.GONE
    }

    /**
     * Sets the host's help text to the entry named after this class's simple name, or an empty
     * string when there is no response or no match; it is also called from onResume.
     */
    fun onPageSelected() {
        if (activity != null) {
            (activity as BaseActivity).helpText =
                (activity as BaseActivity).helpTextResponse
                    ?.getHelpTextName(
                        this.javaClass.simpleName
                    ) ?: ""
        }
    }

    /**
     * Called for each bitmap the observer delivers. setTimerCountDown runs before
     * lastActivationTime is updated below, so the countdown uses the stored value, and an entry
     * never activated gets the full timer.
     */
    @SuppressLint("SetTextI18n")
    private fun barcodeResponse(barcode: Bitmap) {
        dismissLoadingDialog()
        setTimerCountDown()
        requireView().findViewById<ImageView>(R.id.image_barcode).setImageBitmap(
            barcode
        )
        requireView().findViewById<TextView>(R.id.qr_exp_date).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.timer_frame).visibility = View.VISIBLE
        // backgroundActive is cast to Drawable?, so whatever the ViewModel holds there must be a
        // Drawable or null.
        requireView().findViewById<LinearLayout>(R.id.background).background =
            viewModel.backgroundActive as Drawable?
        requireView().findViewById<RelativeLayout>(R.id.relative).startAnimation(animation)
        requireView().findViewById<CardView>(R.id.bar_layout).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.image_barcode).visibility = View.VISIBLE
        // Tapping the barcode opens it in a dialog with a close button.
        requireView().findViewById<ImageView>(R.id.image_barcode).setOnClickListener {
            val builder = AlertDialog.Builder(activity)
            val barcodeView =
                LayoutInflater.from(activity).inflate(R.layout.alert_barcode, null)
            (barcodeView.findViewById<View>(R.id.barcode_image) as ImageView).setImageBitmap(
                barcode
            )
            builder.setView(barcodeView)
            builder.setNeutralButton(
                "close"
            ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
            builder.show()
        }
        val walletContents = viewModel.currentWalletContent!!
        walletContents.visibleStatus = "Active"
        val difference = viewModel.clickedTimeStamp - walletContents.lastActivationTime
        // A new window starts when the old one has elapsed, when the ticket was never activated,
        // or when the popup has just stamped clickedTimeStamp. For example, with a 600 s timer and
        // activation 700 s ago, 700000 > 600000, so the times are restamped; inside the window the
        // existing times are kept and reopening resumes the countdown.
        if ((difference > walletContents.barcodeTimer!!.times(1000) ) || walletContents.lastActivationTime == 0L || walletContents.lastActivationTime == viewModel.clickedTimeStamp) {
            walletContents.lastActivationTime = viewModel.clickedTimeStamp
            // activationDate is filled from lastActivationTime only when it is null or equal to
            // that fixed string.
            if (walletContents.activationDate == null || "946684800" == walletContents.activationDate
            ) walletContents.activationDate =
                "" + walletContents.lastActivationTime
            // Each new window appends "$" plus the timestamp to track, so track grows by one
            // segment per activation.
            walletContents.track = walletContents.track.toString() + "$" + viewModel.clickedTimeStamp
            // For other types, such as payAsYouGo, a null or zero expiry becomes
            // lastActivationTime plus the timer in millis; for example, 1000000 plus 300 s gives
            // 1300000. This check is case-sensitive.
            if (walletContents.type != "stored_ride" && walletContents.type != "period_pass") {
                if (walletContents.expirationDate == null || !(walletContents.expirationDate!!.toLong() != 0L)) walletContents.expirationDate =
                    "" + (walletContents.lastActivationTime + walletContents.barcodeTimer!!
                        .times(1000))
            }

            // A period pass keeps a non-zero expiry it already has; a missing or "0" expiry is
            // computed by DateUtil.calculateExpiryDate.
            if ("period_pass".equals(walletContents.type, ignoreCase = true)) {
                if (viewModel.currentWalletContent?.expirationDate == null || viewModel.currentWalletContent!!.expirationDate == "0") {
                    walletContents.expirationDate = DateUtil.calculateExpiryDate(requireActivity(), walletContents, null)
                } else {
                    walletContents.expirationDate =  viewModel.currentWalletContent?.expirationDate
                }
            }
        } else {
            walletContents.lastActivationTime = walletContents.lastActivationTime
        }

        // Applied whether or not a new window started: timeout copies barcodeTimer seconds and
        // status becomes Active before the entry is saved and set as current.
        walletContents.timeout = walletContents.barcodeTimer!!.toLong()
        walletContents.status = "Active"

        viewModel.addWalletContent(walletContents)
        viewModel.currentWalletContent = walletContents

        viewModel.walletDataForTicketInfo(walletContents)

        requireView().findViewById<TextView>(R.id.ticket_head).text =
            "This is your pass \n-ACTIVE-"
        // For period_pass and stored_ride, the expiry line shows lastActivationTime plus
        // barcodeTimer seconds, in upper case.
        if (walletContents.type!!.contentEquals("period_pass") || walletContents.type!!.contentEquals(
                "stored_ride"
            )
        ) {
            requireView().findViewById<TextView>(R.id.qr_exp_date).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.qr_exp_date).text =
                ("Barcode Expires " + Utilities.getMillisecondsInDate(walletContents.lastActivationTime.toString())
                        + " " + Utilities.getHistoryTimeWithA(
                    walletContents
                        .lastActivationTime + walletContents.barcodeTimer!!.times(
                        1000
                    )
                ).uppercase(Locale.getDefault()))
        }

        if(walletContents.isBRTEnabled){
            requireView().findViewById<Button>(R.id.deactivate_button).visibility = View.VISIBLE
        }else{
            requireView().findViewById<Button>(R.id.deactivate_button).visibility = View.GONE
        }

    }
    override fun onResume() {
        super.onResume()
        onPageSelected()
    }

    /**
     * The timer lives in the activity-scoped ViewModel, so it is cancelled here; left running, its
     * onFinish would press back on the activity after this fragment is gone.
     */
    override fun onDestroy() {
        if (viewModel.countDownTimer != null) {
            viewModel.countDownTimer!!.cancel()
        }
        super.onDestroy()
    }

    /**
     * Computes the remaining milliseconds. A never-activated entry or an elapsed window gets the
     * full timer; otherwise the result is lastActivationTime + timer - clickedTimeStamp. For
     * example, a 300 s timer activated 120 s earlier gives 180000 ms. The result is capped at the
     * full timer.
     */
    private fun setTimerCountDown() {
        var countdownMillis: Long = 0
        val walletContents =viewModel.currentWalletContent!!
        val valueSeconds: Int =
            walletContents.barcodeTimer!!
        if (walletContents
                .lastActivationTime != 0L
        ) {
            if (viewModel.clickedTimeStamp - walletContents
                    .lastActivationTime > valueSeconds.times(1000)
            ) {
                countdownMillis = valueSeconds.times(1000).toLong()
            } else {
                if (viewModel.clickedTimeStamp - walletContents.lastActivationTime > valueSeconds.times(
                        1000
                    )
                ) {
                    if ((viewModel.clickedTimeStamp) >= (walletContents
                            .lastActivationTime + valueSeconds) && (walletContents
                            .type!!.contentEquals("payAsYouGo"))
                    ) {
                        Toast.makeText(
                            activity,
                            "Your Pay As You Go ticket was Expired",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                    }
                } else {
                    countdownMillis =
                        (walletContents.lastActivationTime + valueSeconds.times(
                            1000
                        ) - (viewModel.clickedTimeStamp))
                }
            }
        } else {
            countdownMillis = valueSeconds.times(1000).toLong()
        }
        if (countdownMillis > walletContents.barcodeTimer!!.times(
                1000
            )
        ) {

            countdownMillis = walletContents.barcodeTimer!!.times(
                1000
            ).toLong()
        }

        // Any earlier timer is cancelled first, so only one countdown updates the view.
        viewModel.countDownTimer?.cancel()
        viewModel.countDownTimer =
            object : CountDownTimer(countdownMillis,1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    try {
                        requireView().findViewById<TextView>(R.id.timer_text).text =
                                DateUtil.convertSecToMin((millisUntilFinished / 1000).toInt())
                        if (activity != null) {
                            // Colour follows the share of the timer left: above 60% uses
                            // ticket_timer_3, above 20% uses ticket_timer_2, and anything else
                            // uses ticket_timer_1. With a 300 s timer, these bands are above 180
                            // s, above 60 s, and 60 s or less.
                            if ((millisUntilFinished / 1000).toInt() > valueSeconds * 0.8) {
                                requireView().findViewById<TextView>(R.id.timer_text)
                                    .setTextColor(
                                        ContextCompat.getColor(requireContext(), R.color.ticket_timer_3)
                                    )
                            } else if ((millisUntilFinished / 1000).toInt() > valueSeconds * 0.6) {
                                requireView().findViewById<TextView>(R.id.timer_text)
                                    .setTextColor(
                                        ContextCompat.getColor(requireContext(), R.color.ticket_timer_3)
                                    )
                            } else if ((millisUntilFinished / 1000).toInt() > valueSeconds * 0.2) {
                                requireView().findViewById<TextView>(R.id.timer_text)
                                    .setTextColor(
                                        ContextCompat.getColor(requireContext(), R.color.ticket_timer_2)
                                    )
                            } else {
                                requireView().findViewById<TextView>(R.id.timer_text)
                                    .setTextColor(
                                        ContextCompat.getColor(requireContext(), R.color.ticket_timer_1)
                                    )
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                // When the countdown ends, back is pressed on the host, but only while the
                // fragment is still attached.
                override fun onFinish() {
                    if (activity != null) (activity as BaseActivity?)!!.onBackPressed()
                }
            }
        viewModel.countDownTimer!!.start()
    }

    /**
     * The !! means this throws if the fragment is already detached from its activity.
     */
    @Synchronized
    private fun dismissLoadingDialog() {
        (activity as BaseActivity?)!!.dismissProgressDialog()
    }
    /**
     * Clears the activation (lastActivationTime 0, fare 0) and reports a Deactivate event: sent
     * directly through doEventCharge when connected, or queued with addEvent when offline. Every
     * path then saves the entry and finishes the activity. The type checks here are
     * case-sensitive.
     */
    fun deActivateTicket() {
        val currentWalletContent = viewModel.currentWalletContent!!
        currentWalletContent.activityType = "Deactivate"
        currentWalletContent.activationType = "Deactivate"
        currentWalletContent.lastActivationTime = 0L
         currentWalletContent.fare = 0f
         currentWalletContent.lastActivationType = "NORMAL"

         if(currentWalletContent.type == "payAsYouGo"){

            if((activity as BaseActivity).isConnected()){
                // Pay-as-you-go requests are built with the true flag and the identifier passed
                // through Utilities.splitIdentifier.
                viewModel.doEventCharge(viewModel.createRequest(currentWalletContent, true),
                                     Utilities.splitIdentifier(currentWalletContent.identifier!!))
            } else{
                val eventEntity = Utilities.convertWalletContentToEvents(currentWalletContent, false,
                    System.currentTimeMillis())
                viewModel.addEvent(eventEntity)
            }
        } else{
             if((activity as BaseActivity).isConnected()){
                 val walletContent: WalletContents =
                     currentWalletContent.clone()
                 // For stored rides, the "$" suffix added to the clone in showActivationPopup is
                 // dropped from the sent copy, so the request carries the base ids; for example,
                 // "ABC$123" becomes "ABC".
                 if (walletContent.type.equals("stored_ride")) {
                     if (walletContent.identifier.toString()
                             .contains("$")
                     ) {
                         val identifier = walletContent.identifier.toString()
                         val ticketIdentifier: String =
                             walletContent.ticketIdentifier.toString()
                         val identifierArray =
                             identifier.split("$")
                         val ticketArray: List<String?> =
                             ticketIdentifier.split("$")
                         walletContent.identifier = identifierArray[0]
                         walletContent.ticketIdentifier = ticketArray[0]
                     }
                 }

                 // Only the clone's ids are changed; the entry saved below keeps its suffixed
                 // identifier.
                 viewModel.doEventCharge(viewModel.createRequest(walletContent, false), walletContent.identifier!!)
             } else {

                 val eventEntity = Utilities.convertWalletContentToEvents(currentWalletContent, true,
                     System.currentTimeMillis())
                 viewModel.addEvent(eventEntity)
             }

         }
        // This save and the finish run after both the online and offline branches.
        viewModel.addWalletContent(currentWalletContent)
        activity?.finish()
    }
}
