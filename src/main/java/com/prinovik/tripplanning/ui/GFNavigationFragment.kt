/*
 * Lets the user choose a trip's start and end points and then opens GFNavigateTimingsFragments.
 * Every choice becomes a Stops value posted to sourceStopsLiveData or destinationStopsLiveData.
 * Their observers copy it into AppUtils.sourceStops or AppUtils.destinationStop, and they rewrite
 * the matching text field only when updateNeeded is set. Stops come from the recent-trips list,
 * the home, work and school icons, or Places autocomplete predictions, which fetchPlace turns into
 * coordinates and which fall back to the platform Geocoder on failure. addressType records which
 * field was last touched or typed in, and navigation requires both fields to match, ignoring case,
 * the names held in the LiveData.
 */
package com.prinovik.tripplanning.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.helpers.AppUtils
import com.prinovik.listeners.ItemSelectedListener
import com.prinovik.tripplanning.dataadapters.OnPlaceSelection
import com.prinovik.tripplanning.dataadapters.PlacesAdapter
import com.prinovik.tripplanning.dataadapters.RecentListsAdapter
import com.prinovik.tripplanning.models.RecentTripObject
import com.prinovik.tripplanning.models.Stops
import com.prinovik.tripplanning.models.StoredAddressObject
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.EMOJI_FILTER
import com.prinovik.utils.MyLog
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.microsoft.appcenter.analytics.Analytics
import kotlinx.android.synthetic.main.fragment_recents.*
import org.cdta.iride.R
import java.io.IOException
import java.util.Locale

/**
 * fragment to pick source and destination addresses for trip planning
 */
class GFNavigationFragment : TaggedFragment(), ItemSelectedListener, OnPlaceSelection {

    /**
     * Replaced on every prediction response or selection; a PlacesAdapter keeps whichever list it
     * was constructed with.
     */
    private lateinit var searchResultList: List<AutocompletePrediction>
    private lateinit var placesAdapter: PlacesAdapter
    /**
     * Created on the first keystroke while null and reused by later prediction and fetch requests,
     * then cleared when fetchPlace finishes, so one typing-and-selection run shares a single
     * token.
     */
    private var sessionToken: AutocompleteSessionToken? = null
    private var placesClient: PlacesClient? = null

    /**
     * Holds AppUtils.SOURCE or AppUtils.DESTINATION once a field is touched, clicked or typed in;
     * the icon listeners send any value other than SOURCE to the destination.
     */
    private var addressType = 0

    /**
     * The single holder of each chosen stop; the observers in onViewCreated mirror it into
     * AppUtils and the text field.
     */
    private var sourceStopsLiveData = MutableLiveData<Stops>()
    private var destinationStopsLiveData = MutableLiveData<Stops>()
    /**
     * Filled by updateAddress from the stored-address table; null means nothing is saved for that
     * slot and tapping its icon shows a dialog.
     */
    private var homeStop: Stops? = null
    private var workStop: Stops? = null
    private var schoolStop: Stops? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this object, with its LiveData and saved stops, across configuration changes;
        // views are still recreated, so observers are re-registered on viewLifecycleOwner each
        // time.
        retainInstance = true
    }

    companion object {
        var TAG: String = GFNavigationFragment::class.java.getSimpleName()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Touches only the database and LiveData, not views, so it can run before inflation; the
        // value it posts reaches the source observer once onViewCreated attaches it.
        updateAddress()
        return inflater.inflate(R.layout.fragment_recents, container, false)
    }

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A plain as-cast, so the host must implement HideShowIconInterface; only a null activity
        // reaches the null check.
        val hideShowIcon: HideShowIconInterface? = activity as HideShowIconInterface?

        if (hideShowIcon != null) {
            hideShowIcon.showBackIcon()
        }

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

        // These calls need the synthetic views to exist. placesAdapter is created in initPlacesSDK
        // before the observers below can call setText, and a setText call triggers a prediction
        // request.
        handleSwitchSourceDestination()
        initAutoCompleteTextViewCalls()
        getRecentAddress()
        addKeyboardEvent()
        addSourceAndDestinationListener()
        addSavedAddressListener()
        initPlacesSDK()
        // Assigning a new array replaces any filters the layout already set on both fields.
        source_address.filters = arrayOf(EMOJI_FILTER)
        dest_address.filters = arrayOf(EMOJI_FILTER)
        // Null values are skipped, so clearing a stop in AppUtils leaves the LiveData and the
        // field as they were.
        sourceStopsLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                setSourceAddress(it)
            }
        })

        destinationStopsLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                setDestinationAddress(it)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Logs an analytics event on every resume, including returns from the back stack.
        Analytics.trackEvent("TripPlanningAddress")
    }

    /**
     * set recent address in to navigation fragment from recent address table
     */
    private fun getRecentAddress() {
        if (activity != null) {
            val mAppDatabase: AppDatabase? = AppDatabase.getDatabase(requireActivity())
            if (mAppDatabase != null) {
                val recentTrips: List<RecentTripObject> = mAppDatabase.recentDao().recentTrips
                val recentStops = ArrayList(recentTrips)

                Log.d(TAG + "RECENT_LIST", recentStops.size.toString())
                if (recent_list != null) {
                    // The list is reversed so the last row the DAO returns is shown first.
                    recentStops.reverse()
                    val startListAdapter = RecentListsAdapter(recentStops, requireActivity())
                    // Row clicks arrive through onClick(source, destination, position), which
                    // fills both fields at once.
                    startListAdapter.setOnItemClickListener(this)
                    recent_list.adapter = startListAdapter
                    recent_list.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * set IME action labels and options of the address fields
     */
    private fun addKeyboardEvent() {
        source_address.setImeActionLabel("GfRoute", 61)
        source_address.imeOptions = 61

        // IME_ACTION_DONE on the destination is the action the editor listener in
        // addSourceAndDestinationListener treats as a request to plan the trip.
        dest_address.setImeActionLabel("GfRoute", EditorInfo.IME_ACTION_DONE)
        dest_address.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    /**
     * click on saved address to fill it into the source or destination address, depending on addressType
     */
    private fun addSavedAddressListener() {
        // The same pattern is used for each icon: a saved stop goes to the source when addressType
        // is SOURCE and otherwise to the destination; with no saved stop, a dialog explains this.
        home_image!!.setOnClickListener {
            if (homeStop != null) {
                if (addressType == AppUtils.SOURCE) {
                    sourceStopsLiveData.setValue(homeStop)
                } else {
                    destinationStopsLiveData.setValue(homeStop)
                }
            } else {
                showNoSavedAddressDialog()
            }
        }
        work_image!!.setOnClickListener {
            if (workStop != null) {
                if (addressType == AppUtils.SOURCE) {
                    sourceStopsLiveData.setValue(workStop)
                } else {
                    destinationStopsLiveData.setValue(workStop)

                }
            } else {
                showNoSavedAddressDialog()
            }
        }

        school_image!!.setOnClickListener {
            if (schoolStop != null) {
                if (addressType == AppUtils.SOURCE) {
                    sourceStopsLiveData.setValue(schoolStop)
                } else {
                    destinationStopsLiveData.setValue(schoolStop)
                }
            } else {
                showNoSavedAddressDialog()
            }
        }
    }

    /**
     * The AppUtils value is written first because gotoTripPlannerFragment checks it. The text is
     * rewritten only when updateNeeded is set, since setText fires onChange, which shows the
     * search list and starts another prediction request; fetchPlace posts stops with updateNeeded
     * false to avoid that.
     */
    private fun setDestinationAddress(it: Stops) {
        AppUtils.destinationStop = it
        if (it.updateNeeded) dest_address?.setText(it.name)
    }

    private fun setSourceAddress(it: Stops) {
        AppUtils.sourceStops = it
        if (it.updateNeeded) source_address?.setText(it.name)
    }

    /**
     * show alert dialog box if no saved address found
     */
    private fun showNoSavedAddressDialog() {
        // Not cancelable, so only the Ok button closes it.
        AlertDialog.Builder(
            requireActivity()).setTitle("Alert").setMessage(
            resources.getString(
                R.string.no_saved_address_found)).setCancelable(
            false).setNegativeButton("Ok", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }).create().show()
    }


    /**
     * click on source and destination address and assign respective values to addressType
     */
    private fun addSourceAndDestinationListener() {
        source_address.setOnClickListener { addressType = AppUtils.SOURCE }
        dest_address.setOnClickListener { addressType = AppUtils.DESTINATION }

        // Returns false so the touch still places the cursor and opens the keyboard; only
        // addressType is recorded.
        source_address.setOnTouchListener { v, event ->
            addressType = AppUtils.SOURCE
            false
        }

        dest_address.setOnTouchListener { v, event ->
            addressType = AppUtils.DESTINATION
            false
        }
        // Clears the AppUtils stop but not the LiveData, so navigation fails its null check until
        // a new stop is chosen. setText("") also runs onChange, which shows the recent list again.
        x_remove_text.setOnClickListener {
            source_address.setText("")
            addressType = AppUtils.SOURCE
            AppUtils.sourceStops = null
        }

        d_remove_text.setOnClickListener {
            dest_address.setText("")
            addressType = AppUtils.DESTINATION
            AppUtils.destinationStop = null
        }
        // Only IME_ACTION_DONE starts navigation; other actions return false and fall through to
        // default handling.
        dest_address.setOnEditorActionListener { v, actionId, event ->
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                false
            } else {
                gotoTripPlannerFragment()
                true
            }
        }
    }

    /**
     * set time line fragment for particular source and destination address
     */
    private fun gotoTripPlannerFragment() {
        // Runs only when both fields hold text, and otherwise does nothing. Each check clears the
        // offending field and shows an alert. Example: if "North Plaza" was picked and the field
        // now reads "North Plaz", the name comparison fails and the source field is emptied.
        try {
            if (source_address.text.length > 0 && dest_address.text.length > 0) {
                if (AppUtils.sourceStops == null) {
                    source_address.setText("")
                    showAlert()
                    return
                }
                if (AppUtils.destinationStop == null) {
                    dest_address.setText("")
                    showAlert()
                    return
                }
                // If the source LiveData is empty, the !! throws, and the catch below logs it
                // without navigating.
                if (!source_address.text.toString().equals(
                        sourceStopsLiveData.value!!.name,
                        ignoreCase = true
                    )
                ) {
                    source_address.setText("")
                    showAlert()
                    return
                }
                if (!dest_address.text.toString().equals(
                        destinationStopsLiveData.value?.name,
                        ignoreCase = true
                    )
                ) {
                    dest_address.setText("")
                    showAlert()
                    return
                }

                // Added to the back stack so Back returns to this fragment with its retained
                // stops; the keyboard is hidden after the commit.
                requireActivity().supportFragmentManager.
                        beginTransaction()
                        .replace(R.id.content_frame, GFNavigateTimingsFragments())
                        .addToBackStack(null).commit()
                hideSoftKeyboard()
            }
        } catch (e: Exception) {
            // Any exception in validation or the transaction is logged and otherwise dropped, so
            // the user sees no message.
            MyLog.d("GFNavigationFragment", e.toString())
        }
    }

    private fun showAlert() {
        // The OK handler is empty; the dialog closes through the button's default dismissal.
        androidx.appcompat.app.AlertDialog.Builder(requireActivity()).setTitle(getString(R.string.error)).setMessage(
            resources.getString(R.string.select_source_and_destination)).setPositiveButton(
            getString(
                R.string.ok), DialogInterface.OnClickListener { dialog, which -> }).show()
    }

    /**
     * Called when a recent-trip row is clicked. Both arguments are cast to Stops, and a
     * ClassCastException is thrown otherwise. The observers run synchronously on setValue and
     * assign AppUtils again, updating the text when updateNeeded is set.
     */
    override fun onClick(source: Any?, destination: Any?, position: Int) {
        AppUtils.sourceStops = source as Stops
        AppUtils.destinationStop = destination as Stops

        sourceStopsLiveData.setValue(AppUtils.sourceStops)
        destinationStopsLiveData.setValue(AppUtils.destinationStop)
    }

    /**
     * Has no effect in this fragment.
     */
    override fun onClick(data: Any?, position: Int) {

    }


    private fun initAutoCompleteTextViewCalls() {
        searchResultList = ArrayList()

        // One builder serves both fields; each keystroke overwrites its query before build().
        val builder = FindAutocompletePredictionsRequest.builder().setCountry("")

        // Fires on every change, including setText calls. For non-empty text, one prediction
        // request is sent per change, so typing "ab" requests "a" and then "ab". Empty text swaps
        // the recent list back in.
        source_address.onChange {
            addressType = AppUtils.SOURCE
            recent_list.visibility = View.GONE
            searchList.visibility = View.VISIBLE
            if (it.length > 0) {
                if (sessionToken == null) {
                    sessionToken = AutocompleteSessionToken.newInstance()
                }
                builder.setSessionToken(sessionToken)
                findAutocompletePredictions(
                    builder.setQuery(it).build(), AppUtils.SOURCE
                )
            }
            if (source_address.text.length == 0) {
                recent_list.visibility = View.VISIBLE
                searchList.visibility = View.GONE
            }
        }
        dest_address.onChange {
            addressType = AppUtils.DESTINATION
            recent_list.visibility = View.GONE
            searchList.visibility = View.VISIBLE
            if (it.length > 0) {
                if (sessionToken == null) {
                    sessionToken = AutocompleteSessionToken.newInstance()
                    builder.setSessionToken(sessionToken)
                }
                findAutocompletePredictions(
                    builder.setQuery(it).build(), AppUtils.DESTINATION
                )
            }
            if (dest_address.text.length == 0) {
                recent_list.visibility = View.VISIBLE
                searchList.visibility = View.GONE
            }
        }
        // Sets the starting visibility: the recent list shows unless both fields already hold
        // text.
        if (dest_address.text.length == 0 ||
                source_address.text.length == 0
        ) {
            recent_list.visibility = View.VISIBLE
            searchList.visibility = View.GONE
        }

        // Returns false so the default IME handling, such as moving focus, still happens.
        source_address.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                addressType = AppUtils.SOURCE
            }
            false
        }

        dest_address.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                addressType = AppUtils.DESTINATION
            }
            false
        }
    }

    /**
     * Hands the callback the whole current text on every change; the start, count and before
     * arguments are ignored.
     */
    private fun AutoCompleteTextView.onChange(cb: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                cb(s.toString())
            }
        })
    }

    /**
     * Both fields are covered because either one may hold focus.
     */
    private fun hideSoftKeyboard() {
        val inputManager = requireActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(source_address.windowToken, 0)
        inputManager.hideSoftInputFromWindow(dest_address.windowToken, 0)
    }


    /**
     * Used as the fallback when fetchPlace fails. The current field text is geocoded to at most
     * one result. An IOException is logged and leaves the list empty. On a hit, the existing
     * AppUtils stop gets the new latitude and longitude and is posted again; a null AppUtils stop
     * leaves nothing to update.
     */
    private fun geoLocate(type: Int) {
        val searchString =
            if (type == AppUtils.SOURCE) source_address.text.toString() else dest_address.text.toString()
        var list: List<Address> = ArrayList()
        if (activity != null) {
            val geocoder = Geocoder(requireActivity(), Locale.getDefault())
            try {
                list = geocoder.getFromLocationName(searchString, 1)
            } catch (e: IOException) {
                Log.e(TAG, "geoLocate: IOException: " + e.message)
            }
            if (!list.isEmpty()) {
                val address = list[0]
                if (type == AppUtils.SOURCE) {
                    // At this point this is the provisional stop posted by onPlaceSelected, whose
                    // coordinates are still 0.0.
                    val stops = AppUtils.sourceStops
                    if (stops != null) {
                        stops.lat = address.latitude
                        stops.lon = address.longitude
                        sourceStopsLiveData.setValue(stops)

                    }
                } else {
                    val stops = AppUtils.destinationStop
                    if (stops != null) {
                        stops.lat = address.latitude
                        stops.lon = address.longitude
                        destinationStopsLiveData.setValue(stops)
                    }
                }
                Log.d(TAG, "geoLocate: found a location: $address")
            }

        }
        (activity as? BaseActivity)?.dismissProgressDialog()
    }

    /**
     * Swap between source and destination address to get reverse trip planning details
     */
    private fun handleSwitchSourceDestination() {
        // Swapping needs both fields filled and both AppUtils stops set; if that fails, an alert
        // is shown. If the texts no longer match the LiveData names, ignoring case, the click does
        // nothing.
        search_switch_address!!.setOnClickListener {
            if (source_address.text.length > 0 && dest_address.text.length > 0 && AppUtils.sourceStops != null && AppUtils.destinationStop != null) {
                if ((source_address.text.toString().equals(sourceStopsLiveData!!.getValue()!!.name,
                        ignoreCase = true) && dest_address.text.toString().equals(
                        destinationStopsLiveData!!.getValue()!!.name,
                        ignoreCase = true))
                ) {
                    // Both flags are set before swapping so each observer rewrites its field. The
                    // destination is set last, so its onChange runs last and addressType ends as
                    // DESTINATION.
                    sourceStopsLiveData.getValue()?.updateNeeded = true
                    destinationStopsLiveData.getValue()?.updateNeeded = true
                    // setValue runs the observers synchronously, so AppUtils.sourceStops and
                    // AppUtils.destinationStop are swapped along with the LiveData.
                    val tempStops = sourceStopsLiveData!!.getValue()
                    sourceStopsLiveData.setValue(destinationStopsLiveData!!.getValue())
                    destinationStopsLiveData.setValue(tempStops)
                    // Focus and the keyboard go to the destination field after the swap.
                    dest_address.setFocusable(true)
                    openKeyboard()
                }
            } else {
                AlertDialog.Builder(
                    activity).setTitle("Alert").setMessage(
                    "Please fill starting point and destination before swapping.").setNegativeButton(
                    "OK", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }).create().show()
            }
        }
    }

    /**
     * Maps stopId "1" to home, "2" to work and "3" to school, and ignores other ids; if an id
     * repeats, the later row wins. The current AppUtils.sourceStops is then posted again so an
     * earlier source refills the field when the observer attaches; a null value is ignored there.
     */
    private fun updateAddress() {
        if (activity != null) {
            val mAppDatabase: AppDatabase? = AppDatabase.getDatabase(requireActivity())
            val storedAddress: List<StoredAddressObject> =
                mAppDatabase!!.storedAddressDao().storedAddress
            for (i in storedAddress.indices) {
                val storedAddressObject = storedAddress[i]
                when (storedAddress[i].stopId) {
                    "1" -> homeStop = Stops(storedAddressObject.name, storedAddressObject.stopId,
                        storedAddressObject.stopCode, storedAddressObject.lon,
                        storedAddressObject.lat, storedAddressObject.arrival,
                        storedAddressObject.departure, storedAddressObject.stopIndex,
                        storedAddressObject.stopSequence, storedAddressObject.vertexType)
                    "2" -> workStop = Stops(storedAddressObject.name, storedAddressObject.stopId,
                        storedAddressObject.stopCode, storedAddressObject.lon,
                        storedAddressObject.lat, storedAddressObject.arrival,
                        storedAddressObject.departure, storedAddressObject.stopIndex,
                        storedAddressObject.stopSequence, storedAddressObject.vertexType)
                    "3" -> schoolStop = Stops(storedAddressObject.name, storedAddressObject.stopId,
                        storedAddressObject.stopCode, storedAddressObject.lon,
                        storedAddressObject.lat, storedAddressObject.arrival,
                        storedAddressObject.departure, storedAddressObject.stopIndex,
                        storedAddressObject.stopSequence, storedAddressObject.vertexType)
                }
            }
            sourceStopsLiveData.setValue(AppUtils.sourceStops)
        }
    }

    private fun initPlacesSDK() {
        searchResultList = ArrayList<AutocompletePrediction>()
        placesAdapter = PlacesAdapter(requireActivity(), searchResultList, this)
        var key: String = getString(R.string.googlemaps_key)
        // Starts from the resource key and uses the stored preference unless it reads
        // "No_Data_Assigned". Example: with a null context, let yields null, which differs from
        // the marker, so toString gives "null" and the check below restores the resource key.
        if (context?.let { AppPreferences.readData(it, "GOOGLE_API_KEY") } != "No_Data_Assigned") {
            key = context?.let { AppPreferences.readData(it, "GOOGLE_API_KEY") }.toString()
        }
        if (key.isEmpty() || key == "null") {
            key = getString(R.string.googlemaps_key)
        }
        // Places is initialized once per process, so a key read on a later visit is not applied.
        if (!Places.isInitialized()) {
            Places.initialize(requireActivity(), key)
        }

        // A new client is created each time the view is created, replacing the previous one.
        placesClient = Places.createClient(requireActivity())
    }

    /**
     * On success the list is replaced and a new adapter is built with the field type, so
     * onPlaceSelected knows which field was used; this is skipped if the fragment is detached. On
     * failure only ApiException is handled, and other errors are ignored.
     */
    private fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest, type: Int) {
        MyLog.e("REQ", request.toString())

        val task = placesClient?.findAutocompletePredictions(request)
        task?.addOnSuccessListener { response ->
            searchResultList = response.autocompletePredictions
            if (isAdded) {
                placesAdapter = PlacesAdapter(requireActivity(), searchResultList, this, type)
                searchList?.adapter = placesAdapter
                placesAdapter.notifyDataSetChanged()
            }
        }?.addOnFailureListener { exception: Exception ->
            if (exception is ApiException) {
                val apiException = exception
                Log.e("exception", "Place not found: " + apiException.statusCode)
                searchResultList = ArrayList<AutocompletePrediction>()
                placesAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * The field shows the prediction's full text, which fires onChange. A provisional Stops with
     * the place id and 0.0 coordinates is posted until fetchPlace or geoLocate supplies
     * coordinates; either one closes the progress dialog. The host must be a BaseActivity, or the
     * cast throws.
     */
    override fun onPlaceSelected(item: AutocompletePrediction, type: Int) {
        (if (type == AppUtils.SOURCE) source_address else dest_address).setText(item.getFullText(null))

        (activity as BaseActivity).showProgressDialog()

        if (type == AppUtils.SOURCE) {
            val stops =
                Stops(item.getFullText(null).toString(), item.getPlaceId(), "", 0.0, 0.0, 0, 0,
                    1, 1, 1)
            sourceStopsLiveData.setValue(stops)
        } else {
            val stops =
                Stops(item.getFullText(null).toString(), item.getPlaceId(), "", 0.0, 0.0, 0, 0,
                    1, 1, 1)
            destinationStopsLiveData.setValue(stops)
        }

        // Drops the prediction list reference before the details fetch starts.
        searchResultList = ArrayList<AutocompletePrediction>()
        placesAdapter.notifyDataSetChanged()
        fetchPlace(item, type)
    }

    /**
     * Reuses the session token from autocomplete to request id, name, address and coordinates. On
     * success, new stops carry the prediction text as name, 0.0 for any missing coordinate, and
     * updateNeeded false so the field is not rewritten. The token is cleared on both outcomes so
     * the next typing run starts a new session.
     */
    private fun fetchPlace(item: AutocompletePrediction, addressType: Int) {
        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
            Place.Field.LAT_LNG)
        // Construct a request object, passing the place ID and fields array.
        val request: FetchPlaceRequest =
            FetchPlaceRequest.builder(item.getPlaceId(), placeFields).setSessionToken(
                sessionToken).build()
        MyLog.e("REQ", request.toString())

        // Add a listener to handle the response.
        val task = placesClient?.fetchPlace(request)
        task?.addOnSuccessListener { response ->
            val place: Place = response.place
            if (addressType == AppUtils.SOURCE) {
                val stops = Stops(item.getFullText(null).toString(), place.id ?: "", "",
                    place.latLng?.longitude ?: 0.0, place.latLng?.latitude ?: 0.0, 0, 0, 1, 1, 1,
                    false)
                sourceStopsLiveData.setValue(stops)
            } else {
                val stops = Stops(item.getFullText(null).toString(), place.id ?: "", "",
                    place.latLng?.longitude ?: 0.0, place.latLng?.latitude ?: 0.0, 0, 0, 1, 1, 1,
                    false)
                destinationStopsLiveData.setValue(stops)
            }
            (activity as? BaseActivity)?.dismissProgressDialog()
            sessionToken = null
        }?.addOnFailureListener { taskError: Exception ->
            // fall back to the platform geocoder when the place lookup fails
            geoLocate(addressType)
            sessionToken = null
        }
    }

    /**
     * SHOW_FORCED opens the keyboard for the destination field; any exception only prints its
     * stack trace.
     */
    private fun openKeyboard() {
        try {
            val inputMgr = requireActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMgr.showSoftInput(dest_address, InputMethodManager.SHOW_FORCED)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
