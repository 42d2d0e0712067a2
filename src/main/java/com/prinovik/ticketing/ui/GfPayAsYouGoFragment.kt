/*
 * Lists pay-as-you-go fare products in a ListView, shows each row's progress toward a capped or
 * bonus free ride, and runs the activation when a row is tapped. onResume asks the activity-scoped
 * PassesViewModel to load products, and the observers in onViewCreated build a new
 * ProductsArrayAdapter and keep the stored-value wallet and balance current. While binding a row,
 * the adapter writes per-position capped and bonus flags, and the click listener reads them to
 * skip the balance check and zero the fare. After the user confirms, startActivationFlow goes
 * either through the BRT question to ScanActivity or to goToNormalFlow, which records loyalty or
 * deducts money and opens TicketPagerActivity. The fields riderType and dialog are shared across
 * these steps, and onPause dismisses whichever dialog was stored last.
 */
package com.prinovik.ticketing.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.prinovik.barcode.TicketPagerActivity
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.brt.ScanActivity
import com.prinovik.brt.TicketBRTPassActivity
import com.prinovik.fare_cap.viewModel.FareSetViewModel
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.Loyalty
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.ticketing.viewmodel.PassesViewModel
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.ColorUtils
import com.prinovik.utils.DataPreference
import com.prinovik.utils.NetworkUtils
import com.prinovik.utils.Utilities

import java.util.Arrays
import java.util.Collections

import org.cdta.iride.R

class GfPayAsYouGoFragment : TaggedFragment() {


    /**
     * Owned by the activity (see onCreate), so it outlives this fragment's view and is shared with
     * anything else in that activity that asks for PassesViewModel.
     */
    private lateinit var viewModel: PassesViewModel
    /**
     * Owned by this fragment, unlike viewModel; used for cap-tier charges and accrued amounts on
     * account-based wallets.
     */
    private lateinit var fareSetViewModel: FareSetViewModel
    /**
     * Stored-value wallet record, set only when the saved account type is not "Account-Based"; the
     * click handler copies it per product and deductMoney writes the new balance back into it.
     */
    private var pygWalletContent: WalletContents? = null
    /**
     * Set in onAttach; the null checks below guard the code paths that can run before attach.
     */
    private var mContext: Context? = null
    /**
     * Holds only the most recently shown dialog, each new one replacing the last, so onPause can
     * dismiss it.
     */
    var dialog: AlertDialog? = null
    /**
     * Reset to 0 by startActivationFlow, set to 1 for a bonus ride or FREE for a capped ride in
     * goToNormalFlow, and sent as an extra to TicketPagerActivity and ScanActivity.
     */
    private var riderType = 0;


    companion object {

        /**
         * Passed to viewModel.insertLoyalty in the slot of the loyalty kind that was not used.
         */
        const val NOT_ELIGIBLE = 0

        /**
         * Passed to insertLoyalty for the loyalty kind that was used, and also stored as riderType
         * for a capped ride.
         */
        const val FREE = 2

        /**
         * Joins the wallet identifier and the free-ride ticket id in goToNormalFlow; for example
         * "ABC" and "77" give "ABC$77".
         */
        const val ID_SEPARATOR = "$"
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isViewPager = true
        // Casts the host to BaseActivity to get its factory, so hosting this fragment in any other
        // activity throws ClassCastException.
        viewModel = ViewModelProvider(requireActivity(),
            (activity as BaseActivity).viewModelFactory
        )[PassesViewModel::class.java]


        fareSetViewModel = ViewModelProvider(
            this,
            (activity as BaseActivity).viewModelFactory
        )[FareSetViewModel::class.java]

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_account_payas_you_go, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = requireView().findViewById<ListView>(R.id.tickets_list)
        // The ListView shows this text whenever its adapter is missing or empty, which covers the
        // case where the observer never sets an adapter.
        listView.emptyView = requireView().findViewById<TextView>(R.id.no_products)
        // Called before the observers are registered, so the loyalty state exists before any rows
        // are bound.
        viewModel.initLoyalty()
        // The observers are tied to the view's lifecycle, and the callbacks also check that the
        // fragment still has an activity.
        viewModel.payAsYouGoProductsToDisplay.observe(viewLifecycleOwner) { products ->
            if (products != null && products.isNotEmpty()) {
                // sort products per displayOrder
                Collections.sort(products) { t1, t2 -> t1.getDisplayOrder() - t2.getDisplayOrder() }
                // load capped and bonus ride history

                for (product in products) {
                    viewModel.getAllCappedRide(products)
                    viewModel.getAllBonusRide(products)

                }
                // A new adapter is built on each emission, which resets every row's capped and
                // bonus flags until the rows are bound again.
                if (activity != null) {
                    val adapter = ProductsArrayAdapter(requireActivity(), products as MutableList<Products>)
                    val listView = requireView().findViewById<ListView>(R.id.tickets_list)
                    listView?.adapter = adapter
                }

            }

        }


        viewModel.lWalletContents.observe(viewLifecycleOwner) { walletContents ->
            if (walletContents != null && activity != null) {
                val acctType = DataPreference.readData(requireActivity(), "account_Type")
                // Compared ignoring case; for account-based users neither the stored-value record
                // nor currentBalance is set here.
                if (!"Account-Based".equals(acctType, true)) {
                    pygWalletContent = walletContents
                    // This is the balance that the click handler checks and that deductMoney
                    // lowers.
                    viewModel.currentBalance.value = walletContents.valueRemaining
                }
            }

        }


    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from an activation screen refreshes the list and
        // the loyalty messages.
        viewModel.getPayAsYouGoProducts_2()
    }

    fun onPageSelected() {

    }


    /**
     * Inner class, so it reads and writes the fragment's viewModel, mContext, dialog and riderType
     * directly.
     */
    inner class ProductsArrayAdapter(context: Context, products: MutableList<Products>) :
        ArrayAdapter<Products>(context, R.layout.row_pay_as_you_go, products) {
        /**
         * Set only in init and only for a non-empty list; getView dereferences it, which the
         * observer allows because it builds adapters only for non-empty lists.
         */
        var productData: List<Products>? = null
        /**
         * One entry per list position, written by getLoyalty and cappedRidePossibility while
         * binding and read by the click listener for that position.
         */
        var cappedRideActivated: BooleanArray? = null
        var bonusRideActivated: BooleanArray? = null
        /**
         * Points at the days_left view of the row being bound; getLoyalty writes into it, so it
         * must be assigned before getLoyalty runs within the same getView call.
         */
        private var cappedMessage: TextView? = null
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            var v = view
            // Inflates only when there is no recycled row, so every field below is reset
            // explicitly to clear the previous row's state.
            if (view == null) {
                v = LayoutInflater.from(this@GfPayAsYouGoFragment.activity).inflate(
                    R.layout.row_pay_as_you_go,
                    null
                )
            }
            val product = productData!![position]

            val ticketListLayout = v!!.findViewById<LinearLayout>(R.id.ticket_list)
            val ticketStatusFailed = v.findViewById<TextView>(R.id.ticket_status_head)
            ticketStatusFailed.visibility = View.GONE
            val ticketExpires = v.findViewById<TextView>(R.id.ticket_expires)
            // Two decimals after a literal dollar sign; a price of 2.5 shows as "Fare: $2.50".
            ticketExpires.text = String.format("Fare: $%.2f", product.getPrice())
            val ticketType = v.findViewById<TextView>(R.id.ticket_type)
            ticketType.text = product.getProductDescription()
            val cardView = v.findViewById<CardView>(R.id.ticket_card)
            if (mContext != null) {
                Utilities.setStroke(mContext!!, cardView, R.color.stored_value_border_color)
            }
            // Cleared on every bind so a recycled row does not keep the previous product's loyalty
            // text.
            cappedMessage = v.findViewById<TextView>(R.id.days_left)
            cappedMessage!!.typeface = Typeface.DEFAULT
            cappedMessage!!.text = ""
            cappedMessage!!.textSize = 15f
            val coin = v.findViewById<ImageView>(R.id.tkt_bus_image)
            coin.setImageDrawable(if (mContext != null) ContextCompat.getDrawable(mContext!!, R.drawable.pass_solid_black) else null)
            // Loyalty runs only for priced products with capped or bonus rides enabled; zero-price
            // rows keep both flags false and a blank message.
            if (product.getPrice() != 0f && (product.isBonusRideEnabled() == true || product.isCappedRideEnabled() == true)) {
                getLoyalty(product, position)
            }

            v.setOnClickListener {
                // Only status "2" lets the activation go on; any other value, including null when
                // there is no context, shows the expiry alert.
                val userStatus = mContext?.let { ColorUtils.getWalletStatus(it) }
                if (userStatus != "2") {
                    val baseActivity = activity as BaseActivity
                    val helpTextName =
                        if (baseActivity.helpTextResponse != null) baseActivity.helpTextResponse!!.getHelpTextName(
                            "error_wallet_status_expire"
                        ) else null

                    // Uses the server help text when there is one, otherwise the bundled string.
                    val error =
                        if (helpTextName == null || helpTextName.isEmpty()) getString(R.string.user_status_error_message) else helpTextName
                    (activity as BaseActivity).showAlertDialog("Alert", error)
                    return@setOnClickListener
                }
                if (mContext != null) {
                    // The offline activation limit applies only when there is no internet
                    // connection.
                    if (!NetworkUtils(mContext!!).isConnectedToInternet()) {
                        if (Utilities.isMaxOfflineActivation(mContext!!)) {
                            Utilities.showMaxActivationDialog(mContext!!)
                            return@setOnClickListener
                        }
                    }

                    var walletContent = WalletContents()
                    // case:1 if account is account base
                    if (isAccountBased) {
                      // Account-based wallets build the record from the product; the fare is
                      // replaced by the fare set's chargeable amount only when the product has a
                      // fare set id and is eligible for a cap tier.
                      walletContent =  Utilities.getAccountPayAsYouGoObject(mContext!!, product)
                        val faresetId = product.getFaresetId()


                        if (faresetId != null) {

                            if (Utilities.isEligibleForCapTier(mContext!!, product)) {
                                walletContent.fare =   fareSetViewModel.getChargeableAmount(product)
                            }
                        }
                    } else if(pygWalletContent != null){
                        // For stored-value wallets the record is copied from pygWalletContent; if
                        // the wallet observer has not fired yet, the default WalletContents from
                        // above is kept.
                        walletContent = Utilities.getPayAsYouGoObject(pygWalletContent!!, product)
                    }

                    // Rows that qualify for a free ride skip the balance check. For example, a
                    // balance of 1.00 with a fare of 1.50 gives -0.50 and shows the
                    // not-enough-value alert, while a zero balance with a zero fare passes.
                    if (!bonusRideActivated!![position] && !cappedRideActivated!![position]) {
                        if (viewModel.currentBalance.value == 0f && walletContent.fare != 0f) {
                            notEnoughValueAlert()
                            return@setOnClickListener
                        } else {
                            // case:2 if obj.fare greater then currentBalance
                            if(!(viewModel.currentBalance.value!! - walletContent.fare!! >= 0)){
                                notEnoughValueAlert()
                                return@setOnClickListener
                            }
                        }
                    }
                    // Set before handleZeroDollarProduct and the zero-price lookup, which may
                    // replace it with a saved record.
                    Utilities.currentWalletContents = walletContent

                    Utilities.handleZeroDollarProduct(activity, product)

                    // For a free product, an existing saved record is reopened on its last screen
                    // (TicketBRTPassActivity for "BRT Scan", the barcode for "NORMAL"); with no
                    // record or another type, the flow falls through to confirmation.
                    if (product.getPrice() == 0f) {
                        try {
                            val walletContentObject =
                                viewModel.getSelectedWalletContent(product.getProductId()!!)
                            if (walletContentObject != null) {
                                Utilities.currentWalletContents = walletContentObject
                                if ("BRT Scan".equals(
                                        walletContentObject.lastActivationType,
                                        true
                                    )
                                ) {
                                    startActivity(
                                        Intent(
                                            mContext,
                                            TicketBRTPassActivity::class.java
                                        )
                                            .putExtra(
                                                "INTENT_DATA",
                                                Utilities.currentWalletContents as Parcelable?
                                            )
                                    )
                                    return@setOnClickListener
                                } else if ("NORMAL".equals(
                                        walletContentObject.lastActivationType,
                                        true
                                    )
                                ) {
                                    loadBarcodeScreen((walletContentObject))
                                    return@setOnClickListener
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Zeroing both values means displayAlertDialog matches none of its branches,
                    // so a free ride is confirmed with only the activation question.
                    if (bonusRideActivated!![position] || cappedRideActivated!![position]) {
                        walletContent.fare = 0f
                        walletContent.price = 0f
                    }

                    displayAlertDialog(
                        walletContent,
                        cappedRideActivated!![position],
                        bonusRideActivated!![position],
                        product
                    )
                }

            }
            return v
        }


        /**
         * Also used by displayAlertDialog when the record has no identifier; kept in dialog so
         * onPause can dismiss it.
         */
        internal fun notEnoughValueAlert() {
            if (mContext != null) {
                dialog = AlertDialog.Builder(mContext!!)
                    .setMessage(resources.getString(R.string.activate_ticket_message))
                    .setTitle(resources.getString(R.string.not_enough_value))
                    .setNegativeButton("Ok") { obj, _ -> obj.dismiss() }.show()
            }
        }

        /**
         * Builds the confirmation text from obj.fare, obj.price and currentBalance; only "Yes"
         * continues, and the balance is changed later in goToNormalFlow, not here.
         */
        internal fun displayAlertDialog(
            obj: WalletContents,
            isCappedActivated: Boolean,
            isBonusActivated: Boolean,
            product: Products
        ) {
            var message = ""
            // A record without an identifier cannot be activated, so the not-enough-value alert is
            // shown instead.
            if (obj.identifier != null) {

                    // The exact amounts are compared. A non-zero fare equal to the price uses the
                    // plain deduction text, a different non-zero fare uses the capping text, and a
                    // zero fare with a non-zero price uses the qualified text. Otherwise the
                    // message stays empty.
                    if (obj.fare!! > 0f && obj.fare!! == obj.price) {
                        message =
                            ("$" + String.format("%.2f", obj.fare)
                                    + " will be deducted from your account balance.\n"
                                    + "Your new balance will be $" + String.format(
                                "%.2f",
                                viewModel.currentBalance.value!! - obj.fare!!
                            )
                                    + ".\n\n")
                    } else if (obj.fare!! > 0f && obj.fare!! != obj.price) {
                        message =
                            ("$" + String.format("%.2f", obj.fare)
                                    + " will be deducted from your account balance. (" + "$" + String.format(
                                "%.2f",
                                obj.fare
                            )
                                    + " is only needed to reach fare capping).\n"
                                    + "Your new balance will be $" + String.format(
                                "%.2f",
                                viewModel.currentBalance.value!! - obj.fare!!
                            )
                                    + ".\n\n")
                    } else if (obj.fare!! == 0f && obj.price != 0f) {
                        message =
                            ("$" + String.format("%.2f", obj.fare)
                                    + " will be deducted from your account balance. (you have qualified for fare capping).\n"
                                    + "Your balance will remain $" + String.format(
                                "%.2f",
                                viewModel.currentBalance.value!! - obj.fare!!
                            )
                                    + ".\n\n")
                    }

                if (mContext != null) {
                    dialog = AlertDialog.Builder(mContext!!)
                        .setTitle("Activate Pass")
                        .setMessage("$message" + "Are you sure you want to activate the pass now?\n\nThis action cannot be undone.")
                        .setPositiveButton("Yes") { dialog, which ->
                            startActivationFlow(
                                obj,
                                product,
                                isBonusActivated,
                                isCappedActivated
                            )
                        }
                        .setNegativeButton("No") { dialog, which -> }
                        .show()
                }
            } else {
                notEnoughValueAlert()
            }
        }

        /**
         * Chooses the BRT path or the normal path after the user confirms.
         */
        internal fun startActivationFlow(
            obj: WalletContents,
            product: Products,
            isBonusActivated: Boolean,
            isCappedActivated: Boolean
        ) {
            // Cleared so a rider type set by an earlier free ride is not sent with this
            // activation.
            riderType = 0
            if (product.isBRTEnabled()) {
                if (mContext != null) {
                    activationTypeAlert(
                        mContext!!,
                        product,
                        obj,
                        isBonusActivated,
                        isCappedActivated
                    )
                }
            } else {
                goToNormalFlow(obj, product, isBonusActivated, isCappedActivated)
            }
        }



        /**
         * Property initializers and init blocks run in declaration order, so this block must stay
         * below the null initializers of productData and the flag arrays or they would overwrite
         * it.
         */
        init {
            if (products.isNotEmpty()) {
                cappedRideActivated = BooleanArray(products.size)
                bonusRideActivated = BooleanArray(products.size)
                Arrays.fill(cappedRideActivated!!, java.lang.Boolean.FALSE)
                Arrays.fill(bonusRideActivated!!, java.lang.Boolean.FALSE)
                productData = products
            }
        }


        /**
         * Works out whether the row's product qualifies for a capped or bonus free ride
         * and shows the matching message.
         */

        private fun getLoyalty(product: Products, position: Int) {
            try {
                // Product ids are converted to Int for the lookup; a non-numeric id throws, the
                // catch below prints it, and the message stays blank.
                val cappedList = viewModel.cappedRideData[product.getProductId()!!.toInt()]
                val bonusList = viewModel.bonusRideData[product.getProductId()!!.toInt()]

                // With both kinds applied and enabled, capped wins once the capped list has
                // reached its limit, bonus wins next once its list has reached its limit, and
                // otherwise capped progress is shown.
                if (viewModel.isCappedApplied() && viewModel.isBonusApplied() && product.isCappedRideEnabled() == true && product.isBonusRideEnabled() == true) {
                    if (cappedList != null && cappedList.size >= viewModel.cappedMaxLimit && product.isCappedRideEnabled() == true) {
                        cappedRidePossibility(
                            cappedList,
                            position,
                            bonusList!!,product
                        )

                    } else if (bonusList != null && bonusList.size >= viewModel.bonusMaxLimit && product.isBonusRideEnabled() == true) {
                        bonusRideActivated!![position] = true
                        cappedMessage!!.text =
                            getString(R.string.free_rides_notification_for_bonus)
                    } else if (product.isCappedRideEnabled() == true) {
                        // A missing list fails the not-null assertion; the catch below prints it
                        // and the row keeps the blank message and false flags.
                        cappedRidePossibility(cappedList!!, position, bonusList!!,product)
                    }
                } else if (viewModel.isCappedApplied() && product.isCappedRideEnabled() == true) {
                    if (cappedList != null) {
                        cappedRidePossibility(cappedList, position, bonusList!!,product)
                    }

                } else if (viewModel.isBonusApplied() && product.isBonusRideEnabled() == true && bonusList != null ) {

                    bonusRideActivated!![position] = false
                    if (bonusList.isEmpty()) {
                        cappedMessage!!.text =
                            "${viewModel.bonusMaxLimit} more activations for free ride"
                    } else if (bonusList.size >= viewModel.bonusMaxLimit) {
                        bonusRideActivated!![position] = true
                        cappedMessage!!.text =
                            getString(R.string.free_rides_notification_for_bonus)
                    } else if (viewModel.bonusRideDelay < (System.currentTimeMillis() - bonusList.get(
                            bonusList.size - 1
                        ).activated_time) ){
                        val bonusCount = viewModel.bonusMaxLimit - bonusList.size
                        val bonusDays = if (bonusCount == 1) " more activation " else " more activations "
                        cappedMessage!!.text = "Get FREE rides after $bonusCount$bonusDays"
                    } else {
                        // Still inside the bonus delay. Times are in milliseconds: a delay of
                        // 1,800,000 with 600,000 elapsed leaves 1,200,000, shown as 20 minutes,
                        // and anything up to 60,000 is shown as 1 minute. When elapsed time equals
                        // the delay exactly, no text is set.
                        if (bonusList.get(bonusList.size - 1).activated_time + (viewModel.bonusRideDelay
                                ) > System.currentTimeMillis()
                        ) {
                            val remainingDelayMillis =
                                (((viewModel.bonusRideDelay
                                        ) - (System.currentTimeMillis() - bonusList.get(
                                    bonusList.size - 1
                                ).activated_time))).toLong()
                            if (remainingDelayMillis > 60000) {
                                val minutesTillActivation = remainingDelayMillis / 1000 / 60
                                cappedMessage!!.text =
                                    "$minutesTillActivation minutes until\n" +
                                            "activations can\n" +
                                            "earn free rides"
                            } else {
                                cappedMessage!!.text =
                                    "1 minute until\n" +
                                            "activations can\n" +
                                            "earn free rides"
                            }
                        }
                    }
                } else {
                    cappedMessage!!.text =""
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * Sets the capped outcome for one row and may switch it to a bonus ride; both flags are
         * cleared first so only the chosen outcome is true.
         */
        private fun cappedRidePossibility(
            cappedlist: List<Loyalty>,
            position: Int,
            bonuslist: List<Loyalty>,product: Products
        ) {
            try {
                cappedRideActivated!![position] = false
                bonusRideActivated!![position] = false
                if (cappedlist.isEmpty()) {
                    cappedMessage!!.text =
                        "${viewModel.cappedMaxLimit} more activations for free rides"
                } else if (cappedlist.size >= viewModel.cappedMaxLimit) {
                    if (viewModel.cappedDelay > (System.currentTimeMillis() - cappedlist.get(
                            cappedlist.size - 1
                        ).activated_time)
                    ) {
                        if (viewModel.isBonusApplied() && product.isBonusRideEnabled() == true && bonuslist.size >= viewModel.bonusMaxLimit && bonuslist.isNotEmpty() &&
                            viewModel.bonusRideDelay < (System.currentTimeMillis() - bonuslist.get(
                                bonuslist.size - 1).activated_time) ){
                            bonusRideActivated!![position] = true
                            cappedMessage!!.text = getString(R.string.free_rides_notification_for_bonus)
                        } else {
                            val remainingDelayMillis =
                                (((viewModel.cappedDelay
                                        ) - (System.currentTimeMillis() - cappedlist.get(
                                    cappedlist.size - 1
                                ).activated_time))).toLong()
                            if (remainingDelayMillis > 60000) {
                                val minutesTillActivation = remainingDelayMillis / 1000 / 60
                                cappedMessage!!.text = "$minutesTillActivation minutes until\n" +
                                        "activations can\n" +
                                        "earn free rides"
                            } else if(remainingDelayMillis > 0){
                                cappedMessage!!.text = "1 minute until\n" +
                                        "activations can\n" +
                                        "earn free rides"
                            }
                            else{
                                cappedRideActivated!![position] = true
                                cappedMessage!!.text =  getString(R.string.free_rides_notification)
                            }
                        }
                    } else {
                        cappedRideActivated!![position] = true
                        cappedMessage!!.text = getString(R.string.free_rides_notification)
                    }
                } else if (viewModel.cappedDelay < (System.currentTimeMillis() - cappedlist.get(
                        cappedlist.size - 1
                    ).activated_time)
                ) {
                    val cappedDaysLeft = viewModel.cappedMaxLimit - cappedlist.size
                    cappedMessage!!.text = "$cappedDaysLeft more activations for free rides"
                } else if(cappedlist.get(cappedlist.size - 1).activated_time + (viewModel.cappedDelay
                    ) > System.currentTimeMillis()){
                    val remainingDelayMillis =
                        (viewModel.cappedDelay - (System.currentTimeMillis() - cappedlist.get(
                            cappedlist.size - 1
                        ).activated_time)).toLong()
                    if (remainingDelayMillis > 60000) {
                        val minutesTillActivation = remainingDelayMillis / 1000 / 60
                        cappedMessage!!.text =
                            "$minutesTillActivation minutes until\n" +
                                    "activations can\n" +
                                    "earn free rides"
                    } else {
                        cappedMessage!!.text =
                            "1 minute until\n" +
                                    "activations can\n" +
                                    "earn free rides"
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for building dialogs, intents and preference reads in the adapter and in the
        // activation steps.
        mContext = context
    }

    override fun onPause() {
        super.onPause()
        // Dismisses only the dialog stored last; dialogs it replaced are not touched here.
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    /**
     * Asks whether the ride is on the BRT route. "Yes" leads to the BRT image popup or straight to
     * ScanActivity, "No" leads to the normal popup or straight to goToNormalFlow, and resource
     * booleans choose whether the popups are shown.
     */
    private fun activationTypeAlert(
        context: Context,
        product: Products,
        obj: WalletContents,
        isBonusActivated: Boolean,
        isCappedActivated: Boolean
    ) {
        val message = "Are you riding " + context.resources.getString(R.string.brt_rout_name) + "?"

        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.alert))
            .setMessage(message)
            .setPositiveButton(
                context.getString(R.string.yes)
            ) { dialog, _ ->
                if (context.resources.getBoolean(R.bool.show_brt_image_popup)) {
                    displayImagePopup(
                        context,
                        "BRT",
                        product,
                        obj,
                        isBonusActivated,
                        isCappedActivated
                    )
                } else {
                    gotoScanActivity(obj, product, isBonusActivated, isCappedActivated)
                }
                dialog.dismiss()
            }.setNegativeButton(context.getString(R.string.no), DialogInterface.OnClickListener { dialog, _ ->
                if (context.resources.getBoolean(R.bool.show_normal_image_popup)) {
                    displayImagePopup(
                        context,
                        "NORMAL",
                        product,
                        obj,
                        isBonusActivated,
                        isCappedActivated
                    )
                } else {
                    goToNormalFlow(obj, product, isBonusActivated, isCappedActivated)
                }
                dialog.dismiss()
            })

        dialog = builder.create()
        dialog?.show()
    }

    /**
     * For free rides, zeroes the charge, sets the fare code saved for that kind and appends the
     * saved ticket id to the identifier. It then records loyalty or deducts money, marks the
     * record as "Charge" and opens the barcode screen.
     */
    private fun goToNormalFlow(
        obj: WalletContents, product: Products,
        isBonusActivated: Boolean,
        isCappedActivated: Boolean
    ) {

        if (isBonusActivated || isCappedActivated) {
            val capTktId = DataPreference.readData(mContext, "capped_ticket_id")
            val bonusTktId = DataPreference.readData(mContext, "bonus_ticket_id")

            obj.fare = 0f
            obj.price = 0f

            // the free-ride ticket id is appended to the identifier after ID_SEPARATOR
            var identifier = ""
            if (isCappedActivated) {
                obj.ticketFarecode = DataPreference.readData(mContext, "capped_farecode")
               // Compared ignoring case; when the saved id is "No_Data_Assigned", the identifier
               // only gets a trailing separator.
               identifier =  if(!"No_Data_Assigned".equals("$capTktId" , true))  {
                     obj.identifier + ID_SEPARATOR + capTktId
                } else obj.identifier + ID_SEPARATOR

            } else {
                obj.ticketFarecode = DataPreference.readData(mContext, "bonus_farecode")

                identifier =  if(!"No_Data_Assigned".equals("$bonusTktId" , true))  {
                    obj.identifier + ID_SEPARATOR + bonusTktId
                } else obj.identifier + ID_SEPARATOR

            }
            obj.identifier = identifier

            Utilities.currentWalletContents = obj
        }

          // Any zero fare takes this branch, so a zero fare with neither flag set records no
          // loyalty and deducts nothing.
          if ( obj.fare == 0f) {

            if (isBonusActivated){
                riderType = 1
                // A bonus ride passes FREE first and NOT_ELIGIBLE second; a capped ride passes
                // them the other way round.
                viewModel.insertLoyalty(product, FREE,NOT_ELIGIBLE)
            }
            else if (isCappedActivated) {
                riderType = FREE
                viewModel.insertLoyalty(product, NOT_ELIGIBLE ,FREE)
            }
        } else {
              // A paid ride lowers the balance and then counts toward loyalty.
              deductMoney(obj, product)
              viewModel.addProductToLoyalty(product)
        }


        obj.activityType = "Charge"
        obj.activationType = "Charge"
        loadBarcodeScreen(obj)
    }
    /**
     * Also called directly by the click handler to reopen a saved zero-price ticket, in which case
     * riderType holds whatever it was last set to.
     */
    internal  fun loadBarcodeScreen(obj: WalletContents) {

        try {
              Utilities.currentWalletContents = obj
            val intent = Intent(requireContext(), TicketPagerActivity::class.java)
            // riderType is reset when an activation starts and set when a free ride is activated
            // in goToNormalFlow.
            intent.putExtra("riderType", riderType);
            intent.putExtra("INTENT_DATA", obj as Parcelable)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Lowers currentBalance by the fare and stores the result on the record; for example a balance
     * of 10.00 and a fare of 2.50 leave 7.50.
     */
    private fun deductMoney(obj: WalletContents, product: Products) {

        obj.valueRemaining = viewModel.currentBalance.value!!
        viewModel.currentBalance.value =viewModel.currentBalance.value!! - obj.fare!!

        obj.valueRemaining = viewModel.currentBalance.value!!

        // Stored-value wallets save the updated wallet record; account-based wallets update the
        // fare set's accrued amount instead.
        if (isAccountBased.not()) {
            pygWalletContent!!.valueRemaining =viewModel.currentBalance.value!!
            viewModel.addWalletContent(pygWalletContent!!)
        }else{
            fareSetViewModel.updateAccruedAmount(obj,product)
        }

        try {
            viewModel.addWalletContent(obj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a non-cancelable image popup for the chosen ride type. "Continue" runs goToNormalFlow
     * for "NORMAL" and gotoScanActivity for any other type, and "Cancel" closes it without
     * activating.
     */
    private fun displayImagePopup(context: Context, type: String?, product: Products,
                                  obj: WalletContents,
                                  isBonusActivated: Boolean,
                                  isCappedActivated: Boolean) {
        // Casts the context to GFHomeActivity, so this popup works only when the fragment is
        // hosted there.
        val inflater = (context as GFHomeActivity).layoutInflater
        val inflaterView: View = inflater.inflate(R.layout.ticket_activation_popup_layout, null)
        val alertTitle: TextView = inflaterView.findViewById(R.id.alert_tittle)
        val imageType: ImageView = inflaterView.findViewById(R.id.popup_image)
        if ("NORMAL".equals(type, ignoreCase = true)) {
            alertTitle.text = context.getString(R.string.normal_popup_tittle)
            imageType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.standard))
        } else {
            alertTitle.text = context.getString(R.string.brt_popup_tittle)
            imageType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pulse))
        }
        dialog = AlertDialog.Builder(context)
            .setCancelable(false)
            .setView(inflaterView)
            .setPositiveButton("Continue") { _, _ ->
                if ("NORMAL".equals(
                        type,
                        ignoreCase = true
                    )) {
                    goToNormalFlow(
                        obj,
                        product,
                        isBonusActivated,
                        isCappedActivated
                    )
                } else {
                    gotoScanActivity(
                        obj,
                        product,
                        isBonusActivated,
                        isCappedActivated
                    )
                }


            }
            .setNegativeButton(
                "Cancel"
            ) { dialog, _ -> dialog.dismiss() }
            .show()
    }


    /**
     * Hands the product, the record, riderType and both flags to ScanActivity; no balance
     * deduction or loyalty record is made in this method.
     */
    private fun gotoScanActivity(
        obj: WalletContents, product: Products,
        isBonusActivated: Boolean,
        isCappedActivated: Boolean
    ) {
        if (mContext != null) {
            val intent = Intent(mContext, ScanActivity::class.java)
            intent.putExtra("prod",product)
            intent.putExtra("INTENT_DATA", obj as Parcelable)
            intent.putExtra("riderType", riderType)
            intent.putExtra("isBonusActivated",  isBonusActivated)
            intent.putExtra("isCappedActivated",  isCappedActivated)
            startActivity(intent)
        }
    }



}
