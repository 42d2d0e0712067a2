/*
 * Runs the tickets screen: a tab strip over a ViewPager holding a passes page, an optional
 * pay-as-you-go page and a ticket history page, plus a balance area with add-value, card-details
 * and auto-buy buttons. onCreate binds four view models, two shared with the host activity and two
 * owned by this fragment. onResume refreshes subscriptions, wallet status and login state when
 * connected, loads balance and fare data for account-based users, and re-observes the
 * pay-as-you-go wallet. onViewCreated wires the tabs and observers. Each time the pay-as-you-go
 * product list arrives, it toggles the balance widgets and rebuilds the pager with three or two
 * pages when the count of activation-only products changes. The wallet status read through
 * ColorUtils decides whether purchase and auto-buy taps proceed, and it sets the tints of the
 * buttons and the card name.
 */
package com.prinovik.ticketing.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.prinovik.authentication.login.viewmodel.LoginViewModel
import com.prinovik.authentication.model.LoginObject
import com.prinovik.autobuy.GFAutoBuySettingActivity
import com.prinovik.autobuy.viewmodel.AutoBuySettingViewModel
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.carddetails.CardDetailsFragment
import com.prinovik.fare_cap.viewModel.FareSetViewModel
import com.prinovik.helpers.FontManager
import com.prinovik.purchase.PurchaseStepsActivity
import com.prinovik.purchase.models.Products
import com.prinovik.replenish.ReplenishmentBarcodeActivity
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.ticketing.viewmodel.PassesViewModel
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.tripplanning.ui.HideShowIconInterface
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.ColorUtils
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MyLog
import com.prinovik.utils.NetworkUtils
import com.prinovik.utils.Utilities
import org.cdta.iride.R

/**
 * Expects a BaseActivity host, and the pager setup and login handling also cast it to
 * GFHomeActivity, so any other host makes those casts throw ClassCastException.
 */
class AccountTicketsMainFragment : TaggedFragment() {

    companion object {
        /**
         * Exposes the companion object itself, so callers can reach it as
         * AccountTicketsMainFragment.instance.
         */
        val instance: Companion = this

        /**
         * These indices are pager positions when the pay-as-you-go page is present; without it the
         * history page sits at TAB_HISTORY_FRAGMENT - 1, which is 1.
         */
        private const val TAB_TICKETS_FRAGMENT = 0
        private const val TAB_PAY_AS_YOU_GO_FRAGMENT = 1
        private const val TAB_HISTORY_FRAGMENT = 2

    }


    /**
     * Set by the page listeners to the passes page fragment when position 0 is selected.
     */
    private var ticketsFragment: Fragment? = null
    /**
     * Count of activation-only pay-as-you-go products for which the pager was last built; starting
     * at -1 means the first non-null list builds the pager even when its count is 0.
     */
    private var oldCount = -1
    private lateinit var viewModel: PassesViewModel

    private var isWalletContentRunning   = false
    private lateinit var autoBuySettingViewModel: AutoBuySettingViewModel
    private lateinit var fareSetViewModel: FareSetViewModel
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Kept so onResume can detach the previous wallet LiveData before asking for a new one;
     * without the removal every resume would add another observer.
     */
    private var pygWalletLiveData: LiveData<WalletContents>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity-scoped, so PassesViewModel and AutoBuySettingViewModel state is shared with the
        // host and its other fragments; activity!! holds because onCreate runs after attach.
        viewModel = ViewModelProvider(activity!!, (activity as BaseActivity).viewModelFactory).get(PassesViewModel::class.java)
        autoBuySettingViewModel = ViewModelProvider(activity!!, (activity as BaseActivity).viewModelFactory).get(AutoBuySettingViewModel::class.java)
        // Fare set and login view models are scoped to this fragment and live only as long as this
        // instance.
        fareSetViewModel = ViewModelProvider(this, (activity as BaseActivity).viewModelFactory).get(FareSetViewModel::class.java)
        loginViewModel = ViewModelProvider(this,(activity as BaseActivity).viewModelFactory).get(LoginViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        (activity as HideShowIconInterface?)?.showHamburgerIcon()
        (activity as BaseActivity).resumePreviousState = false

        // Network-only refresh: subscription list, wallet status, and a login with the email,
        // password and confirm_device_id stored in DataPreference, whose result handleUserStatus
        // reacts to.
        if ((activity as BaseActivity).isConnected()) {
            autoBuySettingViewModel.getSubscriptionList(getString(R.string.tenant))
            viewModel.getWalletStatus()

            var loginObject = LoginObject(
                DataPreference.readData(requireContext(), "email"),
                DataPreference.readData(requireContext(), "password"),
                DataPreference.readData(requireContext(), "confirm_device_id")
            )
            loginViewModel.doLogin(loginObject)
            handleUserStatus()

        }
        // Account type is compared case-insensitively with R.string.account_based; this branch
        // runs even offline and fetches the balance and the fare set for the stored walletId.
        if (getString(R.string.account_based).equals(DataPreference.readData(activity as Context, "account_Type"), ignoreCase = true)) {
            viewModel.getAccountBalance()
            val lWalletId = DataPreference.readData(activity as Context?, "walletId")
            fareSetViewModel.getFaresetDataFromServer(lWalletId,  getString(R.string.tenant))
        }

        // Drop observers on the previous LiveData before replacing it, since the new observer is
        // tied to the fragment lifecycle and would otherwise pile up across resumes.
        pygWalletLiveData?.removeObservers(this)
        pygWalletLiveData = viewModel.getPYGWallet("stored_value")
        // For card-based users the wallet's valueRemaining is turned into a Float through its
        // string form, e.g. 12.5 becomes "12.5" then 12.5f, stored as currentBalance and kept as
        // payAsYouGoWallet for the auto-buy intent; account-based users only get auto-buy
        // visibility recomputed. A null emission is ignored.
        pygWalletLiveData?.observe(this,Observer<WalletContents>{
            if (it != null) {
                if (!getString(R.string.account_based).equals(DataPreference.readData(activity as Context, "account_Type"), ignoreCase = true)) {
                    viewModel.currentBalance.value = it.valueRemaining.toString().toFloat()
                    viewModel.payAsYouGoWallet = it
                    setAutoBuyVisibilityForCardBased(it)
                } else {
                    setAutoBuyVisibility()
                }
            }
         })

        // Asks for the pay-as-you-go products again; the same request is repeated whenever
        // productResponse changes.
        viewModel.getProductsByPayAsGoValueType()
        viewModel.getBalanceFromPref()

        // Account-based users get auto-buy visibility set here directly, without waiting for the
        // wallet LiveData to emit.
        if (getString(R.string.account_based).equals(DataPreference.readData(activity as Context, "account_Type"), ignoreCase = true)) {
            setAutoBuyVisibility()
        }
    }

    /**
     * A non-empty list shows the balance, the pay-as-you-go tab label (pay_text) and the account
     * button row and hides the card row; the label is hidden again when no product is
     * activation-only. For example, three products with none activation-only show the balance but
     * no pay tab. An empty list does the reverse and also hides auto-buy.
     */
    private fun handleDynamicView(payAsYouGoProductList: List<Products>) {

        if (payAsYouGoProductList.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.current_balance)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.balance_head)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.pay_text)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.card_btn_laout)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.account_btn_layout)?.visibility = View.VISIBLE
            val activationProducts = payAsYouGoProductList.filter { it.isActivationOnly() }
            if (activationProducts.isEmpty()) {
                requireView().findViewById<TextView>(R.id.pay_text)?.visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.current_balance)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.balance_head)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.pay_text)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.card_btn_laout)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.account_btn_layout)?.visibility = View.GONE
            requireView().findViewById<Button>(R.id.auto_buy_button)?.visibility = View.GONE
        }
        // Listeners are re-set on every call; setOnClickListener replaces the previous one, so
        // they do not stack.
        addOnClickListeners()
    }

    private fun addOnClickListeners() {
        // showDetails and showDetails1 do the same thing; any exception from the transaction is
        // printed and the tap is dropped.
        requireView().findViewById<Button>(R.id.showDetails)?.setOnClickListener(){
            try {
                // add rather than replace keeps this fragment under the card details, and the back
                // stack entry lets back return to it.
                activity!!.supportFragmentManager.beginTransaction().add(R.id.content_frame, CardDetailsFragment()).addToBackStack(null).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        requireView().findViewById<Button>(R.id.showDetails1)?.setOnClickListener(){
            try {
                activity!!.supportFragmentManager.beginTransaction().add(R.id.content_frame, CardDetailsFragment()).addToBackStack(null).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        requireView().findViewById<Button>(R.id.add_value)?.setOnClickListener(){
            goToPurchasePasses()
        }
        requireView().findViewById<Button>(R.id.add_value1)?.setOnClickListener(){
            goToPurchasePasses()
        }
        requireView().findViewById<Button>(R.id.auto_buy_button)?.setOnClickListener(){
            // Offline shows the offline popup; status "7" shows the expiry dialog; status "2"
            // opens the auto-buy settings screen with the wallet and product as extras; a null or
            // other status does nothing.
            if (NetworkUtils(context!!).isConnectedToInternet()) {
                val walletStatus = ColorUtils.getWalletStatus(context!!)
                if (walletStatus != null) {
                    when (walletStatus) {
                        "7" -> {
                            showExpiryDialog()
                        }
                        "2" -> {
                            val lIntent = Intent(context, GFAutoBuySettingActivity::class.java).putExtra("INTENT_DATA", viewModel.payAsYouGoWallet).putExtra("PRODUCTS_DATA", viewModel.payAsYouGoProductForAutobuy).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // The screen name comes from the button's current label, which
                            // setAutoBuyVisibility or setAutoBuyVisibilityForCardBased set: the
                            // setup_auto_buy text gives "PassesAutoBuySetup", anything else
                            // "PassesAutoBuyEdit".
                            val lScreenName = if ( requireView().findViewById<Button>(R.id.auto_buy_button).text == getString(R.string.setup_auto_buy)){
                                "PassesAutoBuySetup"
                            }else{
                                "PassesAutoBuyEdit"
                            }
                            // Uses the startActivity overload that takes a screen name along with
                            // the intent.
                            startActivity(lIntent, lScreenName)

                        }
                    }
                }
            } else {
               showOfflinePopup()
            }
        }
    }

    /**
     * Status is checked before the network: "2" and online leads to the payment-type dialog for
     * account-based users or straight to PurchaseStepsActivity otherwise; "2" offline shows the
     * offline popup; "7" shows the expiry dialog; any other status ignores the tap.
     */
    private fun goToPurchasePasses() {
        val walletStatus = ColorUtils.getWalletStatus(context!!)
        if (walletStatus == "2") {
            if (NetworkUtils(context!!).isConnectedToInternet()) {
                // Account type here is matched case-insensitively against the literal
                // "Account-Based".
                if ("Account-Based".equals(DataPreference.readData(activity as Context?, "account_Type"), ignoreCase = true)) {
                    showAlertDialog()
                } else {
                    startActivity(Intent(activity, PurchaseStepsActivity::class.java))
                }
            } else {
                showOfflinePopup()
            }
        } else if (walletStatus == "7") {
            showExpiryDialog()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tickets_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addTabClickListeners(view)
        // Starts with the passes tab highlighted and the other two grayed, matching the pager's
        // first page.
        changedTabBG(requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.passes_text),
                requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.pay_text),
                requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.history_text)
        )
        isWalletContentRunning = true
        val typeface = FontManager.getTypeface(context!!, "fonts/Montserrat-Regular_0.ttf")
        FontManager.markAsIconContainer(view.findViewById<View>(R.id.showDetails), typeface)
        FontManager.markAsIconContainer(requireView().findViewById<TextView>(R.id.cardName), typeface)
        // Observe the walletStatusResponse LiveData
        viewModel.walletStatusResponse.observe(viewLifecycleOwner, Observer { response ->
            updateUI()
        })

        // A new product response triggers a fresh pay-as-you-go query so the payAsYouGoProducts
        // observer below sees current data.
        viewModel.productResponse.observe(viewLifecycleOwner, Observer { response ->
            viewModel.getProductsByPayAsGoValueType()
        })

        // Saves the first pay-as-you-go product's offering id and designator to preferences;
        // "Designator" is one of the keys showAlertDialog checks. A null or empty list writes
        // nothing and leaves earlier values in place.
        viewModel.getPYGProduct()
        viewModel.pygProducts.observe(viewLifecycleOwner, Observer {
            if (it != null && it.isNotEmpty()){
                val products = it[0]
                DataPreference.writeData(activity!!,"payAsYouGO_ID_purchase",products.getOfferingId().toString())
                DataPreference.writeData(activity!!,"Designator",products.getDesignator().toString())
            }
        })

        // The pager is rebuilt only when the number of activation-only products changes: a first
        // list with 2 gives a three-page pager (oldCount -1 differs from 2), another list with 2
        // is skipped, and a later list with 0 gives the two-page pager. handleDynamicView and
        // updateUI run on every non-null list.
        viewModel.payAsYouGoProducts.observe(viewLifecycleOwner, Observer { payAsYouGoProductList ->
            if (payAsYouGoProductList != null) {
            var category = payAsYouGoProductList.filter { it.isActivationOnly() }
                handleDynamicView(payAsYouGoProductList)
                updateUI()
                if (oldCount != category.size) {
                    // Publishes the activation-only count through the shared Utilities field.
                    Utilities.payAsYouGoListSize = category.size
                    if (category.isNotEmpty()) {
                        if (requireView().findViewById<ViewPager>(R.id.pager) != null) {
                            val pager = requireView().findViewById<ViewPager>(R.id.pager)
                            setupViewPager(pager)
                        }
                    } else {
                        if (requireView().findViewById<ViewPager>(R.id.pager) != null) {
                            val pager = requireView().findViewById<ViewPager>(R.id.pager)
                            setupViewPagerWithoutPAYG(pager)
                        }
                    }
                    oldCount = category.size
                }
            }
        })

        // Encryption key and full product list are fetched only when connected; the product
        // response then feeds the observer above.
        if ((activity as BaseActivity).isConnected()) {
            viewModel.getEncryptionKey()
            viewModel.getProducts()
        }

        // Each balance is saved to preferences as a string and shown with two decimals, e.g. 7.5
        // appears as "$ 7.50"; String.format uses the default locale, so the decimal separator
        // follows it.
        viewModel.currentBalance.observe(viewLifecycleOwner, Observer { balance ->
            DataPreference.writeData(activity!!, "account_balance", balance.toString())
            requireView().findViewById<TextView>(R.id.current_balance)?.text = "$ ${String.format("%.2f", balance)}"
        })



    }

    private fun handleUserStatus(){
        // One observer is kept; a new one would be handed the last login response again.
        if (loginViewModel.mutableLiveData.hasObservers()) return
        // Observes with the fragment as owner, so the single observer kept by the check above
        // survives view recreation. Only a SUCCESS response is acted on; a result status other
        // than Active or Pending shows an error dialog and clears the user's data through
        // GFHomeActivity.
        loginViewModel.mutableLiveData.observe(this, Observer{loginResponse->
            if (loginResponse.status == "SUCCESS"){
                MyLog.d("GLoginActivity", "Login status: ${loginResponse.status}")
                // Active and Pending users are left as they are.
                if (loginResponse.result.status == "Active" || loginResponse.result.status == "Pending" ){

                } else {
                    val helpTextResponse = AppPreferences.getHelpTextResponse(requireContext())
                    // The help-text entry "user_status_error_message" is used when present and
                    // non-empty; a missing help-text response or an empty entry falls back to the
                    // string resource.
                    val message = if (helpTextResponse?.getHelpTextName("user_status_error_message")?.isNotEmpty() == true) {
                        helpTextResponse!!.getHelpTextName("user_status_error_message")
                    } else {
                        getString(R.string.user_status_error_message)
                    }
                    (requireActivity() as GFHomeActivity).showAlertDialog(resources.getString(R.string.generic_error_title), message)
                    (requireActivity() as GFHomeActivity).clearDataOfUser()
                }
            }

        })

    }

    private fun showExpiryDialog() {
        // Skipped when the fragment is detached, since the builder needs the activity.
        if (activity != null) {
            val exBuilder = AlertDialog.Builder(activity).setTitle("Alert")
            exBuilder.setMessage(this.activity!!.resources.getString(R.string.non_active_wallet_message))
                .setNegativeButton("Close") { dialog, _ -> dialog.dismiss() }.show()
        }
    }


    /**
     * Each tab highlights itself, grays the other two and moves the pager to a fixed index 0, 1 or
     * 2. With the two-page adapter ViewPager clamps 2 to the last page, which is history, and
     * before any adapter is set the move does nothing.
     */
    private fun addTabClickListeners(view: View) {
        view.findViewById<LinearLayout>(R.id.tabs_layout).findViewById<TextView>(R.id.passes_text).setOnClickListener(View.OnClickListener {
            changedTabBG(view.findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.passes_text),
                    view.findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.pay_text),
                    view.findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.history_text)
            )
            requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(0)
        })

        view.findViewById<LinearLayout>(R.id.tabs_layout).findViewById<TextView>(R.id.pay_text).setOnClickListener(View.OnClickListener {
            changedTabBG(view.findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.pay_text),
                    view.findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.history_text),
                    view.findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.passes_text)
            )
            requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(1)
        })

        view.findViewById<LinearLayout>(R.id.tabs_layout).findViewById<TextView>(R.id.history_text).setOnClickListener(View.OnClickListener {
            changedTabBG(view.findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.history_text),
                    view.findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.passes_text),
                    view.findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById<TextView>(R.id.pay_text)
            )
            requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(2)
        })
    }

    /**
     * The first argument becomes the selected tab and the other two are grayed; if any view is
     * null nothing changes and only an error is logged.
     */
    private fun changedTabBG(textView1: TextView?, textView2: TextView?, textView3: TextView?) {
        if (textView1 != null && textView2 != null && textView3 != null) {
            textView1.setBackgroundResource(R.drawable.white_curved_bg)
            textView2.setBackgroundColor(ContextCompat.getColor(context!!, R.color.alto_gray))
            textView3.setBackgroundColor(ContextCompat.getColor(context!!, R.color.alto_gray))

            textView1.setTextColor(ContextCompat.getColor(context!!, R.color.secondary_button_color))
            textView2.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            textView3.setTextColor(ContextCompat.getColor(context!!, R.color.black))

        } else {
            MyLog.e("BG_ERROR", "BG_ERROR")
        }
    }

    /**
     * Builds a fresh three-page adapter each time because the page set is fixed per adapter. Old
     * listeners are cleared so only one syncs the tabs. The listener is added after
     * setCurrentItem(0), so that initial selection does not reach it.
     */
    private fun setupViewPager(pager: ViewPager) {
        val adapter = PagerAdapter(activity as GFHomeActivity, pager, childFragmentManager, true)
        requireView().findViewById<TextView>(R.id.pay_text)?.visibility = View.VISIBLE
        pager.adapter = adapter
        pager.setCurrentItem(0)
        pager.clearOnPageChangeListeners()
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                when (position) {
                    TAB_TICKETS_FRAGMENT -> {
                        changedTabBG(requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.passes_text), requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.pay_text), requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.history_text))
                        // getFragment finds the page through the tag FragmentPagerAdapter gave it,
                        // so it only returns pages already created.
                        ticketsFragment = adapter.getFragment(position) as GFPassesFragment
                        (ticketsFragment as GFPassesFragment).onPageSelected()
                    }
                    TAB_PAY_AS_YOU_GO_FRAGMENT -> {
                        changedTabBG(requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.pay_text), requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.history_text), requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.passes_text))
                        val fragment = adapter.getFragment(position)
                        if (fragment is GfPayAsYouGoFragment) {
                            fragment.onPageSelected()
                        }
                    }
                    TAB_HISTORY_FRAGMENT -> {
                        changedTabBG(requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.history_text), requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.passes_text), requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.pay_text))
                        val fragment = adapter.getFragment(position)
                        (fragment as GfTicketHistoryFragment).onPageSelected()
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Two-page variant: the pay-as-you-go tab label is left as handleDynamicView set it, and
     * position 1 maps to history.
     */
    private fun setupViewPagerWithoutPAYG(pager: ViewPager) {
        val adapter = PagerAdapter(activity as GFHomeActivity, pager, childFragmentManager, false)
        pager.adapter = adapter
        pager.setCurrentItem(0)
        pager.clearOnPageChangeListeners()
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (position == TAB_TICKETS_FRAGMENT) {
                    changedTabBG(requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.passes_text), requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.pay_text), requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.history_text))
                    ticketsFragment = adapter.getFragment(position) as GFPassesFragment
                    (ticketsFragment as GFPassesFragment).onPageSelected()
                } else if (position == TAB_HISTORY_FRAGMENT - 1) {
                    changedTabBG(requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.history_text), requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.passes_text), requireView().findViewById<LinearLayout>(R.id.tabs_layout)?.findViewById(R.id.pay_text))
                    val fragment = adapter.getFragment(position)
                    if (fragment is GfTicketHistoryFragment) {
                        fragment.onPageSelected()
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Tints the card name by wallet status and sets its text from preferences, e.g. card_name
     * "Main" and wallet_status "Active" give "Main - Active"; if either holds "No_Data_Assigned"
     * it shows "Card Name". Then restyles the buttons for the same status.
     */
    private fun updateUI() {
        if (activity != null) {
            val walletStatus = ColorUtils.getWalletStatus(context!!)
            val typeface = FontManager.getTypeface(activity!!,
                    "fonts/Montserrat-Regular_0.ttf")
            if (walletStatus != null) {
                val color = ColorUtils.getBGColor(activity!!, walletStatus)
                requireView().findViewById<TextView>(R.id.cardName)?.setTextColor(color)
            }

            val lCardName = requireView().findViewById<TextView>(R.id.cardName)
            if ("No_Data_Assigned".equals(DataPreference.readData(activity!!, "card_name"), ignoreCase = true) || "No_Data_Assigned".equals(DataPreference.readData(activity!!, "wallet_status"), ignoreCase = true)) {
                lCardName?.text = "Card Name"
            } else {
                lCardName?.text = DataPreference.readData(activity!!, "card_name") + " - " + DataPreference.readData(activity!!, "wallet_status")
            }
            changeViewBasedOnStatus()
            if (lCardName != null) {
                FontManager.markAsIconContainer(lCardName, typeface)
            }
        }
    }

    /**
     * If any of printed_Id, Designator, key12 or agency_id holds "No_Data_Assigned", the user goes
     * straight to PurchaseStepsActivity. Otherwise a payment-type dialog opens, where Continue
     * starts PurchaseStepsActivity for CREDIT and ReplenishmentBarcodeActivity for MONEY.
     */
    private fun showAlertDialog() {
        if ("No_Data_Assigned".equals(DataPreference.readData(activity as Context?, "printed_Id"), ignoreCase = true) || "No_Data_Assigned".equals(DataPreference.readData(activity as Context?, "Designator"), ignoreCase = true) || "No_Data_Assigned".equals(DataPreference.readData(activity as Context?, "key12"), ignoreCase = true) || "No_Data_Assigned".equals(DataPreference.readData(activity as Context?, "agency_id"), ignoreCase = true)) {
            startActivity(Intent(activity as Context?, PurchaseStepsActivity::class.java))
        } else {
            // Captured and changed by the click handlers below; Continue reads whatever was tapped
            // last, CREDIT if nothing was.
            var type = "CREDIT"
            val builder = AlertDialog.Builder(context)
            val alertView = layoutInflater.inflate(R.layout.add_funds_layout, null)

            val creditLayout = alertView.findViewById<LinearLayout>(R.id.credit_layout)
            val creditImage = creditLayout.findViewById<ImageView>(R.id.payment_credit_card_image)
            val creditText = creditLayout.findViewById<TextView>(R.id.credit_textview)

            val moneyLayout = alertView.findViewById<LinearLayout>(R.id.money_layout)
            val moneyImage = moneyLayout.findViewById<ImageView>(R.id.money_image)
            val moneyText = moneyLayout.findViewById<TextView>(R.id.money_textview)


            val cancelView = alertView.findViewById<TextView>(R.id.alert_cancel)
            val continueView = alertView.findViewById<TextView>(R.id.alert_continue)

            // Selecting one option styles it as chosen and restyles the other as unselected, so
            // exactly one looks active.
            creditLayout.setOnClickListener {
                type = "CREDIT"
                creditLayout.background = ContextCompat.getDrawable(activity!!, R.drawable.text_btn_bg)
                creditImage.setImageResource(R.drawable.credit_card_solid_white)
                creditText.setTextColor(ContextCompat.getColor(activity!!, R.color.reference_button))
                moneyLayout.background = ContextCompat.getDrawable(activity!!, R.drawable.payment_type_unselect)
                moneyImage.setImageResource(R.drawable.money_white_black)
                moneyText.setTextColor(ContextCompat.getColor(activity!!, R.color.cod_gray))
            }

            moneyLayout.setOnClickListener{
                type = "MONEY"
                moneyLayout.background = ContextCompat.getDrawable(activity!!, R.drawable.text_btn_bg)
                moneyImage.setImageResource(R.drawable.money_checkout_solid_white)
                moneyText.setTextColor(ContextCompat.getColor(activity!!, R.color.reference_button))
                creditLayout.background = ContextCompat.getDrawable(activity!!, R.drawable.payment_type_unselect)
                creditImage.setImageResource(R.drawable.credit_card_solid_black)
                creditText.setTextColor(ContextCompat.getColor(activity!!, R.color.cod_gray))
            }

            builder.setView(alertView)
            // The dialog is created before the Continue and Cancel listeners are set, because both
            // handlers dismiss it.
            val dialog = builder.create()
            continueView.setOnClickListener {
                dialog.dismiss()
                if (type == "CREDIT") {
                    startActivity(Intent(activity as Context?, PurchaseStepsActivity::class.java))
                } else {
                    startActivity(Intent(activity as Context?, ReplenishmentBarcodeActivity::class.java))
                }
            }
            cancelView.setOnClickListener {
                dialog.dismiss()
            }

            val window = dialog.window
            // A transparent window background lets the inflated layout's own background shape
            // show.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }
    }

    /**
     * The add-value buttons get the status drawable, or no background when the status is null; the
     * auto-buy drawable is requested even for a null status.
     */
    private fun changeViewBasedOnStatus() {
       if (activity != null) {
           val lButton = requireView().findViewById<Button>(R.id.add_value)
           val status = ColorUtils.getWalletStatus(context!!)
           lButton?.background = if (status != null) ColorUtils.getBGDrawable(activity!!, status) else null
           requireView().findViewById<Button>(R.id.add_value1)?.background = if (status != null) ColorUtils.getBGDrawable(activity!!, status) else null
           requireView().findViewById<Button>(R.id.auto_buy_button)?.background = ColorUtils.getAutoBuyGDrawable(activity!!, status)
       }
    }

    /**
     * Inner class so getFragment can query the outer fragment's childFragmentManager.
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page and holds the others at
     * STARTED.
     */
    inner class PagerAdapter(val context: GFHomeActivity, private val pager: ViewPager, supportFragmentManager: FragmentManager, payAsYouGo: Boolean) : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Fixed for the adapter's life, which is why the pager setup builds a new adapter instead
         * of switching modes.
         */
        private val payAsYouGo: Boolean

        init {
            this.payAsYouGo = payAsYouGo
        }

        override fun getCount(): Int {
            return if (payAsYouGo) 3 else 2
        }

        /**
         * Passes always sits at 0 and receives this class's name under "customClassName"; history
         * is at 2 with pay-as-you-go and at 1 without. The AccountTicketsMainFragment fallback is
         * reached only for positions past getCount.
         */
        override fun getItem(position: Int): Fragment {
            return if (payAsYouGo)
                when (position) {
                    0 -> {
                        val bundle = Bundle()
                        bundle.putString("customClassName", AccountTicketsMainFragment::class.java.name)
                        Fragment.instantiate(context, GFPassesFragment::class.java.name, bundle) as GFPassesFragment
                    }
                    1 -> Fragment.instantiate(context, GfPayAsYouGoFragment::class.java.name) as GfPayAsYouGoFragment
                    2 -> Fragment.instantiate(context, GfTicketHistoryFragment::class.java.name) as GfTicketHistoryFragment
                    else -> AccountTicketsMainFragment()
                }
            else
                when (position) {
                    0 -> {
                        val bundle = Bundle()
                        bundle.putString("customClassName", AccountTicketsMainFragment::class.java.name)
                        Fragment.instantiate(context, GFPassesFragment::class.java.name, bundle) as GFPassesFragment
                    }
                    1 -> Fragment.instantiate(context, GfTicketHistoryFragment::class.java.name) as GfTicketHistoryFragment
                    else -> AccountTicketsMainFragment()
                }

        }

        /**
         * Titles follow the same position layout as getItem; positions outside it return null.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            var pageTitle: String? = null
            if (payAsYouGo) {
                if (position == 0)
                    pageTitle = context.resources.getString(R.string.tickets)
                else if (position == 1)
                    pageTitle = context.resources.getString(R.string.pay_as_you_go)
                else if (position == 2)
                    pageTitle = context.resources.getString(R.string.ticket_history)
            } else {
                if (position == 0)
                    pageTitle = context.resources.getString(R.string.tickets)
                else if (position == 1)
                    pageTitle = context.resources.getString(R.string.ticket_history)
            }
            return pageTitle
        }

        /**
         * Rebuilds the tag FragmentPagerAdapter assigns, "android:switcher:<pager id>:<item id>";
         * e.g. in two-page mode position 1 has item id 2, so the lookup uses ":2". It returns null
         * for pages not yet instantiated.
         */
        fun getFragment(position: Int): Fragment? {
            val tag = "android:switcher:" + pager.id + ":" + getItemId(position)
            return this@AccountTicketsMainFragment.childFragmentManager.findFragmentByTag(tag)
        }

        /**
         * Three-page mode uses the position as id. Two-page mode maps 0 to 0 and 1 to 2, so
         * history keeps id 2 in both layouts, the existing history fragment is found again by tag,
         * and pay-as-you-go's id 1 never points at history.
         */
        override fun getItemId(position: Int): Long {
            return if (payAsYouGo || position == 0) position.toLong() else TAB_HISTORY_FRAGMENT.toLong()
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed whenever the adapter reports a
         * data change.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    /**
     * For account-based users the first pay-as-you-go value product decides auto-buy: if
     * subscribable it is kept for the auto-buy intent and the button shows, labelled edit_auto_buy
     * when isSubscriptionAvailable is true and setup_auto_buy otherwise; a non-subscribable first
     * product, an empty list or null hides the button. Earlier observers are removed first so
     * repeated calls leave one.
     */
    private fun setAutoBuyVisibility() {
        viewModel.getPayAsYouGoValueProducts()
        viewModel.payAsYouGoProductsToValue.removeObservers(viewLifecycleOwner)
        viewModel.payAsYouGoProductsToValue.observe(viewLifecycleOwner, Observer{products->
            if (products!=null && products .isNotEmpty()) {
                val product = products.get( 0)
                if (product.isSubscribable()) {
                    viewModel.payAsYouGoProductForAutobuy = product
                    val lAutoBuyButton = requireView().findViewById<Button>(R.id.auto_buy_button)
                    if (lAutoBuyButton != null) {
                        lAutoBuyButton.visibility = View.VISIBLE
                        if (isSubscriptionAvailable()) {
                            lAutoBuyButton.text=(getString(R.string.edit_auto_buy))
                        }
                        else  {
                            lAutoBuyButton.text=(getString(R.string.setup_auto_buy))
                        }
                    }
                } else {
                    requireView().findViewById<Button>(R.id.auto_buy_button)?.visibility = View.GONE
                }
            } else {
                requireView().findViewById<Button>(R.id.auto_buy_button)?.visibility = View.GONE
            }
        })
    }

    /**
     * True when any subscription is account-based, Active and has no walletContentsId; a null
     * list, no match or any exception gives false.
     */
    private fun isSubscriptionAvailable() : Boolean{
        try {
            if (viewModel.getSubscriptions() != null) {
                for (lResult in viewModel.getSubscriptions()) {
                    if (lResult.isAccountBased && lResult.status == "Active" && lResult.walletContentsId == null) {
                        return true
                    }
                }
            }
        } catch (e : Exception) {
        }
        return false
    }
    /**
     * Card-based auto-buy shows only when the wallet is subscribable and a pay-as-you-go product
     * is available; the label reads edit_auto_buy when an Active subscription targets this wallet,
     * otherwise setup_auto_buy.
     */
    private fun setAutoBuyVisibilityForCardBased(lWalletContents: WalletContents) {
        if (lWalletContents.isSubscribable) {
            val lAutoBuyButton = requireView().findViewById<Button>(R.id.auto_buy_button)
            if (lAutoBuyButton != null) {
                if (viewModel.isPayAsYouGoProductAvailable()) {
                    lAutoBuyButton.visibility = View.VISIBLE
                    if(isWalletContentHaveSubscription(lWalletContents))
                        lAutoBuyButton.text=(getString(R.string.edit_auto_buy))
                    else
                        lAutoBuyButton.text=(getString(R.string.setup_auto_buy))
                } else {
                    lAutoBuyButton.visibility = View.GONE
                }
            }
        } else {
            requireView().findViewById<Button>(R.id.auto_buy_button)?.visibility = View.GONE
        }
    }

    /**
     * Matches an Active subscription whose walletContentsId equals the wallet identifier converted
     * to Int, e.g. identifier 1042 matches walletContentsId 1042; any exception during the check
     * gives false.
     */
    private fun isWalletContentHaveSubscription(lWalletContents:WalletContents) : Boolean{
        try {
            if (viewModel.getSubscriptions() != null) {
                for (lResult in viewModel.getSubscriptions()) {
                    if (lResult.status == "Active" && lResult.walletContentsId == lWalletContents.identifier?.toInt()) {
                        return true
                    }
                }
            }
        } catch (e : Exception) {
        }
        return false
    }

    /**
     * Shown for every offline tap on the purchase and auto-buy actions; Close just dismisses it.
     */
    private fun showOfflinePopup() {
        AlertDialog.Builder(context).setTitle(resources.getString(R.string.error))
                .setMessage(resources.getString(R.string.page_unavailable))
                .setNegativeButton(resources.getString(R.string.close)) { dialog, _ -> dialog.dismiss() }.show()
    }
}
