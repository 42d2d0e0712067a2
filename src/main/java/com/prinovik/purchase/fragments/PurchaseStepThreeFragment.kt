/*
 * Runs the third purchase step. On view creation it asks the activity-scoped PurchaseViewModel to
 * create an order from the selected tickets and, when a preference flag allows it, to load saved
 * cards; observers on the view model's LiveData then store the order id, fill the saved-card list
 * and show progress or errors. The user chooses either the cad_layout option or one saved card in
 * the RecyclerView. The fields isSavedCardSelected, isToggleCard, selectedCardPosition and
 * selectedCardNumber hold that choice and are shared by the fragment and its inner adapter. The
 * next button opens PurchaseDoneFragment with a query fragment under BUNDLE_KEY, asking for the
 * account password first when a saved card was chosen.
 */
package com.prinovik.purchase.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.base.BaseActivity
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.purchase.models.CardListResponse
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.SelectedProduct
import com.prinovik.purchase.viewmodel.PurchaseViewModel
import com.prinovik.utils.DataPreference
import com.prinovik.utils.FontsUtils
import com.prinovik.utils.Utilities

import org.cdta.iride.R

/**
 * A simple [Fragment] subclass.
 */
class PurchaseStepThreeFragment : TaggedFragment() {
    /**
     * Obtained with the activity as owner, so it is the same instance other fragments of this
     * activity get from that provider; selectedTickets read below come from it.
     */
    private lateinit var viewModel: PurchaseViewModel
    /**
     * Mirrors save_card_checkbox and picks the saveForFuture value passed on when the cad_layout
     * option is used.
     */
    private var isSavedCard: Boolean = false
    /**
     * True once the cad_layout option is chosen; the next button then goes straight to
     * PurchaseDoneFragment.
     */
    private var isSavedCardSelected: Boolean = false
    /**
     * True while a saved card from the list is chosen; the next button then opens the password
     * dialog.
     */
    internal var isToggleCard: Boolean = false
    /**
     * Adapter row drawn highlighted; Int.MIN_VALUE never equals a row position, so no row is
     * highlighted.
     */
    internal var selectedCardPosition = Int.MIN_VALUE
    /**
     * cardNumber of the chosen saved card, sent as savedCardId; set to Int.MIN_VALUE whenever the
     * saved-card choice is cleared.
     */
    internal var selectedCardNumber = 0
    /**
     * Last non-empty list from cardListResponse, kept so changSelectionsFromList(false) can
     * rebuild the adapter; null until cards arrive.
     */
    private var cardList: MutableList<CardListResponse.Result>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the host activity to be a BaseActivity, otherwise this throws
        // ClassCastException.
        viewModel = ViewModelProviders.of(requireActivity(), (requireActivity() as BaseActivity).viewModelFactory).get<PurchaseViewModel>(PurchaseViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater!!.inflate(R.layout.fragment_purchase_step_three, container, false)
    }

    @SuppressLint("ResourceAsColor")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Choosing this option highlights it; whatever the toggle below yields,
        // changSelectionsFromList(false) then sets isSavedCardSelected to true, clears the
        // saved-card fields and redraws the list with no row highlighted.
        requireView().findViewById<LinearLayout>(R.id.cad_layout).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.cad_layout)
                .setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.light_selected_strock
                    )
                )
            isSavedCardSelected = !isSavedCardSelected
            changSelectionsFromList(false)
        }
        // Only records the state; it is read when the next button is pressed.
        requireView().findViewById<CheckBox>(R.id.save_card_checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
            isSavedCard = isChecked
        }
        // Email comes from stored preferences and is also shown in the password prompt.
        requireView().findViewById<TextView>(R.id.email_text).text =
            DataPreference.readData(requireActivity(), "email")
        requireView().findViewById<TextView>(R.id.email_text)
            .setTypeface(FontsUtils.getRobotoBlack(requireActivity()))
        // Nothing happens until orderId has been filled by the createOrderResponse observer. The
        // cad_layout option is tested first; changSelectionsFromList keeps the two flags from both
        // being true.
        requireView().findViewById<Button>(R.id.three_next_step_btn).setOnClickListener {
            if (viewModel.orderId != "") {
                val fragmentTransaction =
                    requireActivity().supportFragmentManager.beginTransaction()
                val purchaseDoneFragment = PurchaseDoneFragment()
                // Example: with the checkbox ticked the argument is "&saveForFuture=true",
                // otherwise "&saveForFuture=false".
                if (isSavedCardSelected) {
                    val b = Bundle()
                    b.putString(
                        PurchaseStepThreeFragment.BUNDLE_KEY,
                        if (isSavedCard)
                            "&saveForFuture=true"
                        else
                            "&saveForFuture=false"
                    )
                    purchaseDoneFragment.arguments = b
                    // Added to the back stack so pressing back returns to this step.
                    fragmentTransaction
                        .replace(R.id.content, purchaseDoneFragment)
                        .addToBackStack(null)
                        .commit()
                } else if (isToggleCard) {
                    openPasswordDialog()
                } else {
                    Toast.makeText(requireActivity(), "Please select payment option", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Pops the last transaction on the activity's back stack.
        requireView().findViewById<TextView>(R.id.three_back_step_btn).setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        // Called before the observers below are registered; LiveData hands an observer its current
        // value when it starts observing, so a response already posted is still delivered.
        showCardDetails()
        val list = viewModel.selectedTickets.value
        // The order is requested only when connected; selectedTickets must be non-null here or the
        // !! throws.
        if ((requireActivity() as MVVMBaseActivity).showIsConnected()){
            viewModel.createOrder(createRequest(list!!), DataPreference.readData(requireContext(), "walletId"))
        }
        // On failure the activity is closed through cardFailedDialog; on success the result is
        // saved to the "order_id" preference and to viewModel.orderId, which lets the next button
        // proceed.
        viewModel.createOrderResponse.observe(viewLifecycleOwner, androidx.lifecycle.Observer { productResponse ->
            if (productResponse != null) {
                if (!productResponse.success) {
                    cardFailedDialog()
                } else {
                    DataPreference.writeData(requireContext(), "order_id", productResponse.result.toString())
                    viewModel.orderId = productResponse.result.toString()
                }
            }
        })
        // The progress dialog is dismissed for every response. An empty card list selects the
        // cad_layout option automatically, as a click on it would, and hides or_layout.
        viewModel.cardListResponse.observe(viewLifecycleOwner, androidx.lifecycle.Observer { response ->
            (requireActivity() as BaseActivity).dismissProgressDialog()
            if (null != response && response.success) {
                if (response.result.size > 0) {
                    requireView().findViewById<RelativeLayout>(R.id.or_layout).visibility = View.VISIBLE
                    // The adapter later receives this same list object and removes deleted rows
                    // from it.
                    cardList = response.result as MutableList<CardListResponse.Result>
                    setCardsAdapter(response.result)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.cad_layout).setBackground(
                        ContextCompat.getDrawable(requireContext(), R.drawable.light_selected_strock)
                    )
                    isSavedCardSelected = !isSavedCardSelected
                    changSelectionsFromList(false)
                    requireView().findViewById<RelativeLayout>(R.id.or_layout).visibility = View.INVISIBLE
                }
            }
        })
        // Shows or hides the activity's progress dialog; a null value is ignored.
        viewModel.loader.observe(viewLifecycleOwner, androidx.lifecycle.Observer { loader ->
            if (loader != null) {
                if (loader) {
                    (requireActivity() as BaseActivity).showProgressDialog()
                } else {
                    (requireActivity() as BaseActivity).dismissProgressDialog()
                }
            }
        })
        // Any non-null error text is shown in an alert titled Purchase Error.
        viewModel.error.observe(viewLifecycleOwner, androidx.lifecycle.Observer { error ->
            if (error != null) {
                (requireActivity() as BaseActivity).showAlertDialog(
                    "Purchase Error",
                    error
                )
            }
        })
    }

    /**
     * Does nothing unless IS_SAVE_CARD_ENABLE is set. The save checkbox row is shown even when
     * offline, but cards are requested only when connected.
     */
    private fun showCardDetails() {
        if (DataPreference.readDataBoolean(requireContext(), "IS_SAVE_CARD_ENABLE")) {
            if ((requireActivity() as MVVMBaseActivity).showIsConnected()){
                viewModel.getAllCards()
            }
            requireView().findViewById<LinearLayout>(R.id.save_card_checkbox_layout).visibility = View.VISIBLE
        }
    }

    /**
     * Builds one SelectedProduct per product, including those with no selections. Example:
     * offering 5 with 2 selections gives ("5", "2", ""); with 0 selections it gives ("5", "",
     * price). A null getTotalSelections() throws at the !!.
     */
    private fun createRequest(characters: List<Products>): ArrayList<SelectedProduct> {
        val selectedProducts = java.util.ArrayList<SelectedProduct>()
        for (products in characters) {
            if (products.getTotalSelections()!! > 0)
                selectedProducts.add(
                    SelectedProduct(
                        products.getOfferingId().toString(),
                        products.getTotalSelections().toString(),
                        ""
                    )
                )
            else
                selectedProducts.add(
                    SelectedProduct(
                        products.getOfferingId().toString(),
                        "",
                        products.getPrice().toString()
                    )
                )
        }
        return selectedProducts
    }

    /**
     * Runs on every resume, including a return from the back stack, so purchaseStep reads 3
     * whenever this screen is visible.
     */
    override fun onResume() {
        super.onResume()
        viewModel.purchaseStep.value = 3
    }

    /**
     * Pressing close finishes the whole activity, so the purchase flow is left entirely.
     */
    private fun cardFailedDialog() {
        (requireActivity() as BaseActivity).dismissProgressDialog()
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(resources.getString(R.string.purchase_products))
            .setMessage(resources.getString(R.string.failed_to_connect_server)).setNegativeButton(
                R.string.close
            ) { dialog, which ->
                dialog.dismiss()
                requireActivity().finish()
            }.show()
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, only by its buttons. Verify compares
     * the typed text with the stored "password" preference; on a match PurchaseDoneFragment gets
     * "&savedCardId=" plus selectedCardNumber, e.g. "&savedCardId=1234"; on a mismatch a toast is
     * shown.
     */
    private fun openPasswordDialog() {
        val li = LayoutInflater.from(requireActivity())
        val promptsView = li.inflate(R.layout.password_dialog_view, null)
        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
        alertDialogBuilder.setTitle(resources.getString(R.string.save_credit_card))
        alertDialogBuilder.setMessage("Enter password for " + DataPreference.readData(requireActivity(), "email") + " to use saved cards.\n\nOnce the password is verified, this card will be used for further Payment")
        alertDialogBuilder.setView(promptsView)
        val userInput = promptsView.findViewById(R.id.input_password) as EditText
        alertDialogBuilder
            .setCancelable(false)
            .setPositiveButton("Verify",
                DialogInterface.OnClickListener { dialog, id ->
                    if(userInput.text.toString()== DataPreference.readData(requireActivity(), "password")){
                        val fragmentTransaction =
                            requireActivity().supportFragmentManager.beginTransaction()
                        val purchaseDoneFragment = PurchaseDoneFragment()
                        val b = Bundle()
                        b.putString(
                            PurchaseStepThreeFragment.BUNDLE_KEY,
                            "&savedCardId=$selectedCardNumber"
                        )
                        purchaseDoneFragment.arguments = b
                        fragmentTransaction
                            .replace(R.id.content, purchaseDoneFragment)
                            .addToBackStack(null)
                            .commit()
                    }else{
                        Toast.makeText(requireActivity(), "Please provide correct password", Toast.LENGTH_SHORT).show()
                    }

                })
            .setNegativeButton("Cancel",
                DialogInterface.OnClickListener { dialog, id -> dialog.cancel() })
        // create alert dialog
        val alertDialog = alertDialogBuilder.create()
        // show it
        alertDialog.show()
    }

    /**
     * true means a saved card was chosen: the cad_layout highlight is removed, its flag cleared
     * and the save checkbox unticked. false means cad_layout was chosen: the saved-card fields are
     * reset and the list is rebuilt so no row stays highlighted.
     */
    @SuppressLint("ResourceAsColor")
    fun changSelectionsFromList(isToggle: Boolean) {
        if (isToggle) {
            requireView().findViewById<LinearLayout>(R.id.cad_layout).setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.light_gray_stroke
                )
            )
            isSavedCardSelected = false
            isToggleCard = true
            requireView().findViewById<CheckBox>(R.id.save_card_checkbox).isChecked = false
        } else {
            selectedCardPosition = Int.MIN_VALUE
            isSavedCardSelected = true
            isToggleCard = false
            selectedCardNumber = Int.MIN_VALUE
            cardList?.let { setCardsAdapter(it) }
        }
    }

    /**
     * Used both to fill and to redraw the list, creating a new adapter each time. An empty list
     * only hides the hint and leaves any existing adapter in place. The cast needs a list that is
     * mutable at run time.
     */
    fun setCardsAdapter(it: List<CardListResponse.Result>) {
        if (it.size > 0) {
            val adapter = SavedCardsAdapter(requireActivity(), it as MutableList<CardListResponse.Result>)
            requireView().findViewById<RecyclerView>(R.id.cards_list_rc).layoutManager =
                LinearLayoutManager(requireActivity())
            requireView().findViewById<RecyclerView>(R.id.cards_list_rc).adapter = adapter
            requireView().findViewById<TextView>(R.id.hint_text).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.hint_text).visibility = View.GONE
        }
    }

    /**
     * Inner class so it can read and change the fragment's selection fields and call viewModel.
     */
    internal inner class SavedCardsAdapter(
        private val context: Context,
        val dataList: MutableList<CardListResponse.Result>
    ) : RecyclerView.Adapter<ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(context)
                .inflate(R.layout.saved_card_item, parent, false)
            return ViewHolder(v)
        }

        @SuppressLint("ResourceAsColor")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val listData = dataList.get(position)
            holder.cardNumber.text = listData.lastFour
            holder.cardImage.setImageResource(
                Utilities.getCreditCardImage(listData.paymentTypeId)
            )
            // Only the row whose position equals selectedCardPosition gets the selected background
            // and white text.
            if (position == selectedCardPosition) {
                holder.selectedLayout.setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.light_selected_strock
                    )
                )
                holder.cardNumber
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
            } else {
                holder.selectedLayout.setBackground(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.light_gray_stroke
                    )
                )
                holder.cardNumber.setTextColor(
                    ContextCompat.getColor(context, R.color.primary)
                )
            }
            // Clicks on a holder no longer bound to a position are ignored. Otherwise the card is
            // deleted through the view model and dropped locally, the saved-card choice is
            // cleared, the list is redrawn and the hint hidden.
            holder.deleteCard.setOnClickListener {
                if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                viewModel.deleteCard(listData.cardNumber.toString())
                dataList.removeAt(position)
                selectedCardNumber = Int.MIN_VALUE
                isToggleCard = false
                selectedCardPosition = Int.MIN_VALUE
                notifyDataSetChanged()
                requireView().findViewById<TextView>(R.id.hint_text).visibility = View.GONE
            }
            // Records the row and its cardNumber, switches the fragment to saved-card mode, then
            // rebuilds the adapter so the new highlight is drawn.
            holder.selectedLayout.setOnClickListener {
                isToggleCard = true
                selectedCardPosition = position
                selectedCardNumber = listData.cardNumber
                changSelectionsFromList(true)
                setCardsAdapter(dataList)
            }
        }

        /**
         * Follows dataList, so the count drops after each delete.
         */
        override fun getItemCount(): Int {
            return dataList.size
        }
    }

    /**
     * Looks up the four row views once when the holder is created.
     */
    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var cardNumber: TextView = itemView.findViewById(R.id.card_number)
        internal var deleteCard: ImageView = itemView.findViewById(R.id.delete_card)
        internal var cardImage: ImageView = itemView.findViewById(R.id.card_image)
        internal var selectedLayout: LinearLayout = itemView.findViewById(R.id.selected_layout)
    }

    companion object {
        /**
         * Key under which PurchaseDoneFragment receives the query fragment built on this screen.
         */
        const val BUNDLE_KEY = "optionsKey"
    }
}
