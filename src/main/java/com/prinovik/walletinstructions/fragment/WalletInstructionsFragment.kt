/*
 * Decides, once the screen opens, whether the user creates a new wallet, retrieves an existing one
 * or goes straight to the home screen. onViewCreated wires view model observers, and sessionAuth
 * starts the wallet lookup whose result flows into handleResponse. handleResponse branches on
 * stored DataPreference values and the wallet lists held in MVVMUtilities. The create button,
 * wallet creation and wallet assignment all report back through LiveData observers. Every
 * successful path ends in goToHomeActivity, which may load products before it navigates.
 */
package com.prinovik.walletinstructions.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prinovik.base.BaseActivity
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.helpers.FontManager
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.prinovik.utils.EMOJI_FILTER
import com.prinovik.utils.MVVMUtilities
import com.prinovik.utils.Utilities
import com.prinovik.walletinstructions.RetrieveWalletListActivity
import com.prinovik.walletinstructions.WalletInstructionsActivity
import com.prinovik.walletinstructions.model.CreateWalletRequest
import com.prinovik.walletinstructions.model.RetrieveWalletIdResponse
import com.prinovik.walletinstructions.viewmodel.WalletInstructionViewModel

import org.cdta.iride.R

/**
 * The host activity must be a BaseActivity, and for the connectivity checks an MVVMBaseActivity,
 * because every cast below assumes so and would throw otherwise.
 */
class WalletInstructionsFragment : TaggedFragment() {

    private lateinit var viewModel: WalletInstructionViewModel
    /**
     * Read from the "create_type" extra only when the host is WalletInstructionsActivity; null
     * makes sessionAuth look up existing wallets, any other value shows the creation form at once.
     */
    private var activityType: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wallet_instructions, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment and built by the host's factory. The progress
        // dialog shown here stays up until the loader observer or a create or assign response
        // dismisses it.
        viewModel = ViewModelProviders.of(
            this, (activity as BaseActivity).viewModelFactory
        ).get(WalletInstructionViewModel::class.java)
        (activity as BaseActivity).showProgressDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity is WalletInstructionsActivity){
            activityType = activity!!.intent.getStringExtra("create_type")
        }

        // The wallet container gets the icon font, and the header, button and description get text
        // fonts.
        FontManager.markAsIconContainer(requireView().findViewById(R.id.walletLinear),
            FontManager.getTypeface(activity!!, "fonts/fontawesome-webfont.ttf"))
        FontManager.markAsIconContainer(requireView().findViewById(R.id.header),
            FontManager.getTypeface(activity!!, "fonts/Montserrat-Regular_0.ttf"))
        FontManager.markAsIconContainer(requireView().findViewById(R.id.create_card),
            FontManager.getTypeface(activity!!, "fonts/Montserrat-Regular_0.ttf"))
        requireView().findViewById<TextView>(R.id.description).setText(resources.getString(R.string.create_wallet_text_on_screen))
        FontManager.markAsIconContainer(requireView().findViewById(R.id.description),
            FontManager.getTypeface(activity!!, "fonts/OpenSans-Regular_0.ttf"))

        // Each retrieved wallet list is routed through handleResponse, which picks the next
        // screen.
        viewModel.walletResponse.observe(viewLifecycleOwner, Observer {
            handleResponse(it)
        })

        // Wallet names reject emoji and are cut to 24 characters.
        requireView().findViewById<EditText>(R.id.name_edit).filters =  arrayOf(EMOJI_FILTER, InputFilter.LengthFilter(24) )

        // A click only signals the view model; the createWalletClicked observer below performs the
        // creation.
        requireView().findViewById<Button>(R.id.create_card).setOnClickListener {
            (activity as BaseActivity).showProgressDialog()
            viewModel.createWalletClicked()
        }

        // Creation runs only for a true value and only when the host reports a connection.
        viewModel.createWalletClicked.observe(viewLifecycleOwner, Observer { clicked ->
            if(clicked == true){
                if ((activity!! as MVVMBaseActivity).showIsConnected()){
                    createWallet()
                }
            }
        })

        // Creation and assignment both end the same way: the progress dialog is dismissed and the
        // user is routed home.
        viewModel.createWalletResponse.observe(viewLifecycleOwner, Observer {
            (activity as BaseActivity).dismissProgressDialog()
            goToHomeActivity()
        })

        viewModel.assignWalletResponse.observe(viewLifecycleOwner, Observer {
            (activity as BaseActivity).dismissProgressDialog()
            goToHomeActivity()
        })

        // Without a connection sessionAuth is skipped, so no wallet lookup starts.
        if (((activity!!) as MVVMBaseActivity).showIsConnected()) {
            sessionAuth()
        }

        viewModel.loader.observe(viewLifecycleOwner, Observer {
            // A null loader value leaves the progress dialog as it is.
            if (it != null) {
                if (it) {
                    (activity as BaseActivity).showProgressDialog()
                } else {
                    (activity as BaseActivity).dismissProgressDialog()
                }
            }
        })

        viewModel.error.observe(viewLifecycleOwner, Observer {
            if(it!=null){
                // Any non-null error wipes all stored preference data before the alert appears.
                DataPreference.removePreferenceData(requireContext())
                (activity as BaseActivity).showAlertDialog(
                    getString(R.string.error), it)
            }
        })
    }

    /**
     * An empty result shows the form and then lets canCreateMoreWallets decide whether creation is
     * allowed. With wallets present, the stored "confirm_device_id" chooses the path: "NO_CARD" or
     * the literal text "null" means retrieval is considered, and any other value goes straight
     * home.
     */
    private fun handleResponse(walletResponse: RetrieveWalletIdResponse?) {
            if (walletResponse!!.result.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.walletLinear).visibility = View.VISIBLE
                canCreateMoreWallets()
            } else {
                if (DataPreference.readData(
                        activity!!,
                        "confirm_device_id"
                    ) == "NO_CARD" || DataPreference.readData(activity!!, "confirm_device_id") == "null"
                ) {

                    // Matching ignores case, so a stored "account-based" account type still takes
                    // the list path.
                    if (DataPreference.readData(
                            activity!!,
                            "account_Type"
                        ).equals("Account-Based", true)
                        || DataPreference.readData(
                            activity!!,
                            "profile_type"
                        ).equals("ACCOUNT_BASED", true)
                    ){
                        if(MVVMUtilities.retrievableWalletList!!.isNotEmpty()){
                            startActivity(Intent(activity, RetrieveWalletListActivity::class.java))
                        }else{
                            canCreateMoreWallets()
                        }
                    }else{
                        // Here the emptiness check uses retrievableWalletList, but the wallet
                        // passed on is the first entry of retrieveWalletList.
                        if (MVVMUtilities.retrievableWalletList!!.isNotEmpty()) {
                            checkWalletType(
                                activity!!,
                                MVVMUtilities.retrieveWalletList!!.get(0)
                            )
                        } else {
                            canCreateMoreWallets()
                        }
                    }
                } else {
                    goToHomeActivity()
                }
            }
    }

    /**
     * A wallet with no deviceId can be claimed through the retrieve dialog. A wallet bound to a
     * device is offered only when farecode is 1 and "canRetrieveOtherDeviceWallets" is set. In
     * that case it becomes the only entry of retrievableWalletList before the list screen opens.
     * Any other case shows the error dialog.
     */
    private fun checkWalletType(context: Context, matchedWallet: RetrieveWalletIdResponse.Result) {
        val isEnabled =
            DataPreference.readDataBoolean(
                context,
                "canRetrieveOtherDeviceWallets"
            )
        if (matchedWallet.deviceId == null) {
            showRetrieveDialog(matchedWallet)
        } else if (matchedWallet.deviceId != null && matchedWallet.farecode == 1 && isEnabled) {
            val list = arrayListOf<RetrieveWalletIdResponse.Result>()
            list.add(matchedWallet)
            MVVMUtilities.retrievableWalletList = list

            activity!!.finish()
            startActivity(Intent(context, RetrieveWalletListActivity::class.java))
        } else {
            showAssignedErrorDialog()
        }
    }

    private fun sessionAuth() {
        (activity as BaseActivity).authViewModel.doGetSecondAuth()
        // A null activityType looks up wallets by the stored email; otherwise the form is shown
        // without a lookup.
        if(activityType == null){
            viewModel.retrieveWallet(
                DataPreference.readData(
                    context,
                    "email"
                )
            )
        }else{
            requireView().findViewById<LinearLayout>(R.id.walletLinear).visibility = View.VISIBLE
        }
    }

    private fun createWallet() {
        var walletName = requireView().findViewById<EditText>(R.id.name_edit).text.toString()
        // An empty name falls back to "Wallet".
        if (TextUtils.isEmpty(walletName))
            walletName = "Wallet"

        // The request pairs this device's id with the stored "user_id".
        val deviceId = Utilities.getDeviceId(context!!)
        val userId = DataPreference
            .readData(context!!, "user_id")

        val createWalletRequest =
            CreateWalletRequest(
                deviceId,
                walletName,
                userId
            )

        viewModel.createWallet(
            createWalletRequest
        )
    }

    private fun showAssignedErrorDialog() {
        // Server help text under "error_retrieve_wallet" takes priority, and the string resource
        // is used when it is null or empty.
        val errorMessage = (activity as BaseActivity).helpTextResponse?.getHelpTextName("error_retrieve_wallet")
        val messageToShow = if(errorMessage.isNullOrEmpty()) getString(R.string.assigned_to_other_device_message) else errorMessage
        AlertDialog.Builder(
            activity
        )
            .setTitle(getString(R.string.error))
            .setMessage(messageToShow)
            .setCancelable(false)
            .setPositiveButton(R.string.close
            ) { dialog, which ->
                //Log out and go back to the home screen
                DataPreference.removePreferenceData(activity!!)

                val intent = Intent(activity, GFHomeActivity::class.java)
                // Clearing the task together with the wiped preferences leaves no earlier screen
                // to return to.
                intent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                startActivity(intent)
                activity!!.finish()

            }
            .show()
    }

    /**
     * The dialog cannot be cancelled by touching outside it, so the user must choose. Retrieve
     * assigns the wallet to this device, and the assignWalletResponse observer then routes home;
     * Cancel closes the host activity.
     */
    private fun showRetrieveDialog(currentWallet: RetrieveWalletIdResponse.Result) {
        AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.retrieve_wallet))
            .setMessage(context!!.resources.getString(R.string.retrieve_wallet_popup_text))
            .setCancelable(false)
            .setPositiveButton(resources.getString(R.string.retrieve)) { dialog, id ->
                (activity as BaseActivity).showProgressDialog()
                viewModel.assignWalletToDevice(currentWallet)
            }
            .setNegativeButton(resources.getString(R.string.cancel)) { dialog, id ->
                dialog.dismiss()
                activity?.finish()
            }
            .show()
    }

    private fun canCreateMoreWallets() {
        // When the stored flag is false, a dialog that can only lead home replaces the form;
        // otherwise the form is shown.
        val canCreateWallets = DataPreference.readDataBoolean(
            activity!!,
            "canCreateMoreWallets "
        )
        if (!canCreateWallets) {

            AlertDialog.Builder(
                activity!!
            )
                .setTitle(resources.getString(R.string.wallet_creation_alert))
                .setMessage(resources.getString(R.string.cannot_create_wallet))
                .setPositiveButton(resources.getString(R.string.close)
                ) { dialog, which ->
                    goToHomeActivity()
                    // Dismissing after goToHomeActivity is harmless when the host is already
                    // finishing.
                    dialog.dismiss()
                }
                .setCancelable(false).create().show()
        } else {
            requireView().findViewById<LinearLayout>(R.id.walletLinear).visibility = View.VISIBLE
        }

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing home screen in the back stack instead of stacking
     * a new one.
     */
    private fun goToHomeActivity() {
        val intent = Intent(activity, GFHomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // A stored "walletId" other than "No_Data_Assigned" (case ignored) triggers a product
        // fetch first. Navigation then waits for productResponse; with no wallet the user is sent
        // home at once.
        if(!DataPreference.readData(
                context,
                "walletId"
            ).equals("No_Data_Assigned", true)){
            val walletId = DataPreference.readData(
                context,
                "walletId"
            )
            viewModel.getProducts(walletId)
            // The observer is added on every call, so each emission after the first product load
            // also starts the home screen.
            viewModel.productResponse.observe(viewLifecycleOwner, Observer {
                startActivity(intent)
                activity?.finish()
            })
        }else{
            startActivity(intent)
            activity?.finish()
        }

    }

}
