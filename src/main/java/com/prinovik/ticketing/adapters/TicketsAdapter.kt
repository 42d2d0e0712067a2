/*
 * Binds wallet tickets to cards in a RecyclerView, picking each card's border color, status text,
 * days or rides left and auto-buy link from the ticket's type, status and timers. Tapping a card
 * first runs date checks on period passes and shows an alert if one fails. Otherwise the ticket is
 * stored in the shared Utilities.currentWalletContents and the tap leads to a barcode screen, a
 * BRT pass screen, or a chain of dialogs (activation confirmation, BRT question, image popup) that
 * ends in ScanActivity or TicketPagerActivity. Each screen receives the ticket as the Parcelable
 * extra "INTENT_DATA", and the ScanActivity paths read the shared value set earlier by the card
 * tap.
 */
package com.prinovik.ticketing.adapters

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.autobuy.GFAutoBuySettingActivity
import com.prinovik.autobuy.model.Result
import com.prinovik.barcode.TicketPagerActivity
import com.prinovik.brt.ScanActivity
import com.prinovik.brt.TicketBRTPassActivity
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.ColorUtils
import com.prinovik.utils.DateUtil
import com.prinovik.utils.MyLog
import com.prinovik.utils.NetworkUtils
import com.prinovik.utils.Utilities

import java.util.Calendar
import java.util.Locale

import org.cdta.iride.R

/**
 * ticketsList is indexed directly by adapter position. subscriptionList may be null, in which case
 * no ticket counts as having an active subscription, so the link offers setup rather than edit.
 */
class TicketsAdapter(
    private val context: Context,
    private val ticketsList: List<WalletContents>,
    private val subscriptionList: List<Result>?
) :
    RecyclerView.Adapter<TicketsAdapter.MyViewHolder>() {
    /**
     * Read once when the adapter is built, so a later change is not seen until a new adapter is
     * created. The auto-buy link is shown only when this equals "2".
     */
    val walletStatus  = ColorUtils.getWalletStatus(context)


    /**
     * Holds the views of one row_pass_item row so binding does not look them up again.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ticketStatusHead: TextView = itemView.findViewById(R.id.ticket_status_head)
        var date: TextView = itemView.findViewById(R.id.ticket_expires)
        var ticketType: TextView = itemView.findViewById(R.id.ticket_type)
        var days: TextView = itemView.findViewById(R.id.days_left)
        var status: TextView = itemView.findViewById(R.id.ticket_status)
        var linearLayout: LinearLayout = itemView.findViewById(R.id.ticket_list)
        var cardView: CardView = itemView.findViewById(R.id.card)
        var ticketCardView: CardView = itemView.findViewById(R.id.ticket_card)
        var autobuyText: TextView = itemView.findViewById(R.id.autoBuy_text)

    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_pass_item, parent, false)
        return MyViewHolder(view)
    }


    /**
     * Non-cancelable notice naming the pass. The card tap shows it when the bound status was
     * neither "Active" nor "pending_activation".
     */
    private fun displayPendingActivationDialog(context: Context, passDesc: String) {
        val msgText: String = context.getString(R.string.ticket_inactive_state_message, passDesc)
        val headerText = context.getString(R.string.inactive_ticket_message)
        AlertDialog.Builder(context)
            .setTitle(headerText)
            .setMessage(msgText)
            .setCancelable(false)
            .setNegativeButton("Ok") { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * Sets every part of the card from ticketsList[i] and installs two click listeners that
     * capture this ticket.
     */
    override fun onBindViewHolder(holder: MyViewHolder, i: Int) {
        val obj = ticketsList[i]
        var isPendingActivation = false

        // Each holder stays bound to one position. The branches below only ever hide views and
        // never set them back to VISIBLE, so a reused holder would carry hidden fields into
        // another row.
        holder.setIsRecyclable(false)
        holder.ticketType.text = obj.description
        holder.ticketStatusHead.visibility  = View.GONE
        // The period-pass border is set whatever the status. The Active branch below sets it
        // again.
        if(obj.type != null && obj.type.equals("period_pass", ignoreCase = true)){
            Utilities.setStroke(this.context,holder.ticketCardView, R.color.period_pass_border_color )
        }
        // Status decides the branch: "Active" is split by type, "pending_activation" shows the
        // activate text, and any other status also shows it. Only that last branch sets
        // isPendingActivation.
        if (obj.status.equals("Active", ignoreCase = true)) {
            if (obj.type.equals("period_pass", ignoreCase = true)) {
                Utilities.setStroke(this.context,holder.ticketCardView, R.color.period_pass_border_color )

                if (obj.expirationDate!= null) {
                    holder.date.text = "Expires: " + Utilities.getDateAndTime(obj.expirationDate!!)!!.uppercase(Locale.getDefault())
                }
                // Timers are in seconds and times in milliseconds. For example, lastActivationTime
                // 1,000,000 with brtTimer 7,200 means "Active Ride" until 8,200,000 ms. The BRT
                // type is compared ignoring case, but "NORMAL" must match exactly.
                if ((obj.lastActivationTime + obj.brtTimer * 1000) > System.currentTimeMillis() && "BRT Scan".equals(
                        obj.lastActivationType, ignoreCase = true)) {
                    //show active ride when last activation barcode is for brt and still valid
                    holder.status.text = "Active Ride"
                } else if ((obj.lastActivationTime + obj.barcodeTimer!! * 1000) > System.currentTimeMillis()  &&  "NORMAL" == obj.lastActivationType) {
                    //show active ride when last activation barcode is normal and still valid
                    holder.status.text = "Active Ride"
                } else { //get active text when last activation barcode gets expired
                    holder.status.text = "Active"
                }

                try {
                    // A null or "0" expiry hides the date. A value that is not numeric makes
                    // toLong throw, which the catch at the end of this block absorbs, leaving the
                    // days text as inflated.
                    if (obj.expirationDate.equals("0") || obj.expirationDate == null) {
                        holder.date.visibility = View.INVISIBLE
                    } else {
                        val dateInMillis = obj.expirationDate!!.toLong()
                        val calendar = Calendar.getInstance()
                        val timeInMillis = calendar.timeInMillis

                        // Integer division by 86,400,000 ms per day truncates. For example, 1.9
                        // days remaining shows "1 Days". A past expiry leaves the days text
                        // unchanged.
                        val dateAsMillis = dateInMillis - timeInMillis
                        if (dateAsMillis > 0) {
                            //date is in future
                            var daysLeft = ""
                            daysLeft = "" + (dateAsMillis / 86400000).toString()
                            holder.days.text = "" + daysLeft + " Days"
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (obj.type.equals("stored_ride", ignoreCase = true)) {

                Utilities.setStroke(this.context,holder.ticketCardView, R.color.stored_ride_border_color )
              // For stored rides, balance is shown as the number of rides left.
              holder.days.text = obj.balance.toString() + " Rides"
                holder.date.visibility = View.INVISIBLE
                // Unlike the period pass, this check ignores lastActivationType and uses only
                // barcodeTimer.
                if ((obj.lastActivationTime + obj.barcodeTimer!! * 1000) > System.currentTimeMillis()) {
                    //show active ride when last activation barcode still valid
                    holder.status.text = "Active Ride"
                } else { //get active text when last activation barcode gets expired
                    holder.status.text = "Active"
                }
            } else if (obj.type.equals("payAsYouGo", ignoreCase = true)) {
                Utilities.setStroke(this.context,holder.ticketCardView, R.color.stored_value_border_color )

                holder.days.visibility = View.GONE
                holder.date.visibility = View.INVISIBLE
                holder.status.text =  "Active Ride"
            } else {
                // Any other active type gets plain "Active" with no days shown.
                holder.status.text = "Active"
                holder.days.visibility = View.INVISIBLE
            }

            holder.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.green
                )
            )
        } else if (obj.status.equals("pending_activation", ignoreCase = true)) {
            // This branch does not set isPendingActivation, so tapping these cards goes through
            // the normal activation flow.
            holder.status.text = context.getString(R.string.ticket_activate_now)
            holder.cardView.setCardBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.green
                )
            )
            holder.days.visibility = View.INVISIBLE
            holder.date.visibility = View.INVISIBLE
        } else {
            // Makes the card tap show displayPendingActivationDialog instead of opening a pass.
            isPendingActivation = true
            holder.ticketType.text = obj.description
            holder.status.text = context.getString(R.string.ticket_activate_now)
            holder.days.visibility = View.INVISIBLE
            holder.date.visibility = View.INVISIBLE
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green))
        }

        // The link text depends on whether an active subscription matches this ticket's
        // identifier. That text is later compared in the click listener to choose the analytics
        // key.
        if (obj.isSubscribable && walletStatus == "2") {
            if (isSubscriptionAvailable(subscriptionList, obj.identifier!!)) {
                holder.autobuyText.text = context.getString(R.string.edit_auto_buy)
            } else {
                holder.autobuyText.text = context.getString(R.string.setup_auto_buy)
            }
            holder.autobuyText.visibility = View.VISIBLE
        } else {
            holder.autobuyText.visibility = View.GONE
        }

        // Runs after the auto-buy block so that an identifier containing "$" hides the link and
        // days even when the block above showed them.
        if (obj.identifier.toString().contains("\$")){
            holder.autobuyText.visibility = View.GONE
            holder.days.visibility =  View.GONE
        }

        // Opens auto-buy settings only when online, otherwise shows the offline popup.
        // FLAG_ACTIVITY_NEW_TASK lets the adapter's context start the activity.
        holder.autobuyText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(Utilities.isOnline(this@TicketsAdapter.context)){
                    // "PassesAutoBuySetup" when the link currently reads setup_auto_buy, otherwise
                    // "PassesAutoBuyEdit".
                    val analyticsKey  = if(holder.autobuyText.text == this@TicketsAdapter.context.getString(R.string.setup_auto_buy))  "PassesAutoBuySetup" else "PassesAutoBuyEdit"
                    context.startActivity(
                        Intent(this@TicketsAdapter.context, GFAutoBuySettingActivity::class.java)
                            .putExtra("INTENT_DATA", obj as Parcelable)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("ANALYTICS_KEY", analyticsKey)
                    )
                            }else{
                      // Shown instead of opening settings when Utilities.isOnline is false.
                      showOfflinePopup()    }
            }
        })
        // Freezes the bound value in a val that the card listener captures.
        val isPendingState = isPendingActivation
        // Checks run in this order, and the first match wins: a period pass whose activation date
        // is in the future, a period pass before its effective date, an expired period pass, then
        // a pending ticket. Only a ticket passing all of them is opened.
        holder.linearLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if ("period_pass".equals(obj.type, ignoreCase = true) && isActivatedInFuture(
                        obj
                    )
                ) {
                    displayFaultAlert(obj)
                } else if ("period_pass".equals(obj.type, ignoreCase = true) && System.currentTimeMillis() < obj.ticketEffectiveDate ) {
                    displayEffectiveDateFaultAlert(obj)
                } else if ("period_pass".equals(obj.type, ignoreCase = true) &&
                    isPassExpired(obj)
                ){
                    displayEffectiveDateFaultAlert(obj)
                } else if (!isPendingState) {
                    try {
                        // Set before any screen is opened, because activationTypeAlert and the BRT
                        // path of displayImagePopup read this shared value rather than obj.
                        Utilities.currentWalletContents = obj
                        if ("period_pass".equals(obj.type, ignoreCase = true)) {
                            // A null, "0" or empty activationDate means the pass was never
                            // activated, so a confirmation showing the resulting expiry comes
                            // first.
                            if ((obj.activationDate != null) && !obj.activationDate.equals("0") && obj.activationDate != "") {
                                //ticket activated in past
                                //go to normal or brt pass
                                gotoNormalOrBRTpass(obj)
                            } else {
                                //ticket does not have activation date
                                //show confirmation dialog
                                val currentDate = System.currentTimeMillis().toString() + ""
                                // Computes the expiry that activating now would give. It is capped
                                // by a non-zero ticketExpiryDate if that is earlier. For example,
                                // validTo 1,700,000 with ticketExpiryDate 1,500,000 shows
                                // 1,500,000, and ticketExpiryDate 0 shows validTo.
                                val validTo = DateUtil.calculateExpiryDate(context, obj, currentDate)
                                val strDismissalTime = if (obj.ticketExpiryDate!=0L && obj.ticketExpiryDate < validTo.toLong()) obj.ticketExpiryDate.toString() else validTo
                                val strDate = Utilities.getDateAndTime(strDismissalTime)!!.uppercase(Locale.getDefault())
                                val popupString = context.resources.getString(R.string.period_pass_first_activation_popup_text, strDate)
                                showActivationPopup(popupString, obj)
                            }
                        } else {
                            gotoNormalOrBRTpass(obj)
                        }
                    } catch (e: Exception) {
                        // A non-numeric validTo or a null formatted date lands here, and nothing
                        // is shown to the user.
                        e.printStackTrace()
                    }
                } else {
                    // Reached only for tickets bound in the final status branch.
                    displayPendingActivationDialog(context,obj.description!!)
                }
            }

            // Shown only after isActivatedInFuture returned true, so activationDate is known to
            // parse. Both dates are formatted as date " - " time, upper-cased.
            private fun displayFaultAlert(obj : WalletContents){
                var strActivationTime = DateUtil.getMillisecondsInDate(obj.activationDate!!)  + " - "
                strActivationTime += DateUtil.getHistoryTimeWithA(obj.activationDate!!.toLong())!!
                    .uppercase(Locale.getDefault())

                var strExpirationTime = DateUtil.getMillisecondsInDate(obj.expirationDate!!)  + " - "
                strExpirationTime += DateUtil.getHistoryTimeWithA(obj.expirationDate!!.toLong())!!.uppercase(Locale.getDefault())

                val str = "Ticket can only be activated from the date specified during first activation ($strActivationTime) until expiration ($strExpirationTime)."


                AlertDialog.Builder(context)
                    .setTitle("Invalid Activation Time")
                    .setMessage(str)
                    .setCancelable(false)
                    .setNegativeButton("Ok") { dialog, which -> dialog.dismiss() }
                    .create()
                    .show()
            }
        })
    }

    /**
     * A combined expiry of 0 means no expiry, so such a pass is never treated as expired.
     */
    private fun isPassExpired(obj: WalletContents): Boolean {
        val expirationDate = getExpiryDate(obj)
      return expirationDate > 0 && System.currentTimeMillis() > expirationDate
    }

    override fun getItemCount(): Int {
        return ticketsList.size
    }

    /**
     * A negative value of now minus activationDate means the activation date is later than now. A
     * null or non-numeric activationDate is logged and counts as false.
     */
    private fun isActivatedInFuture(walletContents: WalletContents): Boolean {
        var isActivatedInFuture = false
        try {
            val activationDate = System.currentTimeMillis() - walletContents.activationDate!!.toLong()
            if (activationDate < 0) {
                isActivatedInFuture = true
            }
        } catch (e: Exception) {
            MyLog.d("WalletContentDbAdapter", e.toString())
        }
        return isActivatedInFuture
    }
    /**
     * Asks whether the rider is on BRT. Yes leads to scanning: through the BRT image popup when
     * show_brt_image_popup is set, otherwise straight to ScanActivity if online or under the
     * offline activation limit, else to the max-activation dialog. No leads to the normal barcode
     * screen, optionally through its own image popup.
     */
    private fun activationTypeAlert(context: Context, obj: WalletContents) {
        val alertMessage = "Are you riding " + context.resources.getString(R.string.brt_rout_name) + "?"

        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(context.getString(R.string.alert))
            .setMessage(alertMessage)
            .setPositiveButton(context.getString(R.string.yes)
            ) { dialog, which ->

                if(context.resources.getBoolean(R.bool.show_brt_image_popup)){
                    displayImagePopup("BRT",obj)
                }else if (NetworkUtils(context).isConnectedToInternet() || !Utilities.isMaxOfflineActivation(context)) {
                    context.startActivity(
                        Intent(context, ScanActivity::class.java).putExtra(
                            "INTENT_DATA",
                            Utilities.currentWalletContents as Parcelable
                        )
                    )
                } else {
                    Utilities.showMaxActivationDialog(context)
                }
                dialog.dismiss()
            }.setNegativeButton(context.getString(R.string.no)
            ) { dialog, which ->
                //go to normal ticket
                if(context.resources.getBoolean(R.bool.show_normal_image_popup)){
                    displayImagePopup("NORMAL",obj)
                }else{
                    Utilities.currentWalletContents = obj
                    context.startActivity(
                        Intent(context, TicketPagerActivity::class.java).putExtra(
                            "INTENT_DATA",
                            Utilities.currentWalletContents as Parcelable
                        )
                    )

                }

                dialog.dismiss()
            }

        alertDialogBuilder.create().show()
    }

    /**
     * Non-BRT tickets always open TicketPagerActivity. A BRT ticket reopens a still-valid BRT or
     * NORMAL barcode, and otherwise asks for the activation type.
     */
    private fun gotoNormalOrBRTpass(obj: WalletContents) {
        if (obj.isBRTEnabled) {
            MyLog.d(
                "ISACTIVE",
                (obj.lastActivationTime + obj.brtTimer * 1000 > System.currentTimeMillis()).toString() + ""
            )
            // The NORMAL reopen check sits inside this BRT window check. For example, with
            // brtTimer 60 s and barcodeTimer 120 s, a NORMAL barcode 90 s old is not reopened and
            // the rider is asked again.
            if (((obj.lastActivationTime + obj.brtTimer * 1000) > System.currentTimeMillis())) {
                //brt timer of last activation not expired
                if (obj.lastActivationType != null && "BRT Scan".equals(
                        obj.lastActivationType,
                        ignoreCase = true
                    )
                ) {
                    //last activation type is BRT
                    //Show last brt passes
                    MyLog.d("ISACTIVE", obj.lastActivationType + "")
                    Utilities.currentWalletContents = obj
                    context.startActivity(
                        Intent(
                            context,
                            TicketBRTPassActivity::class.java
                        ).putExtra("INTENT_DATA", Utilities.currentWalletContents as Parcelable)
                    )
                } else if (((obj.lastActivationTime + obj.barcodeTimer!! * 1000) > System.currentTimeMillis()) &&  "NORMAL".equals(
                        obj.lastActivationType,
                        ignoreCase = true
                    ) ) {
                    //Show normal pass
                    Utilities.currentWalletContents = obj
                    context.startActivity(
                        Intent(context, TicketPagerActivity::class.java).putExtra(
                            "INTENT_DATA",
                            Utilities.currentWalletContents as Parcelable
                        )
                    )
                } else {
                    //no valid last activation, ask for activation type
                    activationTypeAlert(context, obj)
                }
            } else {
                //brt timer of last activation expired
                activationTypeAlert(context, obj)
            }
        } else {
            //normal pass
            Utilities.currentWalletContents = obj
            context.startActivity(Intent(context, TicketPagerActivity::class.java).putExtra("INTENT_DATA", Utilities.currentWalletContents as Parcelable))
        }
    }

    /**
     * Yes dismisses the popup and then continues into gotoNormalOrBRTpass. No only dismisses,
     * leaving the pass unactivated.
     */
    private fun showActivationPopup(message: String, mContent: WalletContents) {
        val alertDialogBuilder = android.app.AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(context.resources.getString(R.string.pass_activation_popup_tittle))
            .setMessage(message).setPositiveButton(
                R.string.yes
            ) { dialog, which ->
                dialog.dismiss()
                gotoNormalOrBRTpass(mContent)
            }.setNegativeButton(
                R.string.no
            ) { dialog, which -> dialog.dismiss() }
        val alert = alertDialogBuilder.create()
        alert.show()
    }

    /**
     * The cast requires the adapter's context to be a GFHomeActivity. The layout is inflated with
     * no parent because the dialog hosts it.
     */
    private fun displayImagePopup(type: String, obj: WalletContents) {
        val layoutInflater = (context as GFHomeActivity).layoutInflater
        val popupLayout = layoutInflater.inflate(R.layout.ticket_activation_popup_layout, null)

        val tittle: TextView = popupLayout.findViewById<View>(R.id.alert_tittle) as TextView
        val image: ImageView = popupLayout.findViewById<View>(R.id.popup_image) as ImageView

        // type "NORMAL" selects the standard image and title. Any other value gets the BRT ones.
        if ("NORMAL".equals(type, ignoreCase = true)) {
            tittle.text =this.context.getString(R.string.normal_popup_tittle)

            image.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.standard))
        } else {
            tittle.text =this.context.getString(R.string.brt_popup_tittle)
            image.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.pulse))
        }

        // The dialog is non-cancelable, so the rider must pick Continue or Cancel. Continue
        // repeats the same online or offline-limit check before scanning.
        AlertDialog.Builder(this.context)
            .setCancelable(false)
            .setView(popupLayout)
            .setPositiveButton("Continue"){ dialog, which ->
                if ("NORMAL".equals(type, ignoreCase = true)) {
                    Utilities.currentWalletContents = obj
                    context.startActivity(Intent(context, TicketPagerActivity::class.java).putExtra("INTENT_DATA", Utilities.currentWalletContents as Parcelable))
                } else {
                    if (NetworkUtils(context).isConnectedToInternet() || !Utilities.isMaxOfflineActivation(context)) {
                        context.startActivity(Intent(context, ScanActivity::class.java).putExtra("INTENT_DATA", Utilities.currentWalletContents as Parcelable))
                    } else {
                        Utilities.showMaxActivationDialog(context)
                    }
                }
            }
            .setNegativeButton("Cancel") { dialog, which ->
                dialog.dismiss()

            }
            .show()
    }
    /**
     * The message depends on which dates are non-zero. With both 0 the alert shows an empty
     * message. Both strings are formatted first, even for a zero date.
     */
    private fun displayEffectiveDateFaultAlert(obj : WalletContents){
        val ticketExpirydate = getExpiryDate(obj).toString()

        var strEffectiveTime = Utilities.getMillisecondsInDate(obj.ticketEffectiveDate.toString())  + " - "
        strEffectiveTime += Utilities.getTimeFromMillis(obj.ticketEffectiveDate.toString())!!.uppercase(Locale.getDefault())

        var strExpirationTime = Utilities.getMillisecondsInDate(ticketExpirydate)  + " - "
        strExpirationTime += Utilities.getTimeFromMillis(ticketExpirydate)!!.uppercase(Locale.getDefault())
        var str = ""

        // For example, effective 1,000 with expiry 0 gives the "starting" message, and effective 0
        // with expiry 5,000 gives the "until expiration" one.
        if(obj.ticketEffectiveDate != 0L && getExpiryDate(obj) != 0L ){
            str = "Ticket can only be activated from the date specified during start ($strEffectiveTime) until expiration ($strExpirationTime)."
        }else if(obj.ticketEffectiveDate != 0L ){
            str = "Ticket can only be activated from the date specified starting ($strEffectiveTime) ."
        }
        else if(getExpiryDate(obj) != 0L ){
            str = "Ticket can only be activated from the date specified until expiration ($strExpirationTime)."
        }


        AlertDialog.Builder(context)
            .setTitle("Invalid Activation Time")
            .setMessage(str)
            .setCancelable(false)
            .setNegativeButton("Ok") { dialog, which -> dialog.dismiss() }
            .create()
            .show()

    }

    /**
     * An expirationDate or ticketExpiryDate of 0 means none; the earlier non-zero one is used. A result of 0 means no expiry to the callers.
     */
    private fun getExpiryDate(obj: WalletContents): Long {
        try {
           // A null or non-numeric expirationDate throws here and falls back to ticketExpiryDate.
           // For example, expirationDate "2000" with ticketExpiryDate 1500 returns 1500.
           val expirationDate = obj.expirationDate!!.toLong()
           return if (expirationDate != 0L && (obj.ticketExpiryDate == 0L || expirationDate < obj.ticketExpiryDate)) expirationDate else obj.ticketExpiryDate
        }  catch (e: Exception) {
           return obj.ticketExpiryDate
        }
    }

    /**
     * Shown by the auto-buy link when Utilities.isOnline is false.
     */
    private fun showOfflinePopup() {
        val alertDialogBuilder = android.app.AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(context.resources.getString(R.string.error))
            .setMessage(context.resources.getString(R.string.page_unavailable)).setNegativeButton(
                context.resources.getString(R.string.close)
            ) { dialog, which -> dialog.dismiss() }
        alertDialogBuilder.show()
    }

    /**
     * Matches subscriptions whose status is exactly "Active" by comparing walletContentsId with
     * the identifier parsed as an Int. An entry with a null id, or an identifier that is not
     * numeric, throws and is skipped by the empty catch. A null list returns false.
     */
    private fun isSubscriptionAvailable(
        activeSubscriptionList: List<Result>?,
        ticketIdentifer: String
    ): Boolean {
        activeSubscriptionList?.let {
            for (i in it.indices) {
                try {
                    val subscription: Result = it[i]
                    if (subscription.status == "Active") {
                        val walletContentsId: Int = subscription.walletContentsId!!
                        val ticketID: Int = ticketIdentifer.toInt()
                        if (walletContentsId == ticketID) {
                            return true
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        return false
    }
}
