/*
 * Runs the first step of a purchase: it lists periodic products in a RecyclerView through
 * StepOneDataAdapter, takes an optional pay-as-you-go amount from an EditText, keeps a running
 * total and enables "Continue" only when that total is within the configured limits. All state
 * shared with later steps sits in the activity-scoped PurchaseViewModel, which onCreate must
 * obtain before onViewCreated reads limits, observes LiveData and may start the product fetch.
 * roundSum is the one place the total is computed, from productList selections plus the typed
 * amount, and every label, limit check and button update goes through it. loadFragmentStepTwo
 * writes the chosen items into selectedTickets and replaces this fragment with
 * PurchaseStepTwoFragment.
 */
package com.prinovik.purchase.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.base.BaseActivity
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.helpers.DecimalDigitsInputFilter
import com.prinovik.purchase.adapters.StepOneDataAdapter
import com.prinovik.purchase.adapters.TotalPrice
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.viewmodel.PurchaseViewModel
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.DataPreference
import com.prinovik.utils.FontsUtils
import com.prinovik.utils.Utilities

import org.cdta.iride.R

import java.util.Locale

/**
 * The adapter is built with this fragment as both TotalPrice and FavoriteListener, so selection
 * totals and favourite toggles come back through getTotalPrice and onFavoriteClicked.
 */
class PurchaseStepOneFragment : TaggedFragment(), TotalPrice,StepOneDataAdapter.FavoriteListener {

    private lateinit var viewModel: PurchaseViewModel
    /**
     * The defaults on these four limits are overwritten in onViewCreated; the pair read with
     * `true` from Utilities bounds the pay-as-you-go amount in account-based mode.
     */
    private var minPurchaseValue = 0.0f
    private var maxPurchaseValue = 1000.0f
    private var minAccountBalanceValue = 0.0f
    private var maxAccountBalanceValue = 1000.0f
    private var adapter: StepOneDataAdapter? = null
    override fun onFavoriteClicked(product: Products) {
        viewModel.updateProduct(product)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to the activity so that step two and a re-created view of this
        // fragment see the same selections; the cast requires the host to be a BaseActivity.
        viewModel = ViewModelProvider(
            requireActivity(),
            (activity as BaseActivity).viewModelFactory
        ).get(PurchaseViewModel::class.java)
    }

    /**
     * Parses roundSum back into a float; a NumberFormatException leaves the result at 0.
     */
    private fun getSumOfProducts(): Float {
       var sum = 0.0f
       try {
         sum = roundSum().toFloat()
       }catch (e: NumberFormatException){
       }
       return sum
     }
    /**
     * roundSum reads selection counts from this list, not from the adapter, so the total only
     * reflects counts held on these Products objects.
     */
    private var productList: List<Products> = ArrayList()
    /**
     * Last parsed pay-as-you-go amount; 0 when the field is empty or unparsable.
     * changePurchaseButtonColor relies on it.
     */
    private var storeValue: Float = 0.0f
    /**
     * Stays null until the payAsYouGoProducts observer runs; the no-ticket error in
     * setProductsToAdapter fires only when this is exactly false.
     */
    private var isActivationOnlyAvailable: Boolean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_purchase_step_one, container, false)

    /**
     * Called by the adapter. When the resume snapshot is 0 the adapter value is stored as is;
     * otherwise it is added to the snapshot, e.g. snapshot 5.00 and value 3.00 give 8.00. The
     * button label, however, comes from roundSum, and `view!!` throws if this runs without a view.
     */
    override fun getTotalPrice(value: Float, allListItems: List<Products>) {
        viewModel.valueOfProductSelection.value =
            if (viewModel.valueOfProductSelectionResume.value == 0.0f) value else viewModel.valueOfProductSelectionResume.value!! + value
        val priceAsEdt = "Continue  ($${ roundSum() }) >"
        view!!.findViewById<Button>(R.id.one_next_step_btn).text = priceAsEdt
           viewModel.productsFromOne.value = allListItems
        var sum = 0.0f
        try {
            sum = roundSum().toFloat()
        } catch (e: NumberFormatException) {
        }
        // Only the upper limit raises a dialog here; the lower limit merely keeps the button
        // disabled.
        if(sum >maxPurchaseValue){
            selectedAmountCheckDialog()
        }
        changePurchaseButtonColor()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Limits must be loaded before initView, which prints them in the cart-limit label.
        minPurchaseValue = Utilities.getMinValue(requireContext())
        maxPurchaseValue = Utilities.getMaxValue(requireContext())
        minAccountBalanceValue = Utilities.getMinValue(requireContext(),true)
        maxAccountBalanceValue = Utilities.getMaxValue(requireContext(),true)
        requireView().findViewById<Button>(R.id.one_next_step_btn).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.purchase_button_bg_inactive)
        initView()

        requireView().findViewById<EditText>(R.id.pay_as_you_go_edittext).filters =
            arrayOf<InputFilter>(
                DecimalDigitsInputFilter(
                    4,
                    2
                )
            )
        requireView().findViewById<Button>(R.id.one_next_step_btn).setOnClickListener {
            loadFragmentStepTwo()
        }

        // Clearing the field fires lTextWatcher, which recomputes the label, storeValue and button
        // state.
        requireView().findViewById<TextView>(R.id.clear).setOnClickListener {
            requireView().findViewById<EditText>(R.id.pay_as_you_go_edittext).text.clear()
        }

        // Products are fetched only while productsFromOne is null. Both getTotalPrice and
        // loadFragmentStepTwo set it, so returning to this screen does not refetch; with no
        // connection nothing is requested here.
        if (viewModel.productsFromOne.value == null){
            if((activity as MVVMBaseActivity).showIsConnected()){
                viewModel.getProducts(DataPreference.readData(context,"walletId"))

            }
        }

        // The fragment instance survives on the back stack while its view is rebuilt, so adapter
        // keeps its value and LiveData redelivers its latest response. The first delivery builds
        // the list; later ones rebuild it from the tickets chosen before navigating.
        viewModel.productResponse.observe(viewLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                if (adapter == null){
                    setProductsToAdapter()
                }else{
                    // Rebuild the list from the tickets that are already selected
                    val plainArrayList: ArrayList<Products> = ArrayList()
                    // selectedTickets is set in loadFragmentStepTwo before step two opens; the
                    // `!!` throws if this branch runs before that.
                    plainArrayList.addAll(viewModel.selectedTickets.value!!)
                    // The old amount is dropped unless the saved selection still holds a
                    // pay-as-you-go item.
                    if (plainArrayList.isEmpty() || !viewModel.isPayAsYouGoAdded(plainArrayList)){
                        requireView().findViewById<EditText>(R.id.pay_as_you_go_edittext).setText("")

                    }
                    // resultList, not the adapter's data, is handed to getTotalPrice and so
                    // becomes productsFromOne.
                    val resultList = viewModel.getAllProductsToSum(plainArrayList, productList as MutableList<Products>)
                    val productData = viewModel.getPeriodicProductsFromList(plainArrayList)
                    adapter = StepOneDataAdapter(requireContext(),productData as MutableList<Products>,this,this)
                    requireView().findViewById<RecyclerView>(R.id.step_one_recycler).layoutManager =
                        LinearLayoutManager(activity)
                    requireView().findViewById<RecyclerView>(R.id.step_one_recycler).adapter =
                        adapter
                    getTotalPrice(getSumOfProducts(), resultList)
                    payAsYouGoVisibility()
                    roundSum()
                }

            } else {
                // A null or empty response ends the flow, because closing showError finishes the
                // activity.
                showError(resources.getString(R.string.no_ticket_available))
            }
        })

        viewModel.loader.observe(viewLifecycleOwner, Observer { showProgress ->
            if (showProgress)
                (activity as BaseActivity).showProgressDialog()
            else
                (activity as BaseActivity).dismissProgressDialog()
        })

        // Every error emission shows the default message, whatever its content.
        viewModel.error.observe(viewLifecycleOwner, Observer { error ->
            showError()
        })

    }

    fun onPageSelected(){
    }

    /**
     * Order matters: an empty cart returns silently, then the maximum is checked, then the
     * minimum, and only then are selections written and step two opened.
     */
    private fun loadFragmentStepTwo() {
        var amount = 0.0f
        try {
            amount = requireView().findViewById<EditText>(R.id.pay_as_you_go_edittext)
                .text.toString().toFloat()
        } catch (e: NumberFormatException) {
        }
        var sum = 0.0f
        try {
            sum = roundSum().toFloat()
        } catch (e: NumberFormatException) {
        }
        // Nothing chosen and no amount typed, so the click does nothing.
        if (selections().size == 0 && amount == 0.0f) {
            return
        }

        if (sum > maxPurchaseValue){
            selectedAmountCheckDialog()
        }else if(getSumOfProducts()< minPurchaseValue ){
           selectedMinimumAmountCheckDialog()
        }
        else {
            if (selections().isNotEmpty() || amount >= 0) {
                if (adapter?.allListItems != null) {
                    viewModel.productsFromOne.value = adapter?.allListItems
                }

                if (amount > 0) {
                    // In account-based mode the typed amount alone must reach
                    // minAccountBalanceValue; the dialog title is the pay-as-you-go product name,
                    // and closing it clears the field.
                    if (Utilities.isAccountBased(requireContext()) && amount < minAccountBalanceValue){
                        storeAmountCheckDialog(requireView().findViewById<TextView>(R.id.item_head).text.toString(),"You cannot add less than  $${minAccountBalanceValue} to your account balance.")
                      return
                    }else {
                        // The amount becomes a Products with zero selections, so selections()
                        // would never return it; it is appended by hand. The offering id comes
                        // from the preference written in payAsYouGoVisibility, and 0 is used if it
                        // is missing or not a number.
                        val item = Products().apply {
                            setProductDescription("Pay as you go")
                            setTotalSelections(0)
                            setOfferingId(try {
                                DataPreference.readData(requireActivity(), "payAsYouGO_ID_purchase").toInt()
                            } catch (e: Exception) { 0 })
                            setPrice(amount)
                        }
                        val mobileTicketList = selections()
                        mobileTicketList.add(item)
                        viewModel.selectedTickets.value = mobileTicketList
                    }
                } else {
                    viewModel.selectedTickets.value = selections()
                }
                // The transaction is added to the back stack, so Back returns here and
                // onViewCreated runs again against the same ViewModel.
                requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.content, PurchaseStepTwoFragment())
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    /**
     * The current total is saved before super.onResume so that adapter callbacks in getTotalPrice
     * add onto it rather than replacing it.
     */
    override fun onResume() {
        var sum = 0.0f
        try {
            sum = roundSum().toFloat()
        } catch (e: NumberFormatException) {
        }
        viewModel.valueOfProductSelectionResume.value = sum
        super.onResume()
        viewModel.purchaseStep.value = 1
        storeValue = try {
            requireView().findViewById<EditText>(R.id.pay_as_you_go_edittext)
                .text.toString().toFloat()
        } catch (e: NumberFormatException) {
            0.0f
        }
        changePurchaseButtonColor()
    }


    /**
     * Returns a new mutable list of adapter items with at least one selection, or an empty list
     * when there is no adapter yet; callers may append to it.
     */
    private fun selections(): MutableList<Products> {
        val allProducts = adapter?.allListItems
        val selectedItems = mutableListOf<Products>()
        allProducts?.forEach {
            if (it.getTotalSelections()!! > 0)
                selectedItems.add(it)
        }

        return selectedItems
    }

    private fun initView() {

        // The layout's own hint stays unless the stored help text is non-empty.
        val helpMessage =  AppPreferences.getHelpTextResponse(requireContext())?.getHelpTextName("tenant_PAYG_Note")
                                if (!helpMessage.isNullOrEmpty()) {
                                    requireView().findViewById<TextView>(R.id.hint_message_pay_as_go).text = helpMessage
                                }
        // The watcher also fires on programmatic changes such as setText("") and clear().
        requireView().findViewById<EditText>(R.id.pay_as_you_go_edittext).addTextChangedListener(lTextWatcher)
        requireView().findViewById<TextView>(R.id.welcome_head).typeface =
            FontsUtils.getRobotoBlack(requireContext())
        requireView().findViewById<TextView>(R.id.welcome_head).text = "Welcome ${DataPreference.readData(requireContext(),"email")}"
        // This label uses the default locale, while roundSum forces Locale.US because its output
        // is parsed back with toFloat.
        requireView().findViewById<TextView>(R.id.purchase__limit).text = "Cart limit: Min $${String.format("%.2f",minPurchaseValue)} Max $${String.format("%.2f",maxPurchaseValue)}"
        val priceAsEdt = String.format("%.2f", 0.0)
        requireView().findViewById<Button>(R.id.one_next_step_btn).text = "Continue  ($$priceAsEdt) >"



    }

    /**
     * Runs on every keystroke: it refreshes the total label and the shown amount, then checks
     * limits. In account-based mode it compares the amount alone with maxAccountBalanceValue;
     * otherwise it compares the whole cart total with maxPurchaseValue.
     */
    private val lTextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val priceAsEdt = "Continue  ($${roundSum()}) >"
            view!!.findViewById<Button>(R.id.one_next_step_btn).text = priceAsEdt
           storeValue = try {
                requireView().findViewById<EditText>(R.id.pay_as_you_go_edittext)
                    .text.toString().toFloat()
            } catch (e: NumberFormatException) {
                0.0f
            }
            requireView().findViewById<TextView>(R.id.value_store).text = "$ ${String.format("%.2f",storeValue)}"
            if (Utilities.isAccountBased(requireContext())){
                if (storeValue>maxAccountBalanceValue){
                    // No dialog for an empty field, since clearing through storeAmountCheckDialog
                    // re-enters this watcher.
                    if (requireView().findViewById<EditText>(R.id.pay_as_you_go_edittext).text.isNotEmpty()){
                        storeAmountCheckDialog(resources.getString(R.string.maximum_cart_value_exceeded),"You cannot add more than  $${maxAccountBalanceValue} to your cart.")
                    }
                }
            }else{
                if(getSumOfProducts()>maxPurchaseValue){
                    selectedAmountCheckDialog()
                }
            }
            changePurchaseButtonColor()


        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    /**
     * In account-based mode a non-zero amount below minAccountBalanceValue or above
     * maxPurchaseValue disables the button first. Otherwise the total decides: with min 5 and max
     * 1000, totals of 0 or 3.50 disable it and 12.00 enables it.
     */
    private fun changePurchaseButtonColor() {
        if (Utilities.isAccountBased(requireContext()))
            if (storeValue != 0.0f && (storeValue < minAccountBalanceValue || storeValue > maxPurchaseValue)) {
                requireView().findViewById<Button>(R.id.one_next_step_btn).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.purchase_button_bg_inactive)
                requireView().findViewById<Button>(R.id.one_next_step_btn).isEnabled = false
                return
            }
        if (getSumOfProducts() < minPurchaseValue  || getSumOfProducts() == 0.0f || getSumOfProducts() > maxPurchaseValue) {
            requireView().findViewById<Button>(R.id.one_next_step_btn).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.purchase_button_bg_inactive)
            requireView().findViewById<Button>(R.id.one_next_step_btn).isEnabled = false
        } else {
            requireView().findViewById<Button>(R.id.one_next_step_btn).background =
                ContextCompat.getDrawable(requireContext(), R.drawable.purchase_button_bg_curve)
            requireView().findViewById<Button>(R.id.one_next_step_btn).isEnabled = true

        }
    }

    /**
     * Not cancelable. The limit is printed as a raw float, so 1000 appears as "1000.0".
     */
    private fun selectedAmountCheckDialog(){
        AlertDialog.Builder(requireActivity())
            .setTitle(resources.getString(R.string.maximum_cart_value_exceeded))
            .setMessage("You cannot add more than  $${maxPurchaseValue} to your cart.")
            .setCancelable(false)
            .setNegativeButton(R.string.close) { dialogInterf, k ->
                dialogInterf.dismiss()
            }
            .show()
    }

    /**
     * Unlike the maximum dialog, this one can be dismissed by tapping outside it.
     */
    private fun selectedMinimumAmountCheckDialog(){
        AlertDialog.Builder(requireActivity())
            .setTitle(resources.getString(R.string.minimum_cart_value_not_exceeded))
            .setMessage("You cannot add less than $${minPurchaseValue} to your cart.")
            .setNegativeButton(R.string.close) { dialogInterf, k ->
                dialogInterf.dismiss()
            }
            .show()
    }

    /**
     * Each call adds another observer. An empty list hides the pay-as-you-go block and sets
     * isActivationOnlyAvailable to false. Otherwise the first product's offering id and designator
     * are saved for loadFragmentStepTwo, and its limits are shown only in account-based mode.
     */
    private fun payAsYouGoVisibility(){
        try {

            var payAsYouGoProduct: Products? = null
            viewModel.payAsYouGoProducts.observe(viewLifecycleOwner, Observer { payAsYouGo ->
                if (payAsYouGo.isNullOrEmpty()) {
                    isActivationOnlyAvailable = false
                   requireView().findViewById<LinearLayout>(R.id.top__head).visibility = View.GONE
                } else {
                    payAsYouGoProduct = payAsYouGo[0]
                    DataPreference.writeData(requireActivity(),"payAsYouGO_ID_purchase",payAsYouGoProduct!!.getOfferingId().toString())
                    DataPreference.writeData(requireActivity(),"Designator",payAsYouGoProduct!!.getDesignator().toString())
                    requireView().findViewById<TextView>(R.id.item_head).text = payAsYouGoProduct!!.getProductDescription()
                    if (Utilities.isAccountBased(requireActivity())) {
                        requireView().findViewById<TextView>(R.id.store_value_limit).text = "${payAsYouGoProduct!!.getProductDescription()} limit: Min $${String.format("%.2f",minAccountBalanceValue)} Max $${String.format("%.2f",maxAccountBalanceValue)}"
                        requireView().findViewById<TextView>(R.id.store_value_limit).isSelected = true
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.hint_layout).visibility = View.GONE
                    }
                    isActivationOnlyAvailable = true
                    requireView().findViewById<LinearLayout>(R.id.top__head).visibility = View.VISIBLE
                }
            })
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    /**
     * Starts the pay-as-you-go and periodic product requests, then builds the adapter once
     * periodicProducts delivers a list. An empty list raises an error only when no pay-as-you-go
     * product exists.
     */
    private fun setProductsToAdapter() {
        try {
            payAsYouGoVisibility()
            viewModel.getProductsByPayAsGoValueType(3)
            viewModel.getPeriodicProducts(1)
            viewModel.periodicProducts.observe(viewLifecycleOwner, Observer {
                if (it.isNullOrEmpty()) {
                    if (isActivationOnlyAvailable == false)
                        showError(resources.getString(R.string.no_ticket_available))
                } else {
                    // Favourites first, then by display order
                    productList = it.sortedBy { it.getDisplayOrder() }
                        .sortedByDescending { it.isAddedInFavourite() }
                    try {
                            adapter = StepOneDataAdapter(requireContext(), productList as MutableList<Products>, this, this)
                            requireView().findViewById<RecyclerView>(R.id.step_one_recycler).layoutManager =
                                LinearLayoutManager(activity)
                            requireView().findViewById<RecyclerView>(R.id.step_one_recycler).adapter =
                                adapter
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }

    }
    /**
     * Adds selections × price for each product with a non-zero count, then the typed amount (0 if
     * unparsable), and formats to two decimals in Locale.US. For example, 2×2.50 + 1×10.00 + "7.5"
     * gives "22.50".
     */
    private fun roundSum():String{
        var productSum = 0.0f
        productList.forEach{
          val totalSlection= it.getTotalSelections()
            if (totalSlection != 0){
                productSum +=totalSlection!! * it.getPrice()
            }
        }
        var amount = 0.0f
        try {
            amount = requireView().findViewById<EditText>(R.id.pay_as_you_go_edittext)
                .text.toString().toFloat()
        } catch (e: NumberFormatException) {
        }
        return String.format(Locale.US, "%.2f", productSum+amount)
    }

    /**
     * Closing the dialog finishes the host activity, so any product error ends the purchase flow.
     */
    private fun showError(message :String = "Unable to retrieve products.Please try after some time.") {
        AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.purchase_product_error))
            .setMessage(message)
            .setNegativeButton(R.string.close) { dialogInterf, k ->
                dialogInterf.dismiss()
                requireActivity().finish()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Closing clears the amount field, which runs lTextWatcher again and resets storeValue and the
     * total to exclude the rejected amount.
     */
    private fun storeAmountCheckDialog(title:String, message:String){
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(R.string.close) { dialogInterf, k ->
                dialogInterf.dismiss()
                requireView().findViewById<EditText>(R.id.pay_as_you_go_edittext).text = null
            }
            .show()
    }

}
