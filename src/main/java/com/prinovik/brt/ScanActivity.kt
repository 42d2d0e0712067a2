/*
 * Turns a scanned station QR code into an activation of the wallet ticket that started this
 * screen. onCreate asks for camera permission, which then starts the scanner. It reads the ticket
 * and pay-as-you-go flags from the intent and links the balance LiveData to preferences and an
 * on-screen label. onActivityResult checks the payload and stamps station, route and time onto the
 * ticket. It then charges online or queues an event offline, saves the record through
 * PassesViewModel, and goes either through pay-as-you-go activation or straight to
 * TicketBRTPassActivity.
 */
package com.prinovik.brt

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.prinovik.barcode.viewmodel.TicketViewModel
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.ticketing.viewmodel.PassesViewModel
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.prinovik.utils.DateUtil
import com.prinovik.utils.Utilities
import com.google.zxing.integration.android.IntentIntegrator
import org.cdta.iride.R

class ScanActivity : BaseActivity() {
    private lateinit var viewModel: TicketViewModel
    private lateinit var passesViewModel: PassesViewModel
    /**
     * Built in onCreate before permissionCheck runs, because both permissionCheck and the
     * permission callback call initiateScan on it.
     */
    private var qrScan: IntentIntegrator? = null
    /**
     * The ticket being activated, read from the "INTENT_DATA" extra. onActivityResult dereferences
     * it with !!, so callers must always supply it.
     */
    private var walletContents: WalletContents? = null
    /**
     * Product passed as "prod". The pay-as-you-go path uses it with !!, so it is required for
     * tickets of type payAsYouGo.
     */
    private var selectedProduct: Products? = null
    private var isBonusActivated = false
    private var isCappedActivated = false
    /**
     * Latest non-account-based wallet from the observer. deductMoney writes the new balance back
     * into it.
     */
    private var pygWalletContent: WalletContents? = null
    /**
     * Mirrors passesViewModel.currentBalance. For account-based users it starts from the stored
     * preference; otherwise it comes from the observed wallet's valueRemaining.
     */
    private var currentBalance = 0.0f

    override fun onCreatePane(): TaggedFragment? {
        return null
    }

    override fun logActivityName(): String {
        return "ScanActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)

        qrScan = IntentIntegrator(this)
        qrScan!!.setCaptureActivity(CustomScannerActivity::class.java)
        // Starting the scan here is fine even though the view models are built below. The result
        // only comes back through onActivityResult, after onCreate has finished.
        permissionCheck()

        viewModel = ViewModelProviders.of(this, viewModelFactory)[TicketViewModel::class.java]
        passesViewModel = ViewModelProviders.of(this, viewModelFactory)[PassesViewModel::class.java]

        walletContents= intent.getParcelableExtra("INTENT_DATA")

        viewModel.currentWalletContent = walletContents


        selectedProduct = intent.getParcelableExtra("prod")
        isBonusActivated = intent.getBooleanExtra("isBonusActivated",false)
        isCappedActivated = intent.getBooleanExtra("isCappedActivated",false)

        val wallet = passesViewModel.lWalletContents
        // observer will be called when the wallet contents change
        wallet.observe(this, Observer { walletContents1 ->
            if((DataPreference.readData(this,"account_Type").equals("Account-Based",ignoreCase = true).not()) && walletContents1 != null){
                pygWalletContent = walletContents1
                currentBalance = pygWalletContent!!.valueRemaining!!
                passesViewModel.currentBalance.value = currentBalance
            }
        })

        if (DataPreference.readData(this, "account_Type").equals("Account-Based",ignoreCase = true)) {
            // A missing or non-numeric stored balance falls back to 0.0 instead of throwing.
            currentBalance = try{DataPreference.readData(this, "account_balance").toFloat()}
            catch(exc : Exception){ 0.0f}
        }

        // Every balance change is written back to "account_balance" and shown with two decimals,
        // so 7.5 is displayed as "$ 7.50".
        passesViewModel.currentBalance.observe(this, androidx.lifecycle.Observer { balance ->
            DataPreference.writeData(this, "account_balance", balance.toString())
            val ctBal: TextView? = findViewById(R.id.current_balance)
            if (ctBal != null) {
                val number3digits = String.format("%.2f", balance)
                ctBal.text = ("$ $number3digits")
            }
        })
    }

    /**
     * Holds the clone that a stored_ride scan creates while rides remain. When it is set,
     * moveToBRTScreen sends it instead of the scanned record.
     */
    private var dummyWalletContent : WalletContents? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no result intent there is nothing to parse, so the user returns to the home screen
        // and this activity closes.
        if(data == null) {
            startActivity(Intent(this, GFHomeActivity::class.java))
            finish()
            return
        }
        val result =
            IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null && result.contents != null) {
            // Trailing empty fields are dropped before the count check. "ZENTALIO#12#R1#N#Main
            // St#x#y" gives 7 fields, and fields 1 to 4 feed station, route, direction and name.
            // The whole payload is kept in brtData.
            val stringDataResult =
                result.contents.split("#".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // Needs exactly seven fields, with field 0 matching the expected marker
            // case-insensitively. Anything else shows a toast and returns home.
            if ((stringDataResult.size != 7||!stringDataResult[0].equals("ZENTALIO",ignoreCase = true))) {
                Toast.makeText(
                    this,
                    "Please scan the valid BRT QR Code",
                    Toast.LENGTH_SHORT
                ).show()
                startActivity(Intent(this, GFHomeActivity::class.java))
                finish()
            } else {
                // The object from the intent is changed in place rather than copied, so every
                // later step sees the same instance.
                var scannedContent = walletContents!!
                scannedContent.brtData = result.contents;
                scannedContent.lastActivationType = "BRT Scan";
                scannedContent.activationType = "BRT Scan";
                scannedContent.activityType="Charge";
                scannedContent.stationId=stringDataResult[1]; //stationId
                scannedContent.route=stringDataResult[2]; //route
                scannedContent.direction=stringDataResult[3]
                // the station field fills both the address and the name
                scannedContent.stationAddress=stringDataResult[4].replace("\r"," ").replace("\n"," ")
                scannedContent.stationName=stringDataResult[4].replace("\r"," ").replace("\n"," ")
                scannedContent.lastActivationTime  = System.currentTimeMillis();

                if(scannedContent.type.equals("stored_ride",true)){
                    // A stored_ride uses one ride per scan. For example, valueRemaining 5.0
                    // becomes 4.0 and balance "5" becomes "4". The balance string must parse as an
                    // integer.
                    scannedContent.valueRemaining = scannedContent.valueRemaining - 1
                    scannedContent.balance = "${Integer.parseInt("${scannedContent.balance}") - 1}"
                }
                scannedContent.visibleStatus="Active"

                // Activation and expiry are only set when the ticket has never been activated,
                // meaning activationDate is null or "0". Later scans keep the first dates.
                if(scannedContent.activationDate == null || scannedContent.activationDate.equals("0")) {
                    scannedContent.activationDate ="${scannedContent.lastActivationTime}"
                    if (scannedContent.type.equals("period_pass")) {
                        scannedContent.expirationDate = DateUtil.calculateExpiryDate(this, scannedContent, "${System.currentTimeMillis()}")
                    } else if (scannedContent.type.equals("stored_ride")) {
                        // Expiry is the activation time plus barcodeTimer seconds in milliseconds,
                        // so a timer of 7200 adds 7,200,000 ms.
                        scannedContent.expirationDate = "${(scannedContent.lastActivationTime + scannedContent.barcodeTimer!!.times(1000))}"
                    }
                }

                scannedContent.brtTimer = scannedContent.brtTimer
                scannedContent.timeout = scannedContent.timeout
                scannedContent.status  = ("Active")
                scannedContent.track = scannedContent.track

                scannedContent.lastActivationTime = scannedContent.lastActivationTime
                // The activation time and clickedTimeStamp are refreshed just before charging, so
                // the request or queued event carries the time of this step.
                scannedContent.lastActivationTime  = System.currentTimeMillis();
                viewModel.clickedTimeStamp = System.currentTimeMillis()

                // Utilities.currentWalletContents is set first because both the request builder
                // and the offline event converter below read it.
                Utilities.currentWalletContents = scannedContent

                // Pay-as-you-go loads bonus and capped rides for the selected product and records
                // the activation time. Its online charge uses the identifier after
                // Utilities.splitIdentifier, while other types send it unchanged.
                if(scannedContent.type.equals("payAsYouGo")){
                    passesViewModel.getAllBonusRide(arrayListOf(selectedProduct!!))
                    passesViewModel.getAllCappedRide(arrayListOf(selectedProduct!!))
                    DataPreference.writeData(
                        this,
                        "LAST_PAY_AS_YOU_GO_ACTIVATION_TIME",
                        System.currentTimeMillis().toString()
                    )
                    // When online, the charge is sent right away. When offline, the ticket becomes
                    // an event stored by viewModel.addEvent. The boolean arguments are opposite
                    // here compared with the non-pay-as-you-go branch.
                    if(isConnected()){
                        val requestObj = viewModel.createRequest(Utilities.currentWalletContents!!,true)
                        viewModel.doEventCharge(requestObj, Utilities.splitIdentifier(scannedContent.identifier!!))
                    }
                    else{
                        val eventToQueue = Utilities.currentWalletContents?.let { Utilities.convertWalletContentToEvents(it,false,viewModel.clickedTimeStamp) }
                        viewModel.addEvent(eventToQueue!!)
                    }
                }
                else {
                    if(isConnected()){
                        val requestObj = viewModel.createRequest(Utilities.currentWalletContents!!,false)
                        viewModel.doEventCharge(requestObj, scannedContent.identifier!!)
                    }
                    else{
                        val eventToQueue = Utilities.currentWalletContents?.let { Utilities.convertWalletContentToEvents(it,true,viewModel.clickedTimeStamp) }
                        viewModel.addEvent(eventToQueue!!)
                    }
                }

                // A stored_ride with rides left is split in two. The clone gets a "$<current
                // millis>" suffix on both identifiers, key_id 0 and a zero balance, and is saved
                // as a separate record. The original is saved later with lastActivationTime reset
                // to 0.
                if(scannedContent.type!!.equals("stored_ride",true)){
                    if(scannedContent.balance.equals("0",ignoreCase = false).not()){
                        var rideClone:WalletContents = scannedContent.clone()
                        // dummyWalletContent is assigned before the "$" check. So for an
                        // identifier that already contains "$", the unsaved clone is still what
                        // the BRT screen receives.
                        dummyWalletContent = rideClone
                        if(!rideClone.identifier!!.contains("$")) {
                            rideClone.identifier =
                                "" + rideClone.identifier + "$" + System.currentTimeMillis()
                            rideClone.ticketIdentifier =
                                "" + rideClone.ticketIdentifier + "$" + System.currentTimeMillis()
                            rideClone.key_id = 0
                            rideClone.valueRemaining = 0.0f
                            rideClone.balance = "0"
                            scannedContent.lastActivationTime = 0;
                            passesViewModel.addWalletContent(rideClone)
                        }
                    }
                    else{
                        dummyWalletContent = null
                    }
                }else{
                    dummyWalletContent = null
                }

                // Saved after the clone so that the original keeps its remaining rides, while the
                // clone holds the active ride.
                passesViewModel.addWalletContent(scannedContent)

                // Pay-as-you-go goes through goToPYGActivation, which ends in moveToBRTScreen.
                // Every other type goes to the BRT screen directly.
                if(scannedContent.type.equals("payAsYouGo",ignoreCase = true))
                    goToPYGActivation(scannedContent, selectedProduct , isBonusActivated, isCappedActivated)
                else{
                    if(dummyWalletContent!=null){
                        moveToBRTScreen(dummyWalletContent!!)
                    }
                    else {
                        moveToBRTScreen(scannedContent)
                    }
                }
            }
        }

        else {
            startActivity(Intent(this, GFHomeActivity::class.java))
            finish()
        }
    }

    /**
     * Sends dummyWalletContent as "INTENT_DATA" whenever it is non-null, ignoring the argument,
     * then finishes so that Back does not reopen the scanner.
     */
    private fun moveToBRTScreen(walletContents: WalletContents) {
        val intent = Intent(this, TicketBRTPassActivity::class.java)
        dummyWalletContent?.let {
            intent.putExtra("INTENT_DATA", it)
        } ?: run {
            intent.putExtra("INTENT_DATA", walletContents)
        }
        startActivity(intent)
        finish()
    }

    /**
     * Both rationale branches make the same request with code 110, which
     * onRequestPermissionsResult handles. Only an already-granted permission starts the scan here.
     */
    private fun permissionCheck() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA),
                    110)
            } else {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA),
                    110)
            }
        } else {
            qrScan!!.initiateScan()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            110 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    qrScan!!.initiateScan()
                } else {
                    // Cancel closes this activity. Settings opens the app details page and leaves
                    // this activity open behind it.
                    val dialog = AlertDialog.Builder(this)
                    dialog.setTitle(getString(R.string.camera_permission_tittle))
                        .setMessage(getString(R.string.camera_permission_message))
                        .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                            finish()
                            dialog.dismiss()
                        }
                        .setPositiveButton(getString(R.string.settings)) { dialog, _ ->
                            dialog.dismiss()
                            goToSettings()
                        }
                        .show()
                }
            }
        }
    }

    /**
     * Opens the system page for this package so the user can grant the camera permission by hand.
     * NEW_TASK starts it in its own task.
     */
    private fun goToSettings() {
        val myAppSettings =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:$packageName"))
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT)
        myAppSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(myAppSettings)
    }

    /**
     * Subtracts obj.fare from the live balance; for example, 10.00 minus 2.50 leaves 7.50. It
     * saves the result to "account_balance" and copies it into obj.valueRemaining. Only
     * non-account-based users also get pygWalletContent updated and saved. Both balance and fare
     * must be non-null.
     */
    private fun deductMoney(obj: WalletContents) {
        // deducting money
        obj.valueRemaining = passesViewModel.currentBalance.value!!.toFloat()
        passesViewModel.currentBalance.value = passesViewModel.currentBalance.value!!.toFloat() - obj.fare!!

        DataPreference.writeData(this, "account_balance", "${passesViewModel.currentBalance.value}")

        obj.valueRemaining = passesViewModel.currentBalance.value!!.toFloat()
        if((DataPreference.readData(this, "account_Type").equals("Account-Based",ignoreCase = true) || DataPreference.readData(this, "profile_type").equals("ACCOUNT_BASED",ignoreCase = true))){
        }
        else {
            pygWalletContent?.let {
                it.valueRemaining = passesViewModel.currentBalance.value!!.toFloat()
                passesViewModel.addWalletContent(it)
            }
        }
        try{
            viewModel.addWalletContent(obj)
        }catch(e:java.lang.Exception){
            e.printStackTrace()
        }

    }

    /**
     * With a bonus or capped flag, the fare is set to zero and a "$" plus the stored ticket id is
     * added to the identifier, so "ABC" with id 42 becomes "ABC$42". If the preference reads
     * "No_Data_Assigned", only "$" is added. The capped flag takes priority when both flags are
     * set.
     */
    private fun goToPYGActivation(obj: WalletContents, products: Products?, isBonusActivated: Boolean,
                                  isCappedActivated: Boolean) {

        if (isBonusActivated || isCappedActivated) {
            val cappedTicketID = DataPreference.readData(this,"capped_ticket_id")
            val bonusTicketID = DataPreference.readData(this,"bonus_ticket_id")
            obj.fare = 0.0F
            obj.identifier = if(isCappedActivated){
                obj.identifier + if(!"No_Data_Assigned".equals("$cappedTicketID",true))"$"+cappedTicketID else "$"
            }else{
                obj.identifier + if(!"No_Data_Assigned".equals("$bonusTicketID",true))"$"+bonusTicketID else "$"
            }
        }
        // A non-zero fare is deducted and counted toward loyalty. A zero fare records a loyalty
        // entry instead: (2,0) for bonus and (0,2) for capped. A zero fare with neither flag
        // records nothing.
        if (obj.fare != 0.0f) {
            deductMoney(obj)
            passesViewModel.addProductToLoyalty(products!!)
        } else if(isBonusActivated){
            passesViewModel.insertLoyalty(products!!, 2,0)
        }
        else if(isCappedActivated){
            passesViewModel.insertLoyalty(products!!, 0,2)
        }
        moveToBRTScreen(obj)

    }

}
