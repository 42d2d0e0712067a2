/*
 * Lets the user set up, edit or stop an automatic repurchase (autobuy) for one item: a wallet item
 * passed as "INTENT_DATA" or a product passed as "PRODUCTS_DATA". Each onResume asks the view
 * model for the last-used card, and that answer or its error starts a subscription-list fetch. The
 * fetched list is matched to the item and drawn by displayData. Save calls createSubscription when
 * no matching subscription is known, or editSubscriptions when one is. Results come back through
 * the view model's response and error feeds and are shown in dialogs. The fields result, userCard
 * and selectedDate are shared between these callbacks, so the request builders depend on that
 * fetch chain having run first.
 */
package com.prinovik.autobuy

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.CreateSubscriptionRequest
import com.prinovik.autobuy.model.Result
import com.prinovik.autobuy.model.SubscriptionResponse
import com.prinovik.autobuy.viewmodel.AutoBuySettingViewModel
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.utils.Constants
import com.prinovik.utils.DataPreference
import com.prinovik.utils.NetworkUtils
import com.prinovik.utils.Utilities

import kotlinx.android.synthetic.main.activity_gfauto_buy_setting.*
import org.cdta.iride.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

private fun String.getDoubleValue(): Double{
    return this.replace("$","").replace(" ","").toDouble()
}

class GFAutoBuySettingActivity : BaseActivity() {

    /**
     * Assigned in onCreate. StopAutoBuyConfirmListener reads it from outside this class, which is
     * why it is not private.
     */
    internal lateinit var viewModel: AutoBuySettingViewModel
    /**
     * Expiry date as "yyyy-MM-dd". It is set by the date picker or copied from a matched
     * subscription. Null means no date has been chosen, and both createSubscription overloads
     * reject that.
     */
    private var selectedDate: String? = null
    private var selectedCard: Card? = null
    /**
     * Wallet item from the launching intent. Whenever its identifier is non-null, it takes
     * precedence over product on every branch of this class.
     */
    var walletContents: WalletContents? = null
    /**
     * The active subscription matched to the item. It is set each time a non-empty subscription
     * list arrives. When non-null, Save takes the edit path, and StopAutoBuyConfirmListener uses
     * its subscriptionId.
     */
    internal var result: Result? = null
    /**
     * Last-used card delivered by the view model. New subscriptions always use it. Edits use it
     * only after the payment page has returned RESULT_OK.
     */
    private var userCard: Card? = null
    /**
     * Item name placed in the success messages of showResponseToUser.
     */
    private var selectedProductName: String? = null
    private var product: Products? = null

    /**
     * Filled from the "account_balance" preference in displayData. It is displayed only for a
     * product-based stored-value item.
     */
    private var currentBalance = 0.0f
    /**
     * Upper bound for the autobuy amount. onCreate replaces it with the "account_balance_limit"
     * preference when that text parses as a whole number.
     */
    private var maxPurchaseValue = 500.0f

    override fun logActivityName() = javaClass.simpleName

    /**
     * No fragment pane is used, because the content comes from the layout set in onCreate.
     */
    override fun onCreatePane(): TaggedFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gfauto_buy_setting)

        // The view model is scoped to this activity, so its LiveData survives configuration
        // changes.
        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(AutoBuySettingViewModel::class.java)
        if (intent.hasExtra("INTENT_DATA")) {
            walletContents = intent.getParcelableExtra<WalletContents>("INTENT_DATA")
        }

        // Starts false so that edits keep the subscription's own card until onActivityResult
        // reports a successful payment change.
        viewModel.addOrChangePaymentSelected.value = false

        if (intent.hasExtra("PRODUCTS_DATA")) {
            product = intent.getParcelableExtra("PRODUCTS_DATA")
        }
        // The wallet item's description wins over the product's ticket-type description. If
        // neither is present, the name stays null.
        if (walletContents?.identifier != null) {
            selectedProductName = walletContents?.description
        } else if (product?.getProductId() != null) {
            selectedProductName = product?.getTicketTypeDescription()
        }
        // The preference is parsed with toLong, so decimal text such as "250.5" throws, as does
        // missing or non-numeric text. In each of those cases the default of 500 is kept.
        try {
            maxPurchaseValue =
                DataPreference.readData(this, "account_balance_limit").toLong()
                    .toFloat()
        } catch (e: Exception) {
        }
        cancel_button.setOnClickListener { finish() }
        // StopAutoBuyClickListener shows a confirmation dialog before anything is deleted.
        stop_autobuy_button.setOnClickListener(StopAutoBuyClickListener(this))
        save_autobuy.setOnClickListener {

            // When offline, the only thing Save does is show the network error.
            if (NetworkUtils(this).isConnectedToInternet()) {
                // A matched subscription means the settings are resent as an edit under its
                // subscriptionId. Otherwise a new subscription is created.
                if (result != null) {
                    val createSubscriptionRequest = if (walletContents?.identifier != null) {
                        editSubscriptions(walletContents!!)
                    } else if (product != null) {
                        editSubscriptions(product!!)
                    } else null

                    // A null request means the builder has already shown an alert explaining why,
                    // so nothing is sent.
                    if (createSubscriptionRequest != null)
                        viewModel.editOrCreateSubscription(
                            createSubscriptionRequest,
                            resources.getString(R.string.tenant),
                            result?.subscriptionId.toString()
                        )
                } else {
                    val createSubscriptionRequest = if (walletContents?.identifier != null) {
                        createSubscription(walletContents!!)
                    } else if (product != null) {
                        createSubscription(product!!)
                    } else null
                    if (createSubscriptionRequest != null) {
                        // The button stays disabled until the subscriptionResponse or error
                        // observer re-enables it. This means a second tap cannot send another
                        // create while one is pending.
                        save_autobuy.isEnabled = false
                        viewModel.editOrCreateSubscription(
                            createSubscriptionRequest,
                            resources.getString(R.string.tenant)
                        )
                    }
                }
            } else {
                displayAlertDialog(getString(R.string.network_error))
            }
        }

        // The request code must match the check in onActivityResult.
        add_or_change_payment?.setOnClickListener {
            // The request code must match the check in onActivityResult.
            startActivityForResult(
                Intent(this, AddORChangePaymentActivity::class.java),
                Constants.CHANGE_PAYMENT_REQUEST_CODE
            )
        }

        // An empty list draws the screen with no subscription. A non-empty list picks the first
        // match, which may be null, and draws with it. An empty list does not clear a result found
        // earlier.
        viewModel.subscriptionList.observe(this, Observer { results ->
            if (results != null) {
                if (results.isEmpty()) {
                    displayData(walletContents, null)
                } else {
                    result = if (walletContents?.identifier != null) {
                        getMatchingSubscription(results, walletContents!!)
                    } else {
                        // Reached whenever walletContents has no identifier, so product must be
                        // present here.
                        getMatchingSubscription(results, product!!)
                    }
                    displayData(walletContents, result)
                }
            }
        })

        // The card is stored only when present, but the subscription list is fetched after every
        // card answer. This keeps the card lookup and the list fetch in that order.
        viewModel.usedCardsResponse.observe(this, Observer {
            if (it != null) {
                userCard = it

            }

            viewModel.getSubscriptionList(resources.getString(R.string.tenant))
        })

        // Shows the progress bar while the view model reports loading. A null value would throw at
        // the !! operator.
        viewModel.loader.observe(this, Observer {
            findViewById<ProgressBar>(R.id.progressBar).visibility =
                if (it!!)
                    View.VISIBLE
                else
                    View.GONE
        })

        // Type 1 marks a create or edit answer. Its OK button then re-fetches the list.
        viewModel.subscriptionResponse.observe(this, Observer {
            if (it != null) {
                save_autobuy.isEnabled = true
                showResponseToUser(it, 1)
            }
        })

        // Type 2 marks a delete answer. Its OK button then closes this screen.
        viewModel.deleteSubscriptionResponse.observe(this, Observer {
            if (it != null) {
                showResponseToUser(it, 2)
            }
        })

        // Errors re-enable Save, which the create path disabled.
        viewModel.error.observe(this, Observer {
            if (it != null) {
                save_autobuy.isEnabled = true
                displayAlertDialog(it)
            }
        })
        // A failed card lookup still continues to the subscription fetch, so the screen is drawn
        // without a card.
        viewModel.lastUsedCardError.observe(this, Observer {
            viewModel.getSubscriptionList(resources.getString(R.string.tenant))
        })

        // The amount field always starts with the "$ " prefix, and the cursor is moved to the end
        // so typing follows the prefix.
        auto_buy_amount.findViewById<EditText>(R.id.value_et).setText("$ ")
        Selection.setSelection(
            auto_buy_amount.findViewById<EditText>(R.id.value_et).text as Spannable,
            auto_buy_amount.findViewById<EditText>(R.id.value_et).text.length
        )
        auto_buy_amount.findViewById<EditText>(R.id.value_et)
            .addTextChangedListener(object : TextWatcher {
                // If the prefix was deleted, the field is reset to just "$ ", which also drops any
                // digits. Then anything past two decimals is cut off without rounding. For
                // example, "$ 7.999" splits into ["7", "999"] and becomes "$ 7.99". Each setText
                // runs this watcher again, and the second pass stops because the text already
                // passes both checks.
                override fun afterTextChanged(s: Editable) {
                    if (!s.toString().startsWith("$ ")) {
                        auto_buy_amount.findViewById<EditText>(R.id.value_et).setText("$ ")
                        Selection.setSelection(
                            auto_buy_amount.findViewById<EditText>(R.id.value_et).text as Spannable,
                            auto_buy_amount.findViewById<EditText>(R.id.value_et).text.length
                        )
                    }
                    val result: String =
                        s.toString().replace("$", "")
                    val array = result.trim().split(".")
                    // The size check alone decides this branch: text without a "." produces a
                    // single element and is left unchanged.
                    if (array.isNotEmpty() && array.size > 1) {
                        if (array[1].length > 2) {
                            val preText: String = array[0].toString()
                            val postText: String =
                                array[1].subSequence(0, 2).toString()
                            val finalText = "$preText.$postText"
                            auto_buy_amount.findViewById<EditText>(R.id.value_et)
                                .setText("$ $finalText")
                            Selection.setSelection(
                                auto_buy_amount.findViewById<EditText>(R.id.value_et).text as Spannable,
                                auto_buy_amount.findViewById<EditText>(R.id.value_et).text.length
                            )
                        }

                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })
    }

    /**
     * Runs on every return to this screen, including the return from the payment page. This
     * reloads the card and the subscription list and redraws the screen. When offline, only the
     * alert is shown.
     */
    override fun onResume() {
        super.onResume()
        if (NetworkUtils(this).isConnectedToInternet()) {
            viewModel.getLastUserCard(resources.getString(R.string.tenant))
        } else {
            displayAlertDialog(getString(R.string.network_error))
        }
    }

    /**
     * Builds a new subscription for a product. The checks run in order: amount range, then expiry
     * date, then card. The first failure shows an alert and returns null. The entered amount is
     * used both as the top-up value and as the replenish price, and no wallet id is sent.
     */
    private fun createSubscription(selectedProduct: Products): CreateSubscriptionRequest? {
        val selectedDate = selectedDate
        // Copies userCard into the selectedCard field, and the null check below reads that field.
        selectedCard = userCard
        // A blank field counts as 0.0, and unparsable text also becomes 0.0. Either way the range
        // check below then rejects the amount.
        val topupValue = try {
            auto_buy_amount.findViewById<EditText>(R.id.value_et).text.toString()
                .replace("$", "")
                .trim().let { if (it.isNotEmpty()) it.toDouble() else 0.0 }
        } catch (e: NumberFormatException) {
            0.0
        }
        // Reads the product field, which the Save handler also passes in as selectedProduct. For
        // example, with a minimum of 10 and the default maximum, an amount of 5 gives the alert
        // "between $ 10.00 and $ 500.00".
        if (topupValue < product!!.getReplenishValueMin().toString().toDouble() || topupValue > maxPurchaseValue) {
            displayAlertDialog("Invalid value. Please enter a value between $ ${
                String.format(
                    "%.2f",
                    product?.getReplenishValueMin()?.toFloat()
                )
            } and $ ${
                String.format(
                    "%.2f",
                    maxPurchaseValue
                )
            }")
            return null
        }
        if (selectedDate == null) {
            displayAlertDialog(getString(R.string.select_expiry_alert_text))
            return null
        } else if (selectedCard == null) {
            displayAlertDialog(getString(R.string.add_credi_or_debit_card))
            return null
        }

        // Only the card number of userCard is copied into the request's Card.
        val card = Card(cardNumber = selectedCard!!.cardNumber)
        val isAccountBased = Utilities.isAccountBased(this@GFAutoBuySettingActivity)
        return CreateSubscriptionRequest(
            card,
            selectedDate,
            isAccountBased,
            topupValue,
            selectedProduct.getReplenishThreshold().toString().toDouble(),
            topupValue,
            null
        )
    }

    /**
     * On success, the server message is replaced with a fixed text naming selectedProductName. On
     * failure, the server message is shown as is. responseType decides what the OK button does
     * next.
     */
    private fun showResponseToUser(response: SubscriptionResponse, responseType: Int) {
        var responseMsg = response.message
        if (response.success) {
            if (responseType == 1) {
                responseMsg = "Success! Autobuy has been activated for $selectedProductName."
            } else if (responseType == 2) {
                responseMsg = "Autobuy has been deactivated for $selectedProductName."
            }
        }

        AlertDialog.Builder(this)
            .setTitle(getString(R.string.status))
            .setMessage(responseMsg)
            .setPositiveButton(
                R.string.ok
            ) { dialog, _ ->
                dialog.dismiss()
                // After a delete, the screen closes. After a save, the list is fetched again so
                // the display shows the stored settings.
                if (responseType == 2)
                    finish()
                else
                    viewModel.getSubscriptionList(getString(R.string.tenant))
            }
            .show()
    }

    /**
     * Builds an edit request for a wallet item. displayData has already set selectedDate from the
     * matched subscription before Save can reach this path. The account mode and replenish
     * threshold are taken from the existing subscription, not from current input.
     */
    private fun editSubscriptions(walletContents: WalletContents): CreateSubscriptionRequest? {
        val selectedDate = selectedDate
        // The subscription's own card is kept unless the payment page returned RESULT_OK. After
        // that, the newly used card is sent.
        val selectedCard: Card? =
            if (viewModel.addOrChangePaymentSelected.value!!) userCard else result!!.card

        val topupValue: Double
        // For stored value, the typed amount is checked and becomes both the top-up value and the
        // replenish price. For every other type, the top-up value is the item's fare and the
        // replenish price is 1.0.
        val replenishPrice =
            if ("stored_value".equals(walletContents.type.toString(), ignoreCase = true)) {
                topupValue = try {
                    auto_buy_amount.findViewById<EditText>(R.id.value_et).text.toString()
                        .replace("$", "")
                        .trim().let { if (it.isNotEmpty()) it.toDouble() else 0.0 }
                } catch (e: NumberFormatException) {
                    0.0
                }
                if ("stored_value".equals(walletContents.type.toString(), ignoreCase = true) && (topupValue < walletContents.replenishValueMin.toString().toDouble()
                            || topupValue > maxPurchaseValue)
                ) {
                    displayAlertDialog(
                        "Invalid value. Please enter a value between $ ${
                            String.format(
                                "%.2f",
                                walletContents?.replenishValueMin?.toFloat()
                            )
                        } and $ ${
                            String.format(
                                "%.2f",
                                maxPurchaseValue
                            )
                        }"
                    )
                    return null
                }
                topupValue
            } else {
                // For example, a fare of "2.50" gives a top-up value of 2.5 and a replenish price
                // of 1.0.
                topupValue = walletContents.fare!!.toDouble()
                1.0
            }

        return CreateSubscriptionRequest(
            selectedCard!!,
            selectedDate!!,
            result!!.isAccountBased,
            topupValue,
            result!!.replenishThreshold.toString().toDouble(),
            replenishPrice,
            walletContents.identifier!!.toInt()
        )
    }

    /**
     * Builds an edit request for a product. The amount is parsed for every product, but it is
     * range-checked only when the product has a ticket id and its ticket type description is
     * "Stored Value". The ticket id is sent as the last argument, with a null wallet id.
     */
    private fun editSubscriptions(products: Products): CreateSubscriptionRequest? {
        val selectedDate = selectedDate
        val selectedCard: Card? =
            if (viewModel.addOrChangePaymentSelected.value!!) userCard else result!!.card
        val topupValue: Double = try {
            auto_buy_amount.findViewById<EditText>(R.id.value_et).text.toString()
                .replace("$", "")
                .trim().let { if (it.isNotEmpty()) it.toDouble() else 0.0 }
        } catch (e: NumberFormatException) {
            0.0
        }
        if (product?.getTicketId() != null) {
            if ("Stored Value".equals(products.getTicketTypeDescription(), ignoreCase = true)
                && (topupValue < products.getReplenishValueMin().toString().toDouble()
                        || topupValue > maxPurchaseValue)
            ) {
                displayAlertDialog(
                    "Invalid value. Please enter a value between $ ${
                        String.format("%.2f", products.getReplenishValueMin()?.toFloat())
                    } and $ ${
                        String.format("%.2f", maxPurchaseValue)
                    }"
                )
                return null
            }
        }

        return CreateSubscriptionRequest(
            selectedCard!!,
            selectedDate!!,
            result!!.isAccountBased,
            topupValue,
            result!!.replenishThreshold.toString().toDouble(),
            topupValue,
            null,
            products.getTicketId()
        )
    }

    /**
     * Builds a new subscription for a wallet item. The threshold comes from the item itself. The
     * amount rules are the same as in the wallet edit path: a typed amount for stored value,
     * otherwise the fare with a replenish price of 1.0. Validation then checks the amount range
     * (stored value only), the date and the card, in that order.
     */
    private fun createSubscription(walletContents: WalletContents): CreateSubscriptionRequest? {
        val replenishThreshold = walletContents.replenishThreshold
        val selectedDate = selectedDate
        val threshold = replenishThreshold.toString().toDouble()
        var topupValue: Double
        var replenishPrice: Double
        if ("stored_value".equals(walletContents.type, ignoreCase = true)) {
            topupValue = try {
                auto_buy_amount.findViewById<EditText>(R.id.value_et).text.toString()
                    .replace("$", "")
                    .trim().let { if (it.isNotEmpty()) it.toDouble() else 0.0 }
            } catch (e: NumberFormatException) {
                0.0
            }
            replenishPrice = topupValue
        } else {
            topupValue = walletContents.fare!!.toDouble()
            replenishPrice = 1.0
        }
        selectedCard = userCard
        // The identifier string is converted to the numeric wallet id sent with the request. A
        // null identifier sends null.
        val id: Int? = walletContents.identifier?.toInt()
        if ("stored_value".equals(walletContents.type, ignoreCase = true) && (topupValue < walletContents.replenishValueMin.toString().toDouble()
                    || topupValue > maxPurchaseValue)
        ) {
            displayAlertDialog(
                "Invalid value. Please enter a value between $ ${
                    String.format(
                        "%.2f",
                        walletContents.replenishValueMin?.toFloat()
                    )
                } and $ ${
                    String.format(
                        "%.2f",
                        maxPurchaseValue
                    )
                }"
            )
            return null
        }

        if (selectedDate == null) {
            displayAlertDialog(getString(R.string.select_expiry_alert_text))
            return null
        } else if (selectedCard == null) {
            displayAlertDialog(getString(R.string.add_credi_or_debit_card))
            return null
        }

        val card = Card(cardNumber = selectedCard!!.cardNumber)
        val isAccountBased = Utilities.isAccountBased(this@GFAutoBuySettingActivity)
        return CreateSubscriptionRequest(
            card,
            selectedDate,
            isAccountBased,
            topupValue,
            threshold,
            replenishPrice,
            id,
            null
        )
    }

    /**
     * Shows a dialog titled "error" with a single OK button that only dismisses it. It is internal
     * so that StopAutoBuyConfirmListener can report a network error through it.
     */
    internal fun displayAlertDialog(message: String) {
        val alertDialog = AlertDialog.Builder(this).setTitle(getString(R.string.error))
            .setMessage(message)
            .setNegativeButton(
                getString(R.string.ok),
                DisplayAlertDismissListener
            )
            .create()
        alertDialog.show()
    }

    /**
     * Returns the first subscription in list order that is "Active" and has a walletContentsId
     * whose string form equals the item's identifier. As a second rule, the app must be
     * account-based, the subscription must be active, account-based and have no wallet id, and the
     * product field must describe "Stored Value". Returns null when nothing qualifies.
     */
    private fun getMatchingSubscription(
        results: List<Result>,
        walletContents: WalletContents
    ): Result? {

        for (result in results) {
            val isWalletContentsIdEqual =
                walletContents.identifier?.equals(result.walletContentsId.toString())
            if (isWalletContentsIdEqual!! && result.status == "Active") {
                return result
            } else if (Utilities.isAccountBased(this@GFAutoBuySettingActivity) && result.status == "Active" && result.isAccountBased && result.walletContentsId == null && "Stored Value".equals(
                    product?.getTicketTypeDescription(),
                    ignoreCase = true
                )
            ) {
                return result
            }
        }
        return null
    }

    /**
     * Only the account-based rule applies here: the first active, account-based subscription with
     * no wallet id, provided the product describes "Stored Value".
     */
    private fun getMatchingSubscription(results: List<Result>, walletContents: Products): Result? {
        for (result in results) {
            if (Utilities.isAccountBased(this@GFAutoBuySettingActivity) && result.status == "Active" && result.isAccountBased && result.walletContentsId == null && "Stored Value".equals(
                    product?.getTicketTypeDescription(),
                    ignoreCase = true
                )
            ) {
                return result
            }
        }
        return null
    }

    /**
     * Draws the screen in three passes: row labels, then values that depend on the item type, then
     * overrides from a matched subscription. Later passes overwrite text set by earlier ones, so
     * the order of these blocks decides what is finally shown.
     */
    private fun displayData(walletContents: WalletContents?, matchingSubscription: Result?) {
        add_or_change_payment?.visibility = View.VISIBLE
        findViewById<View>(R.id.account_holder_view)
            ?.findViewById<TextView>(R.id.key)
            ?.text = getString(R.string.account_holder)

        findViewById<View>(R.id.balance_view)
            ?.findViewById<TextView>(R.id.key)
            ?.text = getString(R.string.balance_text)

        findViewById<View>(R.id.status_view)
            ?.findViewById<TextView>(R.id.key)
            ?.text = getString(R.string.status_autobuy_text)

        findViewById<View>(R.id.fare_type)
            ?.findViewById<TextView>(R.id.key)
            ?.text = getString(R.string.fare_type)

        findViewById<View>(R.id.auto_buy_at_view)
            ?.findViewById<TextView>(R.id.key)
            ?.text = getString(R.string.autobuy_at)

        findViewById<View>(R.id.auto_buy_amount)
            ?.findViewById<TextView>(R.id.key)
            ?.text = getString(R.string.autobuy_amount)

        findViewById<View>(R.id.expire_by_view)
            ?.findViewById<TextView>(R.id.key)
            ?.text = getString(R.string.expiry_by)

        findViewById<View>(R.id.credit_card_view)
            ?.findViewById<TextView>(R.id.key)
            ?.text = getString(R.string.payment_card)

        instructions.text = getString(R.string.autobuy_instruction_1)
        instructions2.text = getString(R.string.autobuy_instruction_2)

        findViewById<View>(R.id.account_holder_view)
            ?.findViewById<TextView>(R.id.value)
            ?.text = DataPreference.readData(this,
            "email")

        // "No_Data_Assigned" means no balance is stored. Any other text is parsed as a float.
        if (!DataPreference.readData(this, "account_balance").equals("No_Data_Assigned", ignoreCase = true)) {
            currentBalance = DataPreference.readData(this, "account_balance").toFloat()
        }

        // Stored value is recognised either by the wallet type "stored_value" or by the product
        // description "Stored Value". Such items get the editable amount field, while every other
        // type shows the fare as read-only text.
        if ("stored_value".equals((walletContents?.type ?: ""), ignoreCase = true) || "Stored Value".equals((product?.getTicketTypeDescription() ?: ""),ignoreCase = true)) {
            findViewById<View>(R.id.auto_buy_amount)?.findViewById<EditText>(R.id.value_et)?.visibility = View.VISIBLE
            findViewById<View>(R.id.auto_buy_amount)?.findViewById<TextView>(R.id.value)?.visibility = View.GONE

            // No product id means the screen was opened for a wallet item, so the values come from
            // walletContents.
            if (product?.getProductId() == null) {
                findViewById<View>(R.id.auto_buy_at_view)?.findViewById<TextView>(R.id.value)?.text =
                    "$ ${String.format("%.2f", (walletContents?.replenishThreshold?.toFloat()))}"
                findViewById<View>(R.id.balance_view)?.findViewById<TextView>(R.id.value)?.text =
                    "$ ${String.format("%.2f", (walletContents?.valueRemaining))}"
                findViewById<View>(R.id.fare_type)?.findViewById<TextView>(R.id.value)?.text =
                    walletContents?.description
            } else {
                findViewById<View>(R.id.auto_buy_at_view)?.findViewById<TextView>(R.id.value)?.text =
                    "$ ${String.format("%.2f",(product?.getReplenishThreshold()?.toFloat()))} remaining"
                findViewById<View>(R.id.balance_view)?.findViewById<TextView>(R.id.value)?.text = "$ ${String.format("%.2f", (currentBalance))}"
                findViewById<View>(R.id.fare_type)?.findViewById<TextView>(R.id.value)?.text =
                    product?.getProductDescription()

            }

        } else {
            findViewById<View>(R.id.auto_buy_amount)?.findViewById<EditText>(R.id.value_et)?.visibility = View.GONE
            findViewById<View>(R.id.auto_buy_amount)?.findViewById<TextView>(R.id.value)?.visibility = View.VISIBLE
            findViewById<View>(R.id.fare_type)?.findViewById<TextView>(R.id.value)?.text =
                walletContents?.description
            findViewById<View>(R.id.auto_buy_amount)?.findViewById<TextView>(R.id.value)?.text =
                "$ ${String.format("%.2f", (walletContents?.fare?.toFloat()))}"
        }

        // Days left are computed as expirationDate in milliseconds minus now, divided by
        // 86,400,000 with integer division. For example, 3.5 days ahead shows "3 Days". An item
        // that has already expired leaves the balance text as set above.
        if ("period_pass".equals(walletContents?.type, ignoreCase = true)) {
            findViewById<View>(R.id.auto_buy_at_view)?.findViewById<TextView>(R.id.value)?.text =
                "${walletContents?.replenishThreshold?.toDouble()} Days remaining"
            val diff = (walletContents?.expirationDate).toString()
                .toLong() - Calendar.getInstance().timeInMillis
            if (diff > 0) {
                var finalDays = ""
                finalDays += (diff / (24 * 60 * 60 * 1000)).toString()
                findViewById<View>(R.id.balance_view)?.findViewById<TextView>(R.id.value)?.text =
                    "$finalDays Days"
            }
        } else if ("stored_ride".equals(walletContents?.type, ignoreCase = true)) {
            findViewById<View>(R.id.auto_buy_at_view)?.findViewById<TextView>(R.id.value)?.text =
                "${walletContents?.replenishThreshold?.toDouble()?.toInt()} Rides remaining"
            findViewById<View>(R.id.balance_view)?.findViewById<TextView>(R.id.value)?.text =
                "${walletContents?.balance?.toDouble()?.toInt()} Rides"
        }

        // The default status text, which a matched subscription replaces below.
        findViewById<View>(R.id.status_view)
            ?.findViewById<TextView>(R.id.value)
            ?.text = getString(R.string.not_setup_auto_buy_text)

        // Tapping the expiry value always opens the date picker, whether or not a subscription
        // exists.
        findViewById<View>(R.id.expire_by_view)
            ?.findViewById<TextView>(R.id.value)
            ?.setOnClickListener { showDatePicker() }

        if (matchingSubscription != null) {
            findViewById<View>(R.id.status_view)
                ?.findViewById<TextView>(R.id.value)
                ?.text = matchingSubscription.status

            findViewById<View>(R.id.credit_card_view)
                ?.findViewById<TextView>(R.id.value)
                ?.text = "**** **** ****${matchingSubscription.card.lastFour}"

            // The stop button is shown for any matched subscription except one whose status is
            // "Canceled".
            stop_autobuy_button.visibility = View.VISIBLE
            if (matchingSubscription.status == "Canceled") {
                stop_autobuy_button.visibility = View.GONE
            }

            // The date is kept in "yyyy-MM-dd" form so Save can resend it unchanged. It is
            // displayed reformatted as "MM/dd/yyyy".
            selectedDate = matchingSubscription.dateReplenishExpires
            val date: Date? = SimpleDateFormat("yyyy-MM-dd")
                .parse(matchingSubscription.dateReplenishExpires)

            findViewById<View>(R.id.expire_by_view)
                ?.findViewById<TextView>(R.id.value)
                ?.text =
                SimpleDateFormat("MM/dd/yyyy").format(date!!)

            findViewById<View>(R.id.expire_by_view)
                ?.findViewById<TextView>(R.id.value)
                ?.setTextColor(
                    ContextCompat.getColor(this, R.color.blue)
                )
            // A stored-value subscription pre-fills the editable amount with its replenishPrice to
            // two decimals. Setting the text also runs the amount TextWatcher. Every other
            // subscription shows its replenishPrice as read-only text.
            if (walletContents?.identifier != null && walletContents.type.equals(
                    "stored_value",
                    true
                )
            ) {
                auto_buy_amount?.findViewById<EditText>(R.id.value_et)!!.visibility = View.VISIBLE
                auto_buy_amount?.findViewById<TextView>(R.id.value)!!.visibility = View.GONE
                auto_buy_amount.findViewById<EditText>(R.id.value_et).text =
                    Editable.Factory().newEditable("$ ${String.format("%.2f",matchingSubscription.replenishPrice!!)}")

                findViewById<View>(R.id.auto_buy_at_view)
                    ?.findViewById<TextView>(R.id.value)
                    ?.text =
                    "$ ${String.format("%.2f", matchingSubscription.replenishThreshold!!)} remaining"
            }else if (product?.getProductId() != null&& "Stored Value".equals( product?.getTicketTypeDescription(),ignoreCase = true)) {
                auto_buy_amount?.findViewById<EditText>(R.id.value_et)!!.visibility = View.VISIBLE
                auto_buy_amount?.findViewById<TextView>(R.id.value)!!.visibility = View.GONE
                auto_buy_amount.findViewById<EditText>(R.id.value_et).text =
                    Editable.Factory().newEditable("$ ${String.format("%.2f",matchingSubscription.replenishPrice!!)}")

                findViewById<View>(R.id.auto_buy_at_view)
                    ?.findViewById<TextView>(R.id.value)
                    ?.text =
                    "$ ${String.format("%.2f", matchingSubscription.replenishThreshold!!)} remaining"
            } else {
                auto_buy_amount?.findViewById<EditText>(R.id.value_et)!!.visibility = View.GONE
                auto_buy_amount?.findViewById<TextView>(R.id.value)!!.visibility = View.VISIBLE
                auto_buy_amount?.findViewById<TextView>(R.id.value)!!.text =
                    "$ ${String.format("%.2f",matchingSubscription.replenishPrice!!)}"
            }

            // For passes and ride items, the "autobuy at" row is rewritten from the subscription's
            // threshold as days or rides.
            if ((product?.getProductId() != null && "Period Pass".equals( product?.getTicketTypeDescription(),ignoreCase = true))||"period_pass".equals(walletContents?.type, ignoreCase = true)) {
                findViewById<View>(R.id.auto_buy_at_view)?.findViewById<TextView>(R.id.value)?.text =
                    "${matchingSubscription.replenishThreshold} Days remaining"
            } else if ((product?.getProductId() != null && "Stored Ride".equals( product?.getTicketTypeDescription(),ignoreCase = true))||"stored_ride".equals(walletContents?.type, ignoreCase = true)) {
                findViewById<View>(R.id.auto_buy_at_view)?.findViewById<TextView>(R.id.value)?.text =
                    "${matchingSubscription.replenishThreshold.toInt()} Rides remaining"
            }
            // After a successful payment change, the card row shows the new card's last four
            // digits instead of the subscription's.
            if (viewModel.addOrChangePaymentSelected.value!! && userCard != null) {
                findViewById<View>(R.id.credit_card_view)?.findViewById<TextView>(R.id.value)?.text =
                    "**** **** ****${userCard?.lastFour}"
            }
        } else {
            findViewById<View>(R.id.status_view)
                ?.findViewById<TextView>(R.id.value)
                ?.text = getString(R.string.not_setup_auto_buy_text)

            // Without a subscription, the card row shows the last-used card or, if there is none,
            // a prompt to add one.
            if (userCard != null) {
                findViewById<View>(R.id.credit_card_view)?.findViewById<TextView>(R.id.value)?.text =
                    "**** **** **** ${userCard!!.lastFour}"
            } else {
                findViewById<View>(R.id.credit_card_view)?.findViewById<TextView>(R.id.value)?.text =
                    getString(R.string.add_credit_card_text)
                findViewById<View>(R.id.credit_card_view)
                    ?.findViewById<TextView>(R.id.value)
                    ?.setTextColor(
                        ContextCompat.getColor(this, R.color.blue)
                    )
            }

            // Keeps a date the user already picked when the screen is redrawn. This path shows it
            // as stored, in "yyyy-MM-dd" form.
            if (selectedDate != null) {
                findViewById<View>(R.id.expire_by_view)
                    ?.findViewById<TextView>(R.id.value)
                    ?.text = selectedDate
            } else {
                findViewById<View>(R.id.expire_by_view)
                    ?.findViewById<TextView>(R.id.value)?.text =
                    getString(R.string.auto_buy_date_format)
            }
            findViewById<View>(R.id.expire_by_view)
                ?.findViewById<TextView>(R.id.value)
                ?.setTextColor(
                    ContextCompat.getColor(this, R.color.blue)
                )
        }
    }

    /**
     * Opens a date picker that starts on tomorrow and disables today and every earlier date
     * through minDate. The chosen date is stored in selectedDate as "yyyy-MM-dd" and shown as
     * "MM/dd/yyyy". The picker's month is zero-based, so month 0 and day 5 become "-01-05" and
     * "01/05/".
     */
    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        var month = calendar.get(Calendar.MONTH)
        var day = calendar.get(Calendar.DAY_OF_MONTH)

        day += 1 // we dont want today's date
        val picker = DatePickerDialog(
            this,
            DatePickerDialog.OnDateSetListener { _, year, month, day ->

                val monthString = String.format("%02d", month + 1)
                val dayString = String.format("%02d", day)

                selectedDate = "$year-$monthString-$dayString"

                val fixedMonth = String.format("%02d", month + 1)
                val fixedDay = String.format("%02d", day)
                val formattedDate = "$fixedMonth/$fixedDay/$year"

                findViewById<View>(R.id.expire_by_view)
                    .findViewById<TextView>(R.id.value)
                    .text = formattedDate

            }, year, month, day
        )

        // Moves the calendar one day ahead, so minDate excludes today.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        picker.datePicker.minDate = calendar.timeInMillis

        picker.show()
    }

    /**
     * onActivityResult runs before onResume. The flag is therefore already set when onResume
     * reloads the card and displayData swaps in the new card.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.CHANGE_PAYMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK)
            viewModel.addOrChangePaymentSelected.value = true
    }
}
