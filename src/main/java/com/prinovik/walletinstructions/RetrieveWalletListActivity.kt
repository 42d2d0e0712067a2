/*
 * Lists the user's wallets that can be retrieved and drives the retrieve flow through
 * WalletInstructionViewModel LiveData. Tapping an enabled row stores it as selectedWallet and
 * opens a confirmation dialog. A wallet already bound to a device is released first, and the
 * release response then assigns selectedWallet to this device. Any assign response, like the back
 * button, goes through loadHome, which loads products for a stored walletId before opening the
 * home screen. The observers for loader and error show progress and alert dialogs.
 */
package com.prinovik.walletinstructions

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.prinovik.base.BaseActivity
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.ColorUtils
import com.prinovik.utils.DataPreference
import com.prinovik.utils.MVVMUtilities
import com.prinovik.walletinstructions.model.AssignWalletResponse
import com.prinovik.walletinstructions.model.RetrieveWalletIdResponse
import com.prinovik.walletinstructions.viewmodel.WalletInstructionViewModel
import org.cdta.iride.R

class RetrieveWalletListActivity : MVVMBaseActivity() {

    lateinit var viewModel: WalletInstructionViewModel

    /**
     * Guards against starting home more than once, since loadHome may run repeatedly and the
     * product LiveData may emit again.
     */
    private var homeStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retrive_wallet_list)
        val backText = findViewById<View>(R.id.back_text) as TextView
        backText.setOnClickListener { onBackPressed() }
        val tittleText = findViewById<TextView>(R.id.tittle_text)
        tittleText.text = getString(R.string.retrieve_cards)
        viewModel = ViewModelProvider(this, viewModelFactory).get(WalletInstructionViewModel::class.java)
        viewModel.retrievableWalletList.observe(this, Observer { walletsList ->
            if (!walletsList.isEmpty()) {
                val cardAdapter = RetrieveWalletAdapter(this, R.layout.row_account, walletsList)
                val listView = findViewById<ListView>(R.id.retrive_listview)
                listView.adapter = cardAdapter
            }
        })

        handleCreateWalletButton()
        val createNewCard = findViewById<View>(R.id.create_wallet) as Button
        createNewCard.setOnClickListener {

            val walletInstructionsIntent = Intent(applicationContext, WalletInstructionsActivity::class.java)
            walletInstructionsIntent.putExtra("create_type", "CREATE")
            startActivity(walletInstructionsIntent)
        }
        // The response content is ignored; any emission navigates home.
        viewModel.assignWalletResponse.observe(this, Observer<AssignWalletResponse> { assignWalletResponse -> loadHome() })

        // Second step of the release-then-assign flow; selectedWallet is set by the row click
        // before the dialog, and !! throws if it is still null.
        viewModel.releaseWalletResponse.observe(this, Observer<AssignWalletResponse> {
            val cardDetailsResult = viewModel.selectedWallet
            viewModel.assignWalletToDevice(cardDetailsResult!!)
        })
        viewModel.loader.observe(this, Observer<Boolean> { loading ->
            if (loading != null) {
                if (loading)
                    showProgressDialog()
                else
                    dismissProgressDialog()
            }
        })
        viewModel.error.observe(this, Observer<String> { message ->
            if (message != null) {
                showAlertDialog(getString(R.string.error), message)
            }
        })
    }



    /**
     * Visibility follows MVVMUtilities.canCreateWallets; INVISIBLE keeps the button's layout
     * space.
     */
    private fun handleCreateWalletButton() {

        if (MVVMUtilities.canCreateWallets(this)) {

            val createButton = findViewById<View>(R.id.create_wallet) as Button
            createButton.visibility = View.VISIBLE
        }else{
            val createButton = findViewById<View>(R.id.create_wallet) as Button
            createButton.visibility = View.INVISIBLE
        }
    }

    fun showRetrieveDialog(currentWallet: RetrieveWalletIdResponse.Result) {
        AlertDialog.Builder(this).setTitle(resources.getString(R.string.retrieve_wallet))
                .setMessage(resources.getString(R.string.retrieve_wallet_popup_text))
                .setPositiveButton("Retrieve") { dialog, which ->
                    showProgressDialog()
                    // A deviceId counts as absent when null, empty or the literal text "null";
                    // only otherwise is the wallet released before assignment.
                    if (currentWallet.deviceId != null && currentWallet.deviceId != "" && currentWallet.deviceId != "null") {
                        // Stored so that loadHome later fetches products for this wallet.
                        DataPreference.writeData(applicationContext, "walletId", "" + currentWallet.walletId.toString())
                        viewModel.releaseWallet(currentWallet)
                    } else {
                        viewModel.assignWalletToDevice(currentWallet)
                    }

                }
                .setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }
                .show()

    }

    override fun onBackPressed() {
        loadHome()
    }

    private fun loadHome() {
        val homeIntent = Intent(this, GFHomeActivity::class.java)
        // CLEAR_TOP reuses an existing home instance in the task and removes the activities above
        // it.
        homeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The stored value "No_Data_Assigned", matched without case, means no wallet, so home
        // opens at once without loading products.
        if (!DataPreference.readData(this, "walletId").equals("No_Data_Assigned", ignoreCase = true)) {
            viewModel.getProducts(DataPreference.readData(this, "walletId"))
            // A new observer is added on every call; homeStarted makes only the first emission
            // act.
            viewModel.productResponse.observe(this, Observer { productsList ->
                if (homeStarted) return@Observer
                homeStarted = true
                // Home starts 1.5 seconds after the first product response, then this screen
                // finishes.
                Handler().postDelayed({
                    startActivity(homeIntent)
                    finish()
                }, 1500)
            })
        } else {
            startActivity(homeIntent)
            finish()
        }
    }

    /**
     * Binds each wallet to a row showing nickname and status, colored by status id, and wires row
     * clicks to the retrieve dialog.
     */
    inner class RetrieveWalletAdapter(internal var context: Context, resource: Int, internal var retrieveWallets: List<RetrieveWalletIdResponse.Result>) : ArrayAdapter<RetrieveWalletIdResponse.Result>(context, resource, retrieveWallets) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var row = convertView
            // Reuses the recycled row when given and inflates a new one only otherwise.
            if (row == null) {
                val inflater = LayoutInflater.from(context)
                row = inflater.inflate(R.layout.row_retive_wallet, null)
            }

            val walletName = row!!.findViewById<View>(R.id.wallet_name) as TextView
            val currentWallet = retrieveWallets[position]
            walletName.text = currentWallet.nickname + " - " + currentWallet.status
            walletName.setTextColor(ColorUtils.getBGColor(applicationContext, currentWallet.statusId.toString()))
            // Only rows whose statusId reads "2" are enabled; for example, statusId 3 gives a
            // disabled row.
            if (!currentWallet.statusId.toString().equals("2", ignoreCase = true)) {
                row.isEnabled = false
            } else {
                row.isEnabled = true
            }
            row.setOnClickListener {
                // Must be set before the dialog, because the release observer reads selectedWallet
                // rather than the dialog's wallet.
                viewModel.selectedWallet = currentWallet
                showRetrieveDialog(currentWallet)
            }


            return row
        }
    }
}
