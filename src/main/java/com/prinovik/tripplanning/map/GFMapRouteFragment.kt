/*
 * Shows one planned trip itinerary on a map and counts down to the departure of its first bus. The
 * itinerary is read from AppUtils.itinerariesItem once the map is ready. setUpSelectedRoute fills
 * the summary card, seeds the departure countdown in the view model and then calls
 * startMinuetCounter, which draws the legs once per map. The minute timer lowers the countdown;
 * once it nears departure, trackVehicle starts polling vehicle positions every 15 seconds and
 * moves a bus marker. onPause cancels both timers and onResume asks for the map again, so the
 * chain restarts after a pause.
 */
package com.prinovik.tripplanning.map

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders

import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.customviews.ImageWithBadge
import com.prinovik.helpers.AppUtils
import com.prinovik.helpers.LocationUtil
import com.prinovik.ticketing.ui.AccountTicketsMainFragment
import com.prinovik.tripplanning.map.helper.LatLngInterpolator
import com.prinovik.tripplanning.map.helper.MarkerAnimation
import com.prinovik.tripplanning.map.model.TripPlane
import com.prinovik.tripplanning.map.model.VehicleLocation
import com.prinovik.tripplanning.map.viewmodel.MapViewModel
import com.prinovik.tripplanning.models.RecentTripObject
import com.prinovik.tripplanning.steps.StepsFragment
import com.prinovik.utils.Constants
import com.prinovik.utils.DataPreference
import com.prinovik.utils.DateUtil
import com.prinovik.utils.MyLog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.microsoft.appcenter.analytics.Analytics

import org.cdta.iride.R

/**
 * The map is only usable after onMapReady has assigned map, so every drawing path is reached
 * through setUpMap.
 */
class GFMapRouteFragment : TaggedFragment(), OnMapReadyCallback {
    lateinit var map: GoogleMap
    /**
     * Legs of the current itinerary, reassigned in startMinuetCounter before drawing;
     * showRouteOnMap reads legs from here by index.
     */
    private var routeMap: ArrayList<TripPlane.Plan.Itinerary.Leg> = ArrayList()
    /**
     * The live vehicle marker; it stays null until the first position arrives and is nulled again
     * after it fades out.
     */
    var marker: Marker? = null
    /**
     * Start point of the first BUS leg, set as a side effect of getTripData.
     */
    var tripStartLocation: LatLng? = null
    /**
     * Polling timer for vehicle positions; it must be null for trackVehicle to be started, so
     * onPause clears it.
     */
    private var timer: CountDownTimer? = null
    /**
     * Counts down in one-minute steps; onResume uses null here to know it must rebuild the screen.
     */
    private var minuteTimer: CountDownTimer? = null
    private var selectedCard: View? = null
    /**
     * Alpha of the vehicle marker, stepped down on each empty position update.
     */
    private var visibilityLevel = 1.0f
    /**
     * Minutes left before departure as computed by DateUtil; compared against 15 to start
     * tracking.
     */
    private var departTimeInt = 0
    /**
     * Seconds left before departure, copied from the observed live value.
     */
    private var departTimeSec = 0
    private var itinerary: TripPlane.Plan.Itinerary? = null
    /**
     * Map instance the route was last drawn on, so polylines are not added twice to the same map.
     */
    private var routeDrawnOn: GoogleMap? = null
    lateinit var viewModel: MapViewModel
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trip_plan_map, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the host activity to be a BaseActivity, since its view model factory is used.
        viewModel = ViewModelProviders.of(this, (activity as BaseActivity).viewModelFactory).get(
                MapViewModel::class.java
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        val mapFragment =
                childFragmentManager.findFragmentById(R.id.maps) as SupportMapFragment
        // onMapReady is called back asynchronously; no map drawing can happen before it.
        mapFragment.getMapAsync(this)
    }

    private fun initView(view: View) {
        selectedCard = view.findViewById(R.id.selected_route)
        val purchase = view.findViewById<LinearLayout>(R.id.purchase_pass_button)
        // Stores the selected route as a recent trip, then opens tickets only if both an email and
        // a wallet id are stored; "No_Data_Assigned" is treated as absent, and either absence
        // leads to login.
        purchase.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val tempRoute = AppUtils.itinerariesItem
                // Builds the recent-trip record from the shared itinerary and the chosen source
                // and destination stops; itinerariesItem must be set.
                val route: RecentTripObject = AppUtils.getRecentObjectFromRoute(
                        tempRoute!!,
                        AppUtils.sourceStops,
                        AppUtils.destinationStop
                )
                activity?.let {
                    val db = AppDatabase.getDatabase(it)
                    db!!.recentDao().addRoute(route)

                    val email = DataPreference.readData(it, "email")
                    if (email != "No_Data_Assigned") {
                        val masterId = DataPreference.readData(it, "walletId")
                        if (masterId != "No_Data_Assigned") {
                            moveToTicketsFragment()
                        } else moveToLogin()
                    } else moveToLogin()
                }
            }
        })

        val steps = view.findViewById<LinearLayout>(R.id.steps_button)
        // Opens the step list in the activity's content frame and keeps this screen on the back
        // stack.
        steps.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.let {
                    val fragmentManager: FragmentManager = it.supportFragmentManager
                    val t = fragmentManager.beginTransaction()
                    t.replace(R.id.content_frame, StepsFragment())
                    t.addToBackStack(null)
                    t.commit()
                }
            }
        })
    }

    private fun moveToLogin() {
        val intent = Intent(activity, GLoginActivity::class.java)
        // The extra tells the login screen it was opened from trip planning.
        intent.putExtra("args", "login_from_trip")
        startActivity(intent)
    }

    private fun moveToTicketsFragment() {
        val fragmentManager: FragmentManager = activity!!.supportFragmentManager
        val t = fragmentManager.beginTransaction()
        // Swaps in the tickets screen and keeps this screen on the back stack so Back returns
        // here.
        t.replace(R.id.content_frame, AccountTicketsMainFragment())
        t.addToBackStack(null)
        t.commit()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // Built-in zoom, my-location and toolbar controls are turned off so the map shows only the
        // route.
        map.uiSettings.isZoomControlsEnabled = false
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        setUpMap()
    }

    override fun onResume() {
        super.onResume()
        Analytics.trackEvent("TripPlanningItineraryDetails")
        // On first start map is not yet initialized and onViewCreated requests the map; after a
        // pause minuteTimer is null, so the map is requested again and onMapReady reruns the
        // setup, restarting the timers.
        if (minuteTimer == null && ::map.isInitialized) {
            (childFragmentManager.findFragmentById(R.id.maps) as SupportMapFragment).getMapAsync(this)
        }
    }

    private fun setUpMap() {
        if (activity != null) {
            // The itinerary comes from shared state in AppUtils, not from fragment arguments.
            itinerary = AppUtils.itinerariesItem
            setUpSelectedRoute(itinerary)
        }
    }

    private fun startMinuetCounter() {
        // Cancels any previous counter so two minute timers never run at once.
        minuteTimer?.cancel()
        minuteTimer = object : CountDownTimer(
                ((viewModel.departsTimeLiveData.value ?: 20 * 1000) * 1000).toLong(), 60000L
        ) {
            override fun onFinish() {
                // When the countdown runs out, vehicle polling stops as well.
                timer?.cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Each minute subtracts 60 seconds from the live value, which updates the card
                // through its observer; for example 900 becomes 840.
                if (viewModel.departsTimeLiveData.value != null && viewModel.departsTimeLiveData.value!! > 0) {
                    viewModel.departsTimeLiveData.value = viewModel.departsTimeLiveData.value!! - 60
                    // Tracking starts once departure is 15 minutes or less away, and only when no
                    // polling timer exists yet.
                    if (departTimeInt <= 15 && timer == null) {
                        trackVehicle()
                    }
                }
            }
        }
        minuteTimer?.start()
        itinerary?.let {
            routeMap = it.legs as ArrayList
            // Drawn once per map: a resume reruns this setup on the same map.
            if (routeDrawnOn !== map) {
                routeDrawnOn = map
                showRouteOnMap(routeMap)
            }
        }
    }

    /**
     * Includes only the first point of the first leg and the last point of the last leg in the
     * camera bounds, so the camera frames the trip's ends.
     */
    private fun showRouteOnMap(itinerary: List<TripPlane.Plan.Itinerary.Leg>) {
        val builder = LatLngBounds.Builder()
        for (it in itinerary.indices) {
            routeMap[it].also { routeItem ->
                val geoPoint = LocationUtil.decodePoly(routeItem.legGeometry.points)

                if (geoPoint.isNotEmpty()) {
                    if (it == 0) {
                        // Passing 0 as the drawable makes placeMarkerOnMap keep the default marker
                        // icon.
                        placeMarkerOnMap(LatLng(geoPoint[0].latitude, geoPoint[0].longitude), 0, "Source")
                        builder.include(LatLng(geoPoint[0].latitude, geoPoint[0].longitude))
                    }
                    if (it == itinerary.size - 1) {
                        builder.include(LatLng(geoPoint[geoPoint.size - 1].latitude, geoPoint[geoPoint.size - 1].longitude))
                        placeMarkerOnMap(LatLng(geoPoint[geoPoint.size - 1].latitude, geoPoint[geoPoint.size - 1].longitude), 0, "Destination")
                    }
                }
                // Every leg gets a polyline, even one whose decoded point list is empty.
                addPolyLineToMap(geoPoint, routeItem.mode)
            }
        }
        if (AppUtils.default != null && activity != null) {
            // Animates to the bounds in a 650 by 650 pixel area with no padding.
            val cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 650, 650, 0)
            map.animateCamera(cu)
        }
    }

    private fun trackVehicle() {
        val itineraryItemItem = AppUtils.itinerariesItem
        MyLog.d("OkHttp: Trip", "$itineraryItemItem")
        val legList = itineraryItemItem?.legs
        // Legs are sorted by start time so getTripData picks the earliest BUS leg.
        val legList2 = legList?.sortedBy {
            it.startTime
        }
        val tripData = getTripData(legList2)

        val tripId = tripData?.get("TRIP_ID")
        val routeId = tripData?.get("ROUTE_ID")
        // Polls every 15 seconds for as long as the departure countdown lasts, with the same null
        // fallback as the minute counter.
        timer = object : CountDownTimer(
                ((viewModel.departsTimeLiveData.value ?: 20 * 1000) * 1000).toLong(), 15000L
        ) {
            override fun onFinish() {
                // When polling ends the bus marker is taken off the map.
                if (marker != null) {
                    marker?.remove()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                trackVehicleLocation(tripId, routeId)
            }
        }
        timer?.start()

        // Earlier observers are removed first so that rerunning trackVehicle does not stack
        // several handlers on the same live data.
        viewModel.liveLocation.removeObservers(this)
        viewModel.liveLocation.observe(
                this,
                { list: List<VehicleLocation?> ->
                    val liveList: List<VehicleLocation> = list.filterNotNull().sortedByDescending { it.timestamp }
                    if (liveList.isNotEmpty()) {
                        // With no trip id from a BUS leg the marker is never placed or moved.
                        tripId?.let {
                            getLocation(liveList, it)?.let { location ->
                                if (marker != null) {
                                    marker?.let {
                                        // An existing marker is animated along a spherical path
                                        // instead of being recreated.
                                        MarkerAnimation.animateMarkerToICS(
                                                it,
                                                LatLng(location.latitude, location.longitude),
                                                LatLngInterpolator.Spherical()
                                        )
                                    }
                                } else {
                                    addMarker(location)
                                }
                            }
                        }
                    } else {
                        // No positions received: fade the vehicle marker out step by step, then remove it
                        if (marker != null) {
                            // Four empty updates in a row take alpha from 1.0 through 0.75, 0.60
                            // and 0.40 to 0; the exact float comparisons work because only these
                            // constants are ever assigned.
                            if (visibilityLevel == 1.0f) {
                                visibilityLevel = 0.75f
                            } else if (visibilityLevel == 0.75f) {
                                visibilityLevel = 0.60f
                            } else if (visibilityLevel == 0.60f) {
                                visibilityLevel = 0.40f
                            } else if (visibilityLevel == 0.40f) {
                                visibilityLevel = 0.00f
                            }
                            marker?.alpha = visibilityLevel
                            if (visibilityLevel == 0.00f) {
                                marker?.remove()
                                marker = null
                                // Resetting alpha lets a new marker start fully visible.
                                visibilityLevel = 1.0f
                            }
                        }
                    }
                }
        )
    }

    // Returns the first (newest) vehicle matching the trip, or the first entry when none matches
    private fun getLocation(
            it: List<VehicleLocation>,
            tripId: String
    ): VehicleLocation? {
        // The caller only passes a non-empty list, so falling back to it[0] is safe from an empty
        // list.
        var selectedVehicle: VehicleLocation? = null
        it.forEach {
            if (it.trip == tripId && selectedVehicle == null) {
                selectedVehicle = it
            }
        }
        return if (selectedVehicle != null) {
            selectedVehicle
        } else {
            it[0]
        }
    }

    private fun trackVehicleLocation(tripId: String?, routeId: String?) {
        // Results are not returned here; they arrive through viewModel.liveLocation, which
        // trackVehicle observes.
        if (routeId != null && tripId != null) {
            viewModel.getVehicleLocation(routeId = routeId, tripId = tripId)
        }
    }

    private fun getTripData(item: List<TripPlane.Plan.Itinerary.Leg>?): HashMap<String, String>? {
        var tripData: HashMap<String, String>? = null
        item?.forEach {
            // Only the first BUS leg fills the map with its trip and route ids and sets
            // tripStartLocation; later BUS legs are ignored. With no BUS leg the result is null.
            if (it.mode == "BUS") {
                if (tripData == null) {
                    tripData = HashMap()
                    tripData?.put("TRIP_ID", it.tripId!!)
                    tripData?.put("ROUTE_ID", it.routeId!!)
                    tripStartLocation = LatLng(it.from.lat, it.from.lon)
                }
            }
            // Logs a request string for each leg that has a trip id, BUS or not.
            if (it.tripId != null) {
                val url = "https://otp.transit.example/otp/routers/default/vehiclepositions?route=" + it.routeId + "&trip=" + it.tripId
                MyLog.d("OkHttp URL: ", url)
            }
        }
        return tripData
    }

    private fun addMarker(it: VehicleLocation) {
        val markerOptions = MarkerOptions().position(LatLng(it.latitude, it.longitude))
        // The bus icon drawable must be a BitmapDrawable for this cast to succeed.
        val stopDrawable1 = ContextCompat.getDrawable(activity!!, R.drawable.bus_solid_blue) as BitmapDrawable
        val bitMap: Bitmap = stopDrawable1.bitmap
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitMap))
        marker = map.addMarker(markerOptions)
        // The title is the vehicle label and its info window is opened at once.
        marker?.title = it.vehicleLabel
        marker?.showInfoWindow()
    }

    override fun onPause() {
        super.onPause()
        // Nulling both timers lets onResume rebuild them and lets trackVehicle start a new polling
        // timer.
        timer?.cancel()
        timer = null
        minuteTimer?.cancel()
        minuteTimer = null
    }

    private fun placeMarkerOnMap(
            location: LatLng,
            stopDrawable: Int?,
            title: String?
    ) {
        val markerOptions = MarkerOptions().position(location)
        // A custom icon is used only for a nonzero drawable id; 0 keeps the default pin.
        if (stopDrawable == null || stopDrawable != 0) {
            val stopDrawable1 = ContextCompat.getDrawable(activity!!, stopDrawable!!) as BitmapDrawable
            val bitMap: Bitmap = stopDrawable1.bitmap
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitMap))
        }
        val marker = map.addMarker(markerOptions)
        marker.title = title
    }

    /**
     * All legs are red and 10 px wide; WALK legs are dotted red, AVL legs dotted blue, and every
     * line is geodesic.
     */
    private fun addPolyLineToMap(geoPoint: List<LatLng>, routeType: String?) {
        val polyLineOptions = PolylineOptions()
        polyLineOptions.addAll(geoPoint)
        polyLineOptions.color(Color.RED)
        polyLineOptions.width(10f)
        if (routeType == "WALK") {
            polyLineOptions.width(10f)
            polyLineOptions.pattern(Constants.PATTERN_POLYLINE_DOTTED)
        }
        if (routeType == "AVL") {
            polyLineOptions.color(Color.BLUE)
            polyLineOptions.width(10f)
            polyLineOptions.pattern(Constants.PATTERN_POLYLINE_DOTTED)
        }
        polyLineOptions.geodesic(true)
        map.addPolyline(polyLineOptions)
    }

    private fun setUpSelectedRoute(itinerary: TripPlane.Plan.Itinerary?) {
        // The countdown text is looked up on the fragment view, the other fields on the
        // selected-route card.
        val routeNo = selectedCard!!.findViewById<View>(R.id.bus_number) as TextView
        val timeMinCountInt = view!!.findViewById<View>(R.id.time_in_min) as TextView
        val total_duration = selectedCard!!.findViewById<View>(R.id.total_duration) as TextView
        val dynamicLayout = selectedCard!!.findViewById<View>(R.id.dynamic_ui) as LinearLayout
        // Old icons are cleared because this method runs again whenever the map is ready after a
        // resume.
        dynamicLayout.removeAllViews()
        // Travel time is shown as a value and a unit from DateUtil.
        val totalTime = DateUtil.timeConversionToMinutes(itinerary!!.duration)
        total_duration.text = "Travel Time: ${totalTime.first} ${totalTime.second.value}"
        //Set Bus Name
        itinerary.legs.firstOrNull {
            it.mode == "BUS"
        }?.let {
            routeNo.text = "Bus ${it.route}"
            viewModel.departsTimeLiveData.value = AppUtils.getTimeOffsetDifference(it.startTime)
            // Old observers are removed so reruns do not register duplicates.
            viewModel.departsTimeLiveData.removeObservers(viewLifecycleOwner)
            viewModel.departsTimeLiveData.observe(viewLifecycleOwner, {
                it?.apply {
                    val timeMinCount: Pair<String, DateUtil.TimePrefix> = DateUtil.timeConversionToMinutes(this)
                    timeMinCountInt.text = timeMinCount.first
                    departTimeInt = DateUtil.timeConversionToMinutesOnly(this)
                    departTimeSec = this
                    if (view != null) {
                        // The unit label is hidden when the value is in hours and shown otherwise.
                        if (timeMinCount.second.value != DateUtil.TimePrefix.HOUR.value) {
                            selectedCard!!.findViewById<TextView>(R.id.mints).text = timeMinCount.second.value
                            selectedCard!!.findViewById<TextView>(R.id.mints).visibility = View.VISIBLE
                        } else {
                            selectedCard!!.findViewById<TextView>(R.id.mints).visibility = View.GONE
                        }
                        // Under 600 seconds, ten minutes, the countdown and unit turn red; nothing
                        // here resets the color once set.
                        if (this < 600) {
                            selectedCard!!.findViewById<TextView>(R.id.mints).setTextColor(
                                    ContextCompat.getColor(
                                            activity!!,
                                            R.color.amaranth_red
                                    )
                            )
                            timeMinCountInt.setTextColor(
                                    ContextCompat.getColor(
                                            activity!!,
                                            R.color.amaranth_red
                                    )
                            )
                        }
                    }
                }
            })
        }
        val it = itinerary.legs
        it.forEachIndexed { index, leg ->
            var layout = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layout.setMargins(20, 0, 20, 0)
            // With fewer than four legs each icon gets an equal weight and wider margins so the
            // row is spread out; otherwise icons wrap their content with 20 px margins.
            if (it.size < 4) {
                layout = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1f
                )
                layout.setMargins(30, 0, 30, 0)
            }

            layout.gravity = Gravity.CENTER
            // BUS legs get a bus icon badged with the route number; every other mode gets a tinted
            // walking icon.
            if (leg.mode == "BUS") {
                val linearLayout = LinearLayout(activity!!)
                linearLayout.layoutParams = layout

                val imageWithBadge = ImageWithBadge(activity!!)
                imageWithBadge.setImage(R.drawable.bus_solid_blue)
                imageWithBadge.setBadgeText(leg.route)
                imageWithBadge.layoutParams = layout

                dynamicLayout.addView(imageWithBadge)
            } else {
                val imageWalk = ImageView(activity!!)
                imageWalk.setImageResource(R.drawable.walk_solid_blue)
                ImageViewCompat.setImageTintList(
                        imageWalk,
                        ColorStateList.valueOf(
                                ContextCompat.getColor(
                                        context!!,
                                        R.color.login_bg_color
                                )
                        )
                )
                imageWalk.layoutParams = layout
                dynamicLayout.addView(imageWalk)
            }

            val arrowRight = TextView(activity!!)
            // Every leg is followed by a TextView, but only legs before the last get the ">" text
            // and centered layout; the last one stays empty.
            if (index < it.size - 1) {
                arrowRight.text = ">"
                val layoutRight = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutRight.setMargins(20, 0, 20, 0)
                layoutRight.gravity = Gravity.CENTER
                arrowRight.layoutParams = layoutRight
            }
            dynamicLayout.addView(arrowRight)
        }

        // Called last so the countdown value seeded above is in place before the minute counter
        // reads it.
        startMinuetCounter()
    }


}
