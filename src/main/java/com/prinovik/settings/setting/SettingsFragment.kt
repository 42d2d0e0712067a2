/*
 * Runs the settings screen. It opens the email and password screens, opens the ID card screen, and
 * manages three stored addresses: home, work and school. On each resume, updateAddress reads all
 * stored rows from the local database into three fields. updateAddressView then writes their names
 * into the text views, and handleRemoveImage shows or hides the matching remove buttons. Removing
 * a slot asks for confirmation, deletes the row and reloads. Opening the ID card first runs a
 * chained view-model request sequence unless two cached preference values are already present.
 */
package com.prinovik.settings.setting

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.prinovik.base.BaseActivity
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.settings.email.ChangeEmailFragment
import com.prinovik.settings.idcard.UserIdCardActivity
import com.prinovik.settings.password.ChangePasswordFragment
import com.prinovik.tripplanning.models.StoredAddressObject
import com.prinovik.tripplanning.ui.HideShowIconInterface
import com.prinovik.tripplanning.ui.PlacesActivity
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.DataPreference
import com.prinovik.utils.Utilities
import com.microsoft.appcenter.analytics.Analytics
import org.cdta.iride.R

/**
 * Needs a host activity that is a BaseActivity, a HideShowIconInterface and, for the ID-card
 * fetch, an MVVMBaseActivity, since each is cast directly.
 */
class SettingsFragment : TaggedFragment() {

    /**
     * Rows for the home, work and school slots, rebuilt by updateAddress and read by the remove
     * buttons. A null field means the slot has no stored row.
     */
    private var textAddressHomeObj: StoredAddressObject? = null
    private var textAddressWorkObj: StoredAddressObject? = null
    private var textAddressSchoolObj: StoredAddressObject? = null

    /**
     * Created in onCreate with the host's factory and scoped to this fragment, so it lives as long
     * as the fragment does.
     */
    private lateinit var viewModel: SettingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this, (activity as BaseActivity).viewModelFactory)
                .get(SettingViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        (activity as HideShowIconInterface?)?.showHamburgerIcon()

        val `view` = inflater.inflate(R.layout.fragment_settings, container, false)

        val isEnabled = AppPreferences.readDataBoolean(activity!!, "enableTripPlanning")

        // The non-null casts mean the layout must contain both views, or this throws.
        val textAddress: TextView =
            view?.findViewById<View>(R.id.settings_stored_address) as TextView
        val addressLayout: LinearLayout =
            view?.findViewById<View>(R.id.address_layout) as LinearLayout

        // GONE removes the address section from the layout entirely. The click listeners are still
        // attached later.
        if (!isEnabled) {
            textAddress.visibility = View.GONE
            addressLayout.visibility = View.GONE

        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Runs here rather than in onCreateView because the helpers use requireView(), which needs
        // the view already returned by onCreateView.
        initializeView()
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume keeps the three slots in step with the database after
        // returning from another activity, such as the one openEditActivity starts.
        updateAddress()
    }

    /* Initialize All View */
    private fun initializeView() {
        addSettingOptionsClickListeners()
        // Runs before onResume loads any addresses, so it sees the layout's initial text.
        // updateAddressView calls it again after loading.
        handleRemoveImage()
    }

    /**
     * An empty slot passes null, and then nothing happens.
     */
    private fun removeAddress(addressObj: StoredAddressObject?) {
        if (addressObj != null) {
            val alertDialog = AlertDialog.Builder(activity!!)
                .setTitle(resources.getString(R.string.remove_address))
                .setMessage(resources.getString(R.string.are_you_sure_remove_address))
                .setPositiveButton("OK", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        val appDatabase = AppDatabase.getDatabase(activity!!)!!
                        appDatabase.storedAddressDao().delete(addressObj!!)
                        di.dismiss()
                        // Re-reading the database clears the deleted slot's field and text, which
                        // hides its remove button again.
                        updateAddress()
                    }
                })
                .setNegativeButton(
                    resources.getString(R.string.cancel),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, i: Int) {
                            di.dismiss()
                        }
                    }
                )
                .create()

            alertDialog.show()
        }
    }

    private fun handleRemoveImage() {
        // A slot whose text updateAddressView cleared to "" gets an INVISIBLE remove button. The
        // button keeps its space, so the row layout does not shift.
        if (requireView().findViewById<TextView>(R.id.text_address_home)?.text == "") {
            requireView().findViewById<TextView>(R.id.remove_textview_home)?.visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.remove_textview_home)?.visibility =
                View.VISIBLE
        }

        if (requireView().findViewById<TextView>(R.id.text_address_work)?.text == "") {
            requireView().findViewById<TextView>(R.id.remove_textview_work)?.visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.remove_textview_work)?.visibility =
                View.VISIBLE
        }

        if (requireView().findViewById<TextView>(R.id.text_address_school)?.text == "") {
            requireView().findViewById<TextView>(R.id.remove_textview_school)?.visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.remove_textview_school)?.visibility =
                View.VISIBLE
        }
    }

    private fun addSettingOptionsClickListeners() {
        requireView().findViewById<TextView>(R.id.settings_change_email).setOnClickListener {
            // Replacing content_frame and adding to the back stack lets the Back button return to
            // this settings screen.
            activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, ChangeEmailFragment())
                .addToBackStack(null)
                .commit()
        }
        requireView().findViewById<TextView>(R.id.settings_change_password).setOnClickListener {
            activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, ChangePasswordFragment())
                .addToBackStack(null)
                .commit()
        }

        requireView().findViewById<TextView>(R.id.settings_profile).setOnClickListener {
            // Both preference entries must differ from the "No_Data_Assigned" marker to open the
            // ID card directly. If either matches it, the data is fetched first.
            if (DataPreference.readData(
                    activity!!,
                    "BackGroundData"
                ) != "No_Data_Assigned" && DataPreference.readData(
                    activity!!,
                    "userTemplateData"
                ) != "No_Data_Assigned"
            ) {
                startActivity(Intent(activity, UserIdCardActivity::class.java))
            } else {
                prepareUSerIdData()
            }
        }
        requireView().findViewById<TextView>(R.id.text_address_home)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                Analytics.trackEvent("SettingsHomeAddress")
                // Passes 1, 2 or 3 as ADDRESS_ID, the same numbers updateAddress matches against
                // stopId for home, work and school.
                openEditActivity(1)
            }
        })
        requireView().findViewById<TextView>(R.id.text_address_work)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                Analytics.trackEvent("SettingsWorkAddress")
                openEditActivity(2)
            }
        })
        requireView().findViewById<TextView>(R.id.text_address_school)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                Analytics.trackEvent("SettingsSchoolAddress")
                openEditActivity(3)
            }
        })

        requireView().findViewById<TextView>(R.id.remove_textview_home).setOnClickListener {
            removeAddress(textAddressHomeObj)
        }

        requireView().findViewById<TextView>(R.id.remove_textview_work).setOnClickListener {
            removeAddress(textAddressWorkObj)
        }

        requireView().findViewById<TextView>(R.id.remove_textview_school).setOnClickListener {
            removeAddress(textAddressSchoolObj)
        }
    }

    /* Open places activity to get places details */
    private fun openEditActivity(addressId: Int) {
        // When offline, a dialog is shown instead of starting the places screen.
        if (Utilities.isOnline(activity!!)) {
            val placeIntent = Intent(activity!!, PlacesActivity::class.java)
            placeIntent.putExtra("ADDRESS_ID", addressId)
            startActivity(placeIntent)
        } else {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(resources.getString(R.string.base_service_error_title))
            alertDialog.setMessage(resources.getString(R.string.internet_connection_message))
            alertDialog.setNegativeButton(R.string.close, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, which: Int) {
                    di.dismiss()
                }
            })
            alertDialog.create().show()
        }
    }

    /* Load stored home, work and school addresses from local database */
    fun updateAddress() {
        // Public, so it checks for an attached activity. updateAddressView still needs the
        // fragment's view, because requireView() throws without it.
        if (activity != null) {
            val appDatabase = AppDatabase.getDatabase(activity!!)!!
            val storedAddressArray = appDatabase.storedAddressDao()
                .storedAddress

            // Clearing all three first means a slot with no row in the database ends up null
            // rather than keeping the previous value.
            textAddressHomeObj = null
            textAddressWorkObj = null
            textAddressSchoolObj = null
            if (storedAddressArray.isNotEmpty()) {
                for (i in storedAddressArray.indices) {
                    // Rows with any other stopId are ignored. If two rows share a stopId, the
                    // later one in the list wins.
                    when (storedAddressArray[i].stopId) {
                        "1" -> textAddressHomeObj = storedAddressArray[i]
                        "2" -> textAddressWorkObj = storedAddressArray[i]
                        "3" -> textAddressSchoolObj = storedAddressArray[i]
                    }
                }
                updateAddressView()
            } else {

                // Also called for an empty table, so all three texts are cleared and every remove
                // button hidden.
                updateAddressView()
            }
        }


    }

    private fun prepareUSerIdData() {

        // Starts a chain in which each response triggers the next request: first auth →
        // getTemplate → templateResponse → getCustomerId → customerIdResponse → ID card screen.
        // Each step is observed once, then detached.
        viewModel.doGetFirstAuth()
        observeOnce(viewModel.firstAuthResponse, viewLifecycleOwner, Observer {
            (activity!! as MVVMBaseActivity).showIsConnected()
            viewModel.getTemplate()
        })

        observeOnce(viewModel.templateResponse, viewLifecycleOwner, Observer {
            (activity!! as MVVMBaseActivity).showIsConnected()
            viewModel.getCustomerId()
        })

        // Clearing previous loader observers keeps repeated taps from stacking duplicate
        // progress-dialog handlers.
        viewModel.loader.removeObservers(viewLifecycleOwner)
        viewModel.loader.observe(viewLifecycleOwner, Observer { event ->
            if(event!!){
                (activity as BaseActivity).showProgressDialog()
            } else {
                (activity as BaseActivity).dismissProgressDialog()
            }
        })

        observeOnce(viewModel.customerIdResponse, viewLifecycleOwner, Observer {
            // After success, the pending error observer is detached so a later error cannot start
            // the ID card screen a second time.
            viewModel.error.removeObservers(viewLifecycleOwner)
            startActivity(Intent(activity, UserIdCardActivity::class.java))
        })

        // An error at any step still opens the ID card screen, without the fetched data being
        // confirmed.
        observeOnce(viewModel.error, viewLifecycleOwner, Observer {
            startActivity(Intent(activity, UserIdCardActivity::class.java))
        })

    }


    /* Update Home, School and work address */
    private fun updateAddressView() {

        // Shows each stored row's name, or clears the text when the slot is null. The cleared ""
        // is the value handleRemoveImage checks.
        if (textAddressHomeObj != null) {
            requireView().findViewById<TextView>(R.id.text_address_home)?.text =
                textAddressHomeObj!!.name
        } else {
            requireView().findViewById<TextView>(R.id.text_address_home)?.text = ""
        }

        if (textAddressWorkObj != null) {
            requireView().findViewById<TextView>(R.id.text_address_work)?.text =
                textAddressWorkObj!!.name
        } else {
            requireView().findViewById<TextView>(R.id.text_address_work)?.text = ""
        }

        if (textAddressSchoolObj != null) {
            requireView().findViewById<TextView>(R.id.text_address_school)?.text =
                textAddressSchoolObj!!.name
        } else {
            requireView().findViewById<TextView>(R.id.text_address_school)?.text = ""
        }

        handleRemoveImage()
    }

    /**
     * Wraps the observer so it receives only the first value delivered, then removes itself. It is
     * also removed when the lifecycle owner is destroyed, as LiveData does for any observer.
     */
    private fun <T> observeOnce(liveData: LiveData<T>, lifecycleOwner: LifecycleOwner, observer: androidx.lifecycle.Observer<T>) {
        liveData.observe(lifecycleOwner, object : androidx.lifecycle.Observer<T> {
            override fun onChanged(value: T) {
                observer.onChanged(value)
                // Removal happens after forwarding, so the wrapped observer runs exactly once per
                // observeOnce call.
                liveData.removeObserver(this)
            }
        })
    }


}
