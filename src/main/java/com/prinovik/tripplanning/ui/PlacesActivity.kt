/*
 * Lets the user choose a home, work or school address (types 1, 2 and 3 from the "ADDRESS_ID"
 * extra) and stores it in the local database. There are two ways to pick it: typing into an
 * autocomplete field backed by the Google Places SDK, or using the device's last known location.
 * Typed text sends prediction requests, and their results fill a list. Picking an item from the
 * list fetches the place details, with a Geocoder fallback if that fails. Every path writes its
 * result into the shared lStop field, and the save button reads lStop together with addressType.
 * As a result, saving only works after one of these paths has set lStop.
 */
package com.prinovik.tripplanning.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.tripplanning.dataadapters.OnPlaceSelection
import com.prinovik.tripplanning.dataadapters.PlacesAdapter
import com.prinovik.tripplanning.models.Stops
import com.prinovik.tripplanning.models.StoredAddressObject
import com.prinovik.utils.AppPreferences
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient

import org.cdta.iride.R

import java.io.IOException
import java.util.ArrayList
import java.util.Locale

class PlacesActivity : BaseActivity(), OnPlaceSelection {

    private val TAG = javaClass.simpleName
    /**
     * Stays 0 when the extra is missing; setHints then changes nothing, and saveAddress stores the
     * value as the address's stopId.
     */
    private var addressType: Int = 0
    /**
     * Candidate address shared by the autocomplete, Geocoder and current-location paths; null
     * until one of them succeeds.
     */
    private var lStop: Stops? = null

    override fun logActivityName(): String {
        return javaClass.simpleName
    }

    override fun onCreatePane(): TaggedFragment? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gfedit_address)
        // Reads the type before setHints uses it to choose the labels.
        addressType = intent.getIntExtra("ADDRESS_ID", 0)
        setHints(addressType)
        addOnClickListeners()
        initPlacesSDK()

    }

    private lateinit var autoCompleteTextView: AutoCompleteTextView
    private lateinit var placesClient: PlacesClient
    private var sessionToken: AutocompleteSessionToken? = null


    private lateinit var adapter1: PlacesAdapter
    private lateinit var searchResultList: List<AutocompletePrediction>

    /**
     * Builds an empty adapter, picks the API key, then starts the Places client. The autocomplete
     * listener is attached last because it calls placesClient.
     */
    private fun initPlacesSDK() {
        searchResultList = ArrayList()
        adapter1 = PlacesAdapter(this, searchResultList, this)
        var googleKey = getString(R.string.googlemaps_key)
        // A stored preference overrides the bundled string resource unless it holds the
        // "No_Data_Assigned" marker.
        if (AppPreferences.readData(this, "GOOGLE_API_KEY")
            != "No_Data_Assigned"
        ) {
            googleKey = AppPreferences.readData(this, "GOOGLE_API_KEY")
        }
        // Fall back to the bundled key when the stored one is missing
        if (googleKey.isEmpty() || googleKey == "null") {
            googleKey = getString(R.string.googlemaps_key)
        }
        // The SDK is set up once per process, so a key that changes after the first initialisation
        // is not applied until the process restarts.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, googleKey)
        }
        // Create new Places client instance
        placesClient = Places.createClient(this)
        initAutoCompleteTextView()
    }

    private fun initAutoCompleteTextView() {
        autoCompleteTextView = findViewById(R.id.store_address)
        // Threshold 1 lets a suggestion show after a single typed character.
        autoCompleteTextView.threshold = 1
        // One builder is reused for every keystroke: each change sets the current token and query
        // on it and builds a fresh request.
        val builder = FindAutocompletePredictionsRequest.builder()
            .setCountry("")
        autoCompleteTextView.onChange {
            // Empty text, for example after the clear button, sends no request, so the list keeps
            // its last results.
            if (it.isNotEmpty()) {
                // The token is created on the first non-empty input and reused until fetchPlace
                // clears it. This groups the typing and the detail fetch into one billing session.
                if (sessionToken == null) {
                    sessionToken = AutocompleteSessionToken.newInstance()
                }
                builder.setSessionToken(sessionToken)
                val request = builder
                    .setQuery(it)
                    .build()
                findAutocompletePredictions(request)
            }
        }
    }

    /**
     * View extension function for TextWatcher's onTextChanged.
     *
     * @param cb callback to be invoked on text changed
     */
    private fun AutoCompleteTextView.onChange(cb: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //left empty
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Passes the whole current text on every change, including programmatic setText
                // calls from onPlaceSelected and getAddress, so those calls also send a prediction
                // query.
                cb(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
                //left empty
            }
        })
    }

    /**
     * Results are not merged: each response replaces the list and the adapter entirely.
     */
    private fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest) {
        val task = placesClient.findAutocompletePredictions(request)

        task.addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
            for (prediction in response.autocompletePredictions) {
                Log.i("RESPONSE", prediction.placeId)
                Log.i("RESPONSE", prediction.getPrimaryText(null).toString())
            }


            searchResultList = response.autocompletePredictions
            // A new adapter is built for each response instead of updating the old one, and it is
            // then attached to the search list.
            adapter1 = PlacesAdapter(this, searchResultList, this)
            val listView = findViewById<ListView>(R.id.searchList)
            listView.adapter = adapter1
            adapter1.notifyDataSetChanged()
        }

        // Only ApiException clears the list; any other failure leaves the previous suggestions
        // shown.
        task.addOnFailureListener { exception: Exception ->
            if (exception is ApiException) {

                Log.e("exception", "Place not found: " + exception.statusCode)
                searchResultList = ArrayList()
                adapter1 = PlacesAdapter(this, searchResultList, this)
                findViewById<ListView>(R.id.searchList).adapter = adapter1
                adapter1.notifyDataSetChanged()
            }
        }

    }

    /**
     * Called back by PlacesAdapter, which received this activity as its selection listener. The
     * progress dialog shown here is dismissed on both fetch outcomes: directly on success, and
     * through getLatLon on failure.
     */
    override fun onPlaceSelected(item: AutocompletePrediction, type: Int) {
        autoCompleteTextView.setText(item.getFullText(null))
        showProgressDialog()
        fetchPlace(item)
    }

    private fun fetchPlace(item: AutocompletePrediction) {

        // Specify the fields to return.
        val placeFields = listOf(
            Place.Field.ID,
            Place.Field.NAME,
            Place.Field.ADDRESS,
            Place.Field.LAT_LNG
        )

        // Construct a request object, passing the place ID and fields array.
        val request = FetchPlaceRequest.builder(item.placeId, placeFields)
            .setSessionToken(sessionToken)
            .build()

        // The request asks only for id, name, address and coordinates, so other Place fields will
        // be null.
        placesClient.fetchPlace(request)
            .addOnSuccessListener {
                // Create a new AutocompleteSessionToken for the next user session.
                sessionToken = null

                val place = it.place

                // Missing fields become "" or 0.0. Coordinates are passed longitude before
                // latitude, the same order getAddress uses.
                lStop = Stops(
                    place.address ?: "",
                    place.id ?: "",
                    "",
                    place.latLng?.longitude ?: 0.0,
                    place.latLng?.latitude ?: 0.0,
                    0L, 0L, 1, 1, 1
                )

                dismissProgressDialog()
            }.addOnFailureListener {
                // Fallback stop built from the prediction itself, with 0.0 coordinates until
                // getLatLon replaces them.
                lStop = Stops(
                    item.getFullText(null).toString(), item.placeId,
                    "", 0.0, 0.0, 0L, 0L, 1, 1, 1)
                getLatLon()
                sessionToken = null

            }
    }

    /**
     * Forward-geocodes the field's current text, which onPlaceSelected set to the prediction's
     * full text, and copies the first match's coordinates into lStop. If there is no match or an
     * IOException occurs, the coordinates stay 0.0. The progress dialog is dismissed in every
     * case.
     */
    private fun getLatLon() {
        var list: List<Address>
        val geoCoder = Geocoder(this, Locale.getDefault())
        try {
            list = geoCoder.getFromLocationName(autoCompleteTextView.text.toString(), 1)
            if (list.isNotEmpty()) {
                val address = list[0]
                if (lStop != null) {
                    lStop?.lon = address.longitude
                    lStop?.lat = address.latitude
                }
                Log.d(TAG, "geoLocate: found a location: $address")
            }
        } catch (e: IOException) {
            Log.e(TAG, "geoLocate: IOException: " + e.message)
        }

        dismissProgressDialog()
    }

    /**
     * Any value other than 1, 2 or 3 leaves the layout's default hint and title.
     */
    private fun setHints(i: Int) {
        when (i) {
            1 -> {
                (findViewById<View>(R.id.store_address) as AutoCompleteTextView).hint =
                    "Enter home address"
                    (findViewById<View>(R.id.tittle_page) as TextView).text = "Home Address"
            }
            2 -> {
                (findViewById<View>(R.id.store_address) as AutoCompleteTextView).hint =
                    "Enter work address"
                    (findViewById<View>(R.id.tittle_page) as TextView).text = "Work Address"
            }
            3 -> {
                (findViewById<View>(R.id.store_address) as AutoCompleteTextView).hint =
                    "Enter school address"
                (findViewById<View>(R.id.tittle_page) as TextView).text = "School Address"
            }
        }
    }

    /**
     * Copies the stop into a database row whose stopId is the address type as text, so a work
     * address is stored with stopId "2". Null coordinates are stored as 0.0, and the screen closes
     * right after the insert.
     */
    private fun saveAddress(stop: Stops, i: Int) {
        val obj = StoredAddressObject()
        obj.stopId = i.toString()
        obj.arrival = stop.arrival
        obj.departure = stop.departure
        obj.lat = stop.lat ?: 0.0
        obj.lon = stop.lon ?: 0.0
        obj.name = stop.name.toString()
        obj.stopCode = stop.stopCode
        obj.stopIndex = stop.stopIndex
        obj.stopSequence = stop.stopSequence
        obj.vertexType = stop.vertexType
        val db = AppDatabase.getDatabase(this)
        db!!.storedAddressDao().addAddress(obj)
        finish()
    }

    private fun addOnClickListeners() {
        // Saving needs lStop from one of the three lookup paths; otherwise a toast is shown and
        // the screen stays open.
        findViewById<TextView>(R.id.save_address).setOnClickListener {
            if (lStop != null) {
                saveAddress(lStop!!, addressType)
            } else {
                Toast.makeText(this, "No address found!", Toast.LENGTH_LONG).show()
            }
        }
        findViewById<TextView>(R.id.cancle_address).setOnClickListener {
            finish()
        }
        // Without fine-location permission the user is sent to the app settings screen instead of
        // getting a runtime permission request.
        findViewById<RelativeLayout>(R.id.use_curentl_loc__layout).setOnClickListener {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                displayAlertForMakeSettings()
            } else {
                getDeviceLocation()
            }
        }
        findViewById<TextView>(R.id.x_remove_address).setOnClickListener {
            // Clearing the text fires onChange with an empty string, which sends no query.
            findViewById<AutoCompleteTextView>(R.id.store_address)!!.setText("")
        }
    }

    /**
     * Cancel only closes the dialog; the settings button closes it and opens the app's system
     * settings page.
     */
    private fun displayAlertForMakeSettings() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.location_service_title))
            .setMessage(getString(R.string.location_service_message))
            .setNegativeButton(
                getString(R.string.cancel)
            ) { dialog, which -> dialog.dismiss() }
            .setPositiveButton(
                getString(R.string.settings)
            ) { dialog, which ->
                dialog.dismiss()
                goToSettings()
            }.show()
    }

    private fun goToSettings() {
        // The package URI makes the settings screen open on this app's details page.
        val myAppSettings = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:$packageName")
        )
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT)
        myAppSettings.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(myAppSettings)
    }

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * lastLocation returns a cached fix. A null result, for example when the device has no recent
     * fix, ends the flow silently with lStop unchanged.
     */
    private fun getDeviceLocation() {
        Log.d(GFHomeFragment.TAG, "getDeviceLocation: getting the devices current location")
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        try {
            val location = fusedLocationClient.lastLocation
            location.addOnCompleteListener { task: Task<Location> ->
                if (task.isSuccessful) {
                    Log.d(GFHomeFragment.TAG, "onComplete: found location!")
                    val currentLocation = task.result
                    if (currentLocation != null) {
                        getAddress(currentLocation.latitude,currentLocation.longitude)
                    }
                } else {
                    Log.d(TAG, "onComplete: current location is null")
                }
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "getDeviceLocation: SecurityException: " + e.message)
        }
    }
    /**
     * Reverse-geocodes the location to one result and builds lStop from its first address line,
     * with arrival 0 and departure 1. Setting the field's text also starts an autocomplete query,
     * because onChange fires on it. Any exception is printed and leaves lStop as it was.
     */
    private fun getAddress(latitude: Double, longitude: Double) {
        val geocoder: Geocoder
        val addresses: List<Address>
        geocoder = Geocoder(this, Locale.getDefault())
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1) // Here 1 represent max location result to returned
            if (addresses.size > 0) {

                val address: String = addresses[0].getAddressLine(0)


                val address1 =
                    addresses[0]
                val knownName = address1.featureName // Only if available else return NULL
                lStop =
                    Stops(address, "1", "1", longitude, latitude, 0L, 1L, 1, 1, 1)
                findViewById<AutoCompleteTextView>(R.id.store_address)!!.setText(lStop!!.name)
                Log.d("Pointer Address", "$address,$knownName,$latitude,$longitude")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
