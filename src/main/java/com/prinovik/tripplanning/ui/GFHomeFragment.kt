/*
 * Shows a Google map as the trip-planning home screen and keeps AppUtils.sourceStops matched to
 * the point at the map's center. onCreateView inflates the layout, starts the asynchronous map
 * load and wires the search, pointer and recents views. onMapReady stores the map, moves the
 * camera to the last known device location and registers a camera-idle listener. Each time the
 * camera stops, its target is reverse-geocoded on a single background thread, and the first result
 * is written to AppUtils.sourceStops on the UI thread. onResume may offer a dialog that opens this
 * app's system settings page.
 */
package com.prinovik.tripplanning.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.prinovik.base.TaggedFragment
import com.prinovik.helpers.AppUtils
import com.prinovik.tripplanning.models.Stops
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.Utilities
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.microsoft.appcenter.analytics.Analytics

import java.util.Locale
import java.util.concurrent.Executors

import org.cdta.iride.R

class GFHomeFragment : TaggedFragment(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    companion object {
        val TAG = GFHomeFragment::class.java.name
    }

    /**
     * Set only in onMapReady; moveCamera checks isInitialized because a pointer tap can finish its
     * location lookup before the map is ready.
     */
    private lateinit var map: GoogleMap
    /**
     * Replaced with a new client on every getDeviceLocation call.
     */
    private var mFusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * One thread, so geocoding requests from successive camera stops run one at a time in arrival
     * order; shut down in onDestroy.
     */
    private val geocodeExecutor = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps the map reference and the executor across configuration
        // changes; the host activity must be a GFHomeActivity.
        retainInstance = true
        (activity!! as GFHomeActivity).dismissProgressDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        var view: View

        view = inflater.inflate(R.layout.fragment_map, container, false)

        // Despite its name, this only calls initMap, which starts the map load; no permission
        // request is made here.
        getLocationPermission()
        view.findViewById<TextView>(R.id.search_edit).setOnClickListener {
            // Navigation opens only when the device is online; otherwise an error dialog with a
            // single Close button is shown and nothing else changes.
            if (Utilities.isOnline(context!!)) {
                activity!!.supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, GFNavigationFragment()).addToBackStack(null).commit()
            } else {
                val builder = AlertDialog.Builder(context)
                builder.apply {
                    setTitle(resources.getString(R.string.base_service_error_title))
                    setMessage(resources.getString(R.string.internet_connection_message))
                    setNegativeButton(R.string.close) { di, _ ->
                        di.dismiss()
                    }
                }
                builder.create().show()
            }
        }

        view.findViewById<ImageView>(R.id.pointer).setOnClickListener {
            getDeviceLocation()
        }

        view.findViewById<ImageView>(R.id.recents).setOnClickListener {
            // Added to the back stack, so Back returns to this map screen.
            activity!!.supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, GFRecentListFragment()).addToBackStack(null).commit()
        }
        (activity as HideShowIconInterface?)?.showHamburgerIcon()

        return view
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        Log.d(TAG, "onMapReady: map is ready")
        // Called here because map is now set, so moveCamera will no longer return early.
        getDeviceLocation()

        // The my-location layer is enabled only when both fine and coarse permission are granted;
        // the built-in button is hidden because the pointer view calls getDeviceLocation instead.
        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            map.isMyLocationEnabled = true
            var mapUISettings =map.getUiSettings()
            mapUISettings.setMyLocationButtonEnabled(false)
        }

        // Fires after every camera move, including the one made by getDeviceLocation, so the
        // initial device position is geocoded too.
        map.setOnCameraIdleListener {
            setStartingAddress(map) }

    }

    private fun getLocationPermission() {
        Log.d(TAG, "getLocationPermission: getting location permissions")
        initMap()
    }

    private fun initMap() {
        Log.d(TAG, "initMap: initializing map")
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    private fun getDeviceLocation() {
        Log.d(TAG, "getDeviceLocation: getting the devices current location")
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(
            activity!!
        )
        try {
            // lastLocation is asynchronous; if location permission is missing, the
            // SecurityException is caught below and only logged.
            val location = mFusedLocationProviderClient!!.lastLocation
            location.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d(TAG, "onComplete: found location!")
                    val currentLocation = task.result
                    // A successful task can still give a null location when none is cached; the
                    // camera then stays where it is.
                    if (currentLocation != null) {
                        // Zoom 15 with the title "My Location", which moveCamera treats as a
                        // request to add no marker.
                        moveCamera(
                            15f,
                            LatLng(currentLocation.latitude, currentLocation.longitude),
                            "My Location"
                        )
                    }
                } else {
                    Log.d(TAG, "onComplete: current location is null")
                }
            }

        } catch (e: SecurityException) {
            Log.e(TAG, "getDeviceLocation: SecurityException: " + e.message)
        }
    }

    private fun moveCamera(zoom: Float, latLng: LatLng, title: String?) {
        if (!::map.isInitialized) return
        Log.d(TAG,
            "moveCamera: moving the camera to: lat: " + latLng!!.latitude + ", lng: " + latLng.longitude)
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
        // Any other title adds a new marker on each call without removing earlier ones; the shown
        // callers pass only "My Location".
        if (title != "My Location") {
            val options = MarkerOptions()
                .position(latLng)
                .title(title)
            map.addMarker(options)
        }

    }

    override fun onMarkerClick(p0: Marker?): Boolean {
        // Returning false leaves the map's default marker-click handling in place.
        return false
    }

    private fun setStartingAddress(map: GoogleMap) {

            // Skipped once the fragment is detached; the camera target is read here on the main
            // thread before any background work.
            if (activity != null) {
                val lat = map.getCameraPosition().target!!.latitude
                val lng = map.getCameraPosition().target!!.longitude
                Log.d(TAG + "LAT_LONG", lat.toString() + lng.toString())
                getAddress(lat, lng)
            }
        }

        private fun getAddress(Lat: Double, Lng: Double) {
            // A new Geocoder is made on each call; the blocking getFromLocation call runs on
            // geocodeExecutor so the UI thread is not held.
            val geocoder = Geocoder(activity!!, Locale.getDefault())
            geocodeExecutor.execute {
            try {
                val addresses = geocoder.getFromLocation(Lat, Lng, 1)

                // An empty result leaves sourceStops at its previous value; any exception, such as
                // an unavailable geocoding service, is printed and ignored.
                if (addresses.size > 0) {
                    val address = addresses[0].getAddressLine(0)
                    val city = addresses[0].getFeatureName()
                    // Longitude is passed before latitude here; the other arguments are fixed
                    // constants.
                    val stops =
                        Stops(
                            address, "1", "1",
                            Lng, Lat, "0".toLong(), "1".toLong(), 1, 1, 1
                        )
                    // The shared field is written on the UI thread; if the fragment has detached
                    // meanwhile, activity is null and the update is dropped.
                    activity?.runOnUiThread { AppUtils.sourceStops = stops }
                    Log.d(Companion.toString() + "Pointer Address", "$address,$city,$Lat,$Lng")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            }
        }

        override fun onDestroy() {
            // Further tasks are rejected after shutdown; a task already queued can still run to
            // completion.
            geocodeExecutor.shutdown()
            super.onDestroy()
        }

        override fun onResume() {
            super.onResume()
            Analytics.trackEvent("TripPlanningHome")
            // Only fine location is checked here, unlike onMapReady, which requires both
            // permissions.
            if ((activity as GFHomeActivity).isLocationFragmentClicked) {
                if (ActivityCompat.checkSelfPermission(
                        activity as GFHomeActivity ,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    displayAlertForMakeSettings()
                }
            }
        }

        private fun displayAlertForMakeSettings() {
        // The dialog appears only when the stored "denied" preference equals "1"; in all other
        // cases the method does nothing.
        if (AppPreferences.readData(activity!!, "denied") == "1") {
            androidx.appcompat.app.AlertDialog.Builder(activity as GFHomeActivity)
                .setTitle(getString(R.string.location_service_title))
                .setMessage(getString(R.string.location_service_message))
                .setNegativeButton(
                    getString(R.string.cancel)
                ) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(
                    getString(R.string.settings)
                ) { dialog, _ ->
                    dialog.dismiss()
                    goToSettings()
                }
                .show()
        }
    }
    private fun goToSettings() {
        if (activity != null) {
            // The "package:" URI makes the settings screen open on this app's own details page.
            val uri = Uri.parse("package:" + (activity as GFHomeActivity).packageName)
            val intent =
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The settings screen is started in a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

}
