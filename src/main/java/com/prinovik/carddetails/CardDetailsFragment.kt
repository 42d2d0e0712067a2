/*
 * Shows one transit card's details and lets the user release the card from this device, with its
 * pay-as-you-go loyalty counters and an entry to the advanced fare cap screen. onViewCreated gets
 * an activity-scoped CardDetailsViewModel, fills text views from its LiveData, and asks it for
 * pay-as-you-go products, whose result decides whether the bonus and capped rows show and what
 * initLoyalty writes into them. The transfer button branches on the stored wallet status: one
 * status leads to a password dialog that calls releaseWallet, and the other shows an expiry
 * notice. The release response or error comes back through the observers registered earlier in
 * onViewCreated. The back icon is shown when the view is created and the hamburger icon is
 * restored in onDestroy.
 */
package com.prinovik.carddetails

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.fare_cap.FarecapDetailsFragment
import com.prinovik.fare_cap.RoomDbHelper
import com.prinovik.purchase.models.Products
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.tripplanning.ui.HideShowIconInterface
import com.prinovik.utils.ColorUtils
import com.prinovik.utils.DataPreference
import com.prinovik.utils.Utilities
import com.microsoft.appcenter.analytics.Analytics

import org.cdta.iride.R

class CardDetailsFragment : TaggedFragment() {

    /**
     * Set in onViewCreated, so it must not be touched before then; it is scoped to the host
     * activity, so other fragments of that activity share the same instance and its LiveData
     * values.
     */
    lateinit var viewModel: CardDetailsViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_card_details, container, false)
    }

    override fun onResume() {
        // Assumes the host is a BaseActivity; any other host fails on the cast.
        super.onResume()
        (activity as BaseActivity).resumePreviousState = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HideShowIconInterface?)?.showBackIcon()
        // Because the provider is keyed to requireActivity(), a recreated fragment gets the
        // existing view model back, and observers registered below receive each LiveData's last
        // value at once.
        viewModel = ViewModelProviders.of(
            requireActivity(),
            (requireActivity() as BaseActivity).viewModelFactory
        )
            .get(CardDetailsViewModel::class.java)

        // Only wallets in status "2" or "7" may be transferred
        val walletStatus = ColorUtils.getWalletStatus(requireContext())
        if (!walletStatus.equals("2", true) && !walletStatus.equals("7", true)
        ) {
            // A disabled button delivers no clicks, so the listener set further down only runs for
            // the two allowed statuses.
            requireView().findViewById<Button>(R.id.transfer_card).isEnabled = false
            requireView().findViewById<Button>(R.id.transfer_card)
                .background = requireActivity().resources.getDrawable(R.drawable.radius_inactive)
        }
        // The email, walletId, cardName and cardType observers each copy their value straight into
        // one TextView and do nothing else.
        viewModel.email.observe(viewLifecycleOwner, {
            val earningsValue = requireView().findViewById<TextView>(R.id.account)
            earningsValue.text = it
        })
        viewModel.walletId.observe(viewLifecycleOwner, {
            val earningsValue = requireView().findViewById<TextView>(R.id.card_number)
            earningsValue.text = it
        })
        viewModel.cardName.observe(viewLifecycleOwner, {
            val earningsValue = requireView().findViewById<TextView>(R.id.nickname)
            earningsValue.text = it
        })
        viewModel.cardType.observe(viewLifecycleOwner, {
            val earningsValue = requireView().findViewById<TextView>(R.id.type)
            earningsValue.text = it
        })

        // On a successful release, stored preferences are cleared and Utilities.isCardTransfer is
        // set before GFHomeActivity starts. The current activity is then finished, so the user
        // cannot go back to this card.
        viewModel.getReleaseWalletResponse().observe(viewLifecycleOwner) {
            DataPreference.removePreferenceData(requireContext())
            Utilities.isCardTransfer = true
            val intent = Intent(context, GFHomeActivity::class.java)
            startActivity(intent)
            requireActivity().finish()
        }
        // Closes the progress dialog opened in showAlertDialog. It shows the
        // "error_wallet_release" help text when that text is non-empty, and otherwise the error
        // value itself.
        viewModel.error.observe(viewLifecycleOwner, {
            (requireActivity() as BaseActivity).dismissProgressDialog()
            val arr =
                (requireActivity() as BaseActivity).helpTextResponse?.getHelpTextName("error_wallet_release")
            AlertDialog.Builder(activity)
            .setTitle("Wallet Release")
            .setMessage(
                if (arr.isNullOrEmpty()) it else arr
            )
            .setNegativeButton(R.string.close) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
        })

        requireView().findViewById<Button>(R.id.transfer_card).setOnClickListener {
            // Status "2" opens the password dialog and "7" the expiry notice; any other value does
            // nothing.
            when (ColorUtils.getWalletStatus(requireContext())) {
                "2" -> showAlertDialog()
                "7" -> showExpiryDialog()
            }

        }

        requireView().findViewById<Button>(R.id.add_to_account).setOnClickListener {
            val builder = AlertDialog.Builder(context)
            val inflater = layoutInflater
            // The builder adds no buttons, so this dialog only shows the inflated layout.
            builder.setView(inflater.inflate(R.layout.unassign_alert_view, null))


            val dialog = builder.create()
            // A transparent window background lets the inflated layout's own background and shape
            // show instead of the default dialog frame.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        }

        // The request is made before the observer is attached; since LiveData keeps its last
        // value, the observer still receives the result.
        viewModel.getPayAsYouGoProducts_2()
        viewModel.payAsYouGoProducts.observe(viewLifecycleOwner, {
            // A null or empty product list hides both loyalty rows and their dividers; otherwise
            // they are shown and filled.
            if (it != null && it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.bonus_layout)?.visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.capped_layout)?.visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.capped_divider)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.bonus_divider)?.visibility = View.VISIBLE

                // These run before initLoyalty, which reads viewModel.cappedRideData and
                // bonusRideData keyed by ticket id.
                viewModel.getAllCappedRide(it)
                viewModel.getAllBonusRide(it)
                initLoyalty(it)
            } else {
                requireView().findViewById<LinearLayout>(R.id.bonus_layout)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.capped_layout)?.visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.capped_divider)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.bonus_divider)?.visibility = View.GONE
            }

        })

        // For "Account-Based" accounts the fare cap row is shown only when the Room threshold
        // count is above zero. A null context counts as 0, and with a count of 0 the row keeps its
        // layout default. Every other account type hides it explicitly.
        if (DataPreference.readData(requireActivity(), "account_Type") == "Account-Based") {
            if ((context?.let { RoomDbHelper(it) }?.getThresholdCount() ?: 0) > 0) {
                requireView().findViewById<LinearLayout>(R.id.advanced_fare_cap_layout).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.cappedView).visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.advanced_fare_cap_layout).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.cappedView).visibility = View.GONE
        }

        // Logs an analytics event and then shows FarecapDetailsFragment as a dialog in the parent
        // fragment manager.
        requireView().findViewById<LinearLayout>(R.id.advanced_fare_cap_layout).setOnClickListener {
            Analytics.trackEvent("PassesAdvancedCap")
            val newFragment = FarecapDetailsFragment()
            newFragment.show(parentFragmentManager, "FarecapDetailsFragment")
        }
    }

    override fun onDestroy() {
        // Undoes the showBackIcon call made in onViewCreated.
        super.onDestroy()
        (activity as HideShowIconInterface?)?.showHamburgerIcon()
    }

    private fun showExpiryDialog() {
        // The Close listener is empty because AlertDialog buttons dismiss the dialog on their own.
        AlertDialog.Builder(activity)
            .setTitle("Alert")
            .setMessage(requireActivity().resources.getString(R.string.non_active_wallet_message_transfer))
            .setNegativeButton(
                "Close"
            ) { _, _ ->
            }.show()
    }

    private fun showAlertDialog() {
        // A walletId of "No_Data_Assigned" means the card has no account, so the else branch
        // explains that assignment is required instead of asking for a password.
        if (DataPreference.readData(requireActivity(), "walletId") != "No_Data_Assigned") {
            val builder = AlertDialog.Builder(activity)
            val inflater = requireActivity().layoutInflater
            val dialogView: View = inflater.inflate(R.layout.dialog_accounts, null)
            builder.setView(dialogView)

            val statusTextView: TextView = dialogView.findViewById<View>(R.id.optional_info) as TextView
            // The message names the stored email, so the user knows which account's password is
            // expected.
            statusTextView.text = "Enter the password for ${
                DataPreference.readData(
                    requireActivity(),
                    "email"
                )
            } to view cards assigned to this account.\n\nOnce the password is verified, this card will be released from this device and you will no longer have access to it until you select a device in which to store the card.\n\nYou will also be auto logged out from your account"

            statusTextView.visibility = View.VISIBLE
            val passwordEditText: EditText = dialogView.findViewById<View>(R.id.password_edit) as EditText

            builder.setTitle("View Card Management")
            // The entered text is checked in order. Empty text shows "Please Enter Password", and
            // a mismatch with the stored "password" preference shows "Invalid Password". A match
            // while offline shows the connectivity error. A match while online shows the progress
            // dialog and calls releaseWallet with the stored walletId, and the outcome arrives
            // through the response and error observers.
            builder.setPositiveButton("Verify") { di, id ->
                val password: String = passwordEditText.getText().toString()
                if (!TextUtils.isEmpty(password)) {
                    if (password == DataPreference.readData(requireActivity(), "password")) {
                        if ((requireActivity() as BaseActivity).isConnected()) {
                            Analytics.trackEvent("PassesWalletRelease")
                            (requireActivity() as BaseActivity).showProgressDialog()
                            viewModel.releaseWallet(
                                DataPreference.readData(
                                    requireContext(),
                                    "walletId"
                                )
                            )
                        } else {
                            AlertDialog.Builder(activity)
                                .setTitle(this.resources.getString(R.string.generic_error_title))
                                .setMessage(this.resources.getString(R.string.connectivity_disabled_msg))
                                .setPositiveButton(R.string.close) { dialog, _ ->
                                    dialog.dismiss()
                                }.show()
                        }
                    } else {
                        AlertDialog.Builder(activity)
                            .setTitle(R.string.password)
                            .setMessage("Invalid Password")
                            .setPositiveButton(R.string.close) { dialog, _ ->
                                dialog.dismiss()
                            }.show()
                    }
                } else {
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.password)
                        .setMessage("Please Enter Password")
                        .setPositiveButton(R.string.close) { dialog, _ ->
                            dialog.dismiss()
                        }.show()
                }
                // The password dialog closes in every branch, so after a wrong or empty entry the
                // user must tap transfer again.
                di.dismiss()
            }
            builder.setNegativeButton(R.string.cancel) { dialog, id ->
                dialog.dismiss()
            }
            val ad = builder.create()
            ad.show()
        } else {
            AlertDialog.Builder(activity)
                .setTitle(R.string.account_assignment)
                .setMessage("Your card must first be assigned to an account before it can be transferred to another device.")
                .setNegativeButton(R.string.close) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }
    }

    /**
     * Builds one multi-line text for the bonus counter and one for the capped counter. Each
     * product adds a description line and a value line to both texts.
     */
    private fun initLoyalty(loyaltyProduct: List<Products>) {
        try {
            if (requireView().findViewById<TextView>(R.id.bonus_counter) != null) {
                // Both counters start as "N/A", so any early return below leaves them showing
                // that.
                requireView().findViewById<TextView>(R.id.bonus_counter).text = "N/A"
                requireView().findViewById<TextView>(R.id.capped_counter).text = "N/A"

                val cappedObj = Utilities.getLoyaltyJson(
                    requireActivity(),
                    "capped_ride_json"
                )
                val bonusObj =
                    Utilities.getLoyaltyJson(
                        requireActivity(),
                        "bonus_ride_json"
                    )

                // Returns when neither loyalty JSON is stored, or when neither bonus nor capped
                // rides apply.
                if (cappedObj == null && bonusObj == null) return
                if (!viewModel.isBonusApplied(viewModel.bonusObject) && !viewModel.isCappedApplied(
                        viewModel.cappedObject
                    )
                ) return

                var cappedRideCount = ""
                var bonusRideCount = ""

                for (products in loyaltyProduct) {
                    // A product with a price of 0, or with neither loyalty flag, gets "N/A" under
                    // its description in both texts.
                    if (products.getPrice() != 0f && (products.isBonusRideEnabled() || products.isCappedRideEnabled())) {
                        if (products.isBonusRideEnabled()) {
                            bonusRideCount += (products.getProductDescription()) + "\n"
                            // The count is clamped to the limit. For example, with a limit of 5,
                            // seven recorded rides show "5/5" and three show "3/5".
                            bonusRideCount += if (viewModel.bonusRideData[products.getTicketId()]?.size!! > viewModel.getBonusMaxLimit()) {
                                "${viewModel.getBonusMaxLimit()}/${viewModel.getBonusMaxLimit()}"
                            } else {
                                "${viewModel.bonusRideData[products.getTicketId()]?.size}/${viewModel.getBonusMaxLimit()}"
                            } + "\n"
                        } else {
                            bonusRideCount += (products.getProductDescription()) + "\n"
                            bonusRideCount += "N/A" + "\n"
                        }

                        if (products.isCappedRideEnabled()) {
                            cappedRideCount += (products.getProductDescription()) + "\n"
                            // Uses the same clamping as the bonus line, but with cappedRideData
                            // and getCappedMaxLimit.
                            cappedRideCount += if (viewModel.cappedRideData[products.getTicketId()]?.size!! > viewModel.getCappedMaxLimit()) {
                                "${viewModel.getCappedMaxLimit()}/${viewModel.getCappedMaxLimit()}"
                            } else {
                                "${viewModel.cappedRideData[products.getTicketId()]?.size}/${viewModel.getCappedMaxLimit()}"
                            } + "\n"
                        } else {
                            cappedRideCount += (products.getProductDescription()) + "\n"
                            cappedRideCount += "N/A" + "\n"
                        }
                    } else {
                        bonusRideCount += (products.getProductDescription()) + "\n"
                        bonusRideCount += "N/A" + "\n"
                        cappedRideCount += (products.getProductDescription()) + "\n"
                        cappedRideCount += "N/A" + "\n"
                    }

                }

                // If capped rides do not apply, the whole per-product text is replaced by a single
                // "N/A".
                cappedRideCount = if (!viewModel.isCappedApplied(viewModel.cappedObject)) {
                    "N/A"
                } else {
                    cappedRideCount

                }
                requireView().findViewById<TextView>(R.id.capped_counter).text = cappedRideCount

                // Works the same way as the capped case: the per-product text is kept only while
                // the bonus applies.
                bonusRideCount = if (viewModel.isBonusApplied(viewModel.bonusObject)) {
                    bonusRideCount
                } else {
                    "N/A"

                }
                requireView().findViewById<TextView>(R.id.bonus_counter).text = bonusRideCount
            }
        } catch (e: IllegalStateException) {
            // The IllegalStateException comes from requireView() or requireActivity() when the
            // fragment is no longer attached. It is printed and the counters are left as they
            // were.
            e.printStackTrace()
        }
    }

}
