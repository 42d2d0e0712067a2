/*
 * Shows the cart step of a purchase flow: the selected products, their total, and a continue
 * button held back by a minimum purchase value. The PurchaseViewModel comes from the activity's
 * store, so its selectedTickets list and purchaseStep value are shared with the other steps.
 * onViewCreated builds the cart from selectedTickets. CartAdapter then calls changeAmount on each
 * quantity change, which writes the list back, recomputes the total and updates the labels and
 * button. Continuing stores the adapter's selected products and replaces the content with step
 * three on the back stack.
 */
package com.prinovik.purchase.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.purchase.adapters.CartAdapter
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.viewmodel.PurchaseViewModel
import com.prinovik.utils.FontsUtils
import com.prinovik.utils.Utilities

import org.cdta.iride.R

import java.util.Locale

class PurchaseStepTwoFragment : TaggedFragment(), CartAdapter.AmountListener {

    private var cartAdapter: CartAdapter? = null
    lateinit var viewModel: PurchaseViewModel
    /**
     * Set true by changeAmount when the cart is empty or its total is under the minimum; the
     * continue click then shows a dialog instead of moving on.
     */
    private var isZeroProducts = false
    /**
     * Stays 0 until the end of onViewCreated reads it from Utilities.getMinValue.
     */
    private var minPurchaseValue = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, not the fragment, so every step gets the same view model; the
        // activity must also be a BaseActivity to supply the factory.
        val viewModelStoreOwner = activity!! as ViewModelStoreOwner
        val baseActivity = activity as BaseActivity
        viewModel = ViewModelProvider(viewModelStoreOwner, baseActivity.viewModelFactory)[PurchaseViewModel::class.java]
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_purchase_step_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        createCartList()

        requireView().findViewById<TextView>(R.id.back_step_btn).setOnClickListener {
            activity!!.supportFragmentManager.popBackStack()
        }

        requireView().findViewById<Button>(R.id.two_next_step_btn).setOnClickListener {
            // The flag is checked first; otherwise the total is parsed back from the shown text,
            // so the decision follows what the user sees.
            if (isZeroProducts) {
                selectedMinimumAmountCheckDialog(resources.getString(R.string.you_do_not_have_any_product))
            } else if (getTotal(requireView().findViewById<TextView>(R.id.total_fare).text.toString()) >= minPurchaseValue) {
                // The adapter's selection, not the raw list, is what step three receives.
                viewModel.selectedTickets.value = cartAdapter!!.getSelectedProducts()

                //Navigate to the third screen in purchasing flow
                activity!!.supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.content, PurchaseStepThreeFragment())
                        .addToBackStack(null)
                        .commit()
            } else {
                selectedMinimumAmountCheckDialog("You cannot add less than \$${String.format("%.2f", minPurchaseValue)} to your cart.")
            }
        }

        requireView().findViewById<TextView>(R.id.welcome_head2).text = "Review Your Cart Before Continuing"
        requireView().findViewById<TextView>(R.id.welcome_head2).typeface = FontsUtils.getRobotoCondensedBold(activity!!)
        // The charge label is set only when there is a selection to charge for.
        if (viewModel.selectedTickets.value != null) {
            requireView().findViewById<TextView>(R.id.charge_textview).text = "You will be Charged: "
            requireView().findViewById<TextView>(R.id.charge_textview).typeface = FontsUtils.getRobotoCondensedRegular(activity!!)
        }
        // Read after createCartList has run, so the first total is computed without it.
        minPurchaseValue = Utilities.getMinValue(context)
    }

    /**
     * Strips spaces and dollar signs and parses the rest, so "$ 12.50" gives 12.5 and "$ 0" gives
     * 0.0. Text that does not parse gives 0.0.
     */
    private fun getTotal(price: String): Double {
        var total = 0.00
        val amount: String = price.replace(" ", "").replace("$", "")
        try {
            total = amount.toDouble()
        } catch (e: NumberFormatException) {
            total = 0.00
        }
        return total
    }

    private fun createCartList() {

        val lists: List<Products>? = viewModel.selectedTickets.value

        // The `!!` throws if nothing was ever selected. An empty list returns before the total or
        // the adapter are set.
        if (lists!!.isEmpty()) {
            return
        }

        var totalPrice = 0f
        // A product with zero selections adds its price once if positive; otherwise selections
        // times price. For example, 3 × 2.75 adds 8.25, and 0 selections at 5.00 adds 5.00.
        for (Product in lists) {
            if (Product.getTotalSelections() != null && Product.getTotalSelections() == 0) {
                if (Product.getPrice() > 0) totalPrice += Product.getPrice()
            } else {
                totalPrice += Product.getTotalSelections()!! * Product.getPrice()
            }

        }

        // Locale.US keeps the dot as the decimal separator, so getTotal can parse this text back.
        requireView().findViewById<TextView>(R.id.total_fare).text = "$" + String.format(Locale.US, "%.2f", totalPrice)
        // The cast needs the list to be mutable at runtime; the adapter gets the same list
        // instance.
        cartAdapter = CartAdapter(context!!, lists as MutableList<Products>, this)
        requireView().findViewById<RecyclerView>(R.id.carts_recycler_view).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.carts_recycler_view).adapter = cartAdapter
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from step three sets the shared step back to 2.
        viewModel.purchaseStep.value = 2
    }

    /**
     * Uses the same pricing rule as createCartList. The empty case and the below-minimum case both
     * raise the flag and open the dialog.
     */
    override fun changeAmount(productsesList: List<Products>) {
        viewModel.selectedTickets.value = productsesList
        var totalPrice = 0f
        if (productsesList.isNotEmpty()) {
            isZeroProducts = false
            for (Product in productsesList) {
                if (Product.getTotalSelections() != null && Product.getTotalSelections() == 0) {
                    if (Product.getPrice() > 0) totalPrice += Product.getPrice()
                } else {
                    totalPrice += Product.getTotalSelections()!! * Product.getPrice()
                }
            }
            // With a minimum of 5.00 and a total of 4.50, this goes to the else branch: the total
            // is hidden and the button is disabled.
            if (totalPrice >= minPurchaseValue) {
                isZeroProducts = false
                requireView().findViewById<TextView>(R.id.charge_textview).text = "You will be Charged: "
                requireView().findViewById<TextView>(R.id.total_fare).text = "$${String.format(Locale.US, "%.2f", totalPrice)}"
                requireView().findViewById<TextView>(R.id.total_fare).visibility = View.VISIBLE
            } else {
                isZeroProducts = true
                requireView().findViewById<TextView>(R.id.charge_textview).text = "You cannot add less than \$${minPurchaseValue} to your cart."
                requireView().findViewById<TextView>(R.id.total_fare).visibility = View.GONE
                selectedMinimumAmountCheckDialog("You cannot add less than \$${String.format("%.2f", minPurchaseValue)} to your cart.")
            }

            // Passes false, so the price check alone decides the button state here.
            changeContinueButtonColor(false, totalPrice)
        } else {
            isZeroProducts = true
            changeContinueButtonColor(true, 0.00f)
            requireView().findViewById<TextView>(R.id.charge_textview).text = "Please add products"
            requireView().findViewById<TextView>(R.id.total_fare).text = "$ 0"
            selectedMinimumAmountCheckDialog("You cannot add less than \$${String.format("%.2f", minPurchaseValue)} to your cart.")
        }
    }

    /**
     * The button is enabled only if disabled is false and price is at least the minimum; the
     * background changes along with it.
     */
    private fun changeContinueButtonColor(disabled: Boolean, price: Float) {
        if (price < minPurchaseValue || disabled) {
            requireView().findViewById<Button>(R.id.two_next_step_btn).background = ContextCompat.getDrawable(activity!!, R.drawable.purchase_button_bg_inactive)
            requireView().findViewById<Button>(R.id.two_next_step_btn).isEnabled = false
        } else {
            requireView().findViewById<Button>(R.id.two_next_step_btn).background = ContextCompat.getDrawable(activity!!, R.drawable.purchase_button_bg_curve)
            requireView().findViewById<Button>(R.id.two_next_step_btn).isEnabled = true
        }
    }

    private fun selectedMinimumAmountCheckDialog(message: String) {
        AlertDialog.Builder(activity!!)
                .setTitle(resources.getString(R.string.minimum_cart_value_not_exceeded))
                .setMessage(message)
                .setNegativeButton(R.string.close, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        // Closing the dialog also pops the back stack, which leaves this step
                        // rather than just hiding the message.
                        activity!!.supportFragmentManager.popBackStack()
                    }
                }).show()
    }
}
