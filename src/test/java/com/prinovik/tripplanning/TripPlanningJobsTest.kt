/*
 * Covers trip planning end to end: the map home's start point, choosing origin and destination
 * from place predictions, the timings list and its sorting, the trip drawn on the map, its steps,
 * recent trips, and a saved home address. Private helpers repeat the rider's taps: planTrip fills
 * both fields through pick and presses Done, openFirstBusTrip builds on it to open a bus itinerary
 * on the map, and itineraries reads the list adapter's backing data by reflection. Results are
 * checked partly on screen and partly in AppUtils.sourceStops and AppUtils.destinationStop, which
 * the app fills as places are chosen.
 */
package com.prinovik.tripplanning

import android.location.Address
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.prinovik.AppTest
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.helpers.AppUtils
import com.prinovik.settings.setting.SettingsFragment
import com.prinovik.tripplanning.map.GFMapRouteFragment
import com.prinovik.tripplanning.map.model.TripPlane
import com.prinovik.tripplanning.steps.StepsFragment
import com.prinovik.tripplanning.ui.DisplayTripListSortedByComparator
import com.prinovik.tripplanning.ui.FilterDataWalkDistanceComparator
import com.prinovik.tripplanning.ui.GFHomeFragment
import com.prinovik.tripplanning.ui.GFNavigateTimingsFragments
import com.prinovik.tripplanning.ui.GFNavigationFragment
import com.prinovik.tripplanning.ui.GFRecentListFragment
import com.prinovik.tripplanning.ui.PlacesActivity
import org.cdta.iride.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.util.Locale
import java.util.TimeZone

/**
 * Trip planning from the app's start, against the stub back end (OTP plans over
 * stubs/server/data) and the Maps / Places stand-ins (places from stubs/places.json). The phone
 * is in the agency's time zone, as the server's timetable is.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class TripPlanningJobsTest {
    private val zone = TimeZone.getDefault()

    /**
     * The zone is a JVM-wide default; restoreTime puts the saved one back so later tests in the
     * process are unaffected.
     */
    @Before
    fun agencyTime() = TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))

    @After
    fun restoreTime() = TimeZone.setDefault(zone)

    /** The map home opens at the device's location; the address under the map centre, from the Geocoder, is the trip's start. */
    @Test
    @Config(shadows = [GeocoderAnswers::class, FusedLocationAnswers::class])
    fun mapHomeOpensAtTheDeviceLocationAndTakesItsAddressAsStart() {
        // The shadows named in @Config apply to this test only; their companion fields are set
        // before the home is built, so the first location and address requests already see them.
        val here = LatLng(41.5004, -81.6905)
        FusedLocationAnswers.location = Location("fused").apply { latitude = here.latitude; longitude = here.longitude }
        GeocoderAnswers.addresses = listOf(Address(Locale.US).apply { setAddressLine(0, "1 Station Plaza, Lakeside") })
        val home = AppTest.home().get()
        val fragment = TripStart.shown<GFHomeFragment>(home)
        val map = map(fragment.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
        assertTrue(map.isMyLocationEnabled)
        // The start point is filled asynchronously, after the location arrives and the geocoder
        // answers, so it is waited for before the camera is compared.
        AppTest.waitUntil { AppUtils.sourceStops?.lat == here.latitude }
        assertEquals(here, map.cameraPosition.target)

        val start = AppUtils.sourceStops!!
        assertEquals("1 Station Plaza, Lakeside", start.name)
        // The coordinates pass through unchanged from the fused location, hence the 1e-9
        // tolerance.
        assertEquals(here.latitude, start.lat!!, 1e-9)
        assertEquals(here.longitude, start.lon!!, 1e-9)
    }

    /** Origin and destination from Places predictions; Done plans the trip. */
    @Test
    fun navigationPicksPlacesFromPredictionsAndOpensTheTimings() {
        val home = AppTest.home().get()
        // The first prediction for each query is taken; the names and coordinates below are those
        // the places data gives for Stadium and Grocery.
        val timings = planTrip(home, "Stadium", "Grocery")
        assertEquals("Lakeside Stadium, 100 Elm Ave, Lakeside", AppUtils.sourceStops!!.name)
        assertEquals(41.4985, AppUtils.sourceStops!!.lat!!, 1e-9)
        assertEquals("Eastside Grocery, 1750 East Ave, Lakeside", AppUtils.destinationStop!!.name)
        assertEquals(-81.6508, AppUtils.destinationStop!!.lon!!, 1e-9)
        assertTrue(itineraries(timings.requireView().findViewById(R.id.trip_list)).isNotEmpty())
    }

    /** The timings list the server's itineraries, earliest arrival first, and re-sort from the spinner. */
    @Test
    fun timingsListTheServersItinerariesAndSortThem() {
        val home = AppTest.home().get()
        val timings = planTrip(home, "Stadium", "Grocery")
        val list = timings.requireView().findViewById<RecyclerView>(R.id.trip_list)
        val shown = itineraries(list)
        // At least two itineraries are needed for the order checks below to test anything.
        assertTrue(shown.size >= 2)
        assertTrue(shown.any { leg -> leg.legs.any { it.mode == "BUS" } })
        // Sorting the shown list with the app's own comparator must leave it unchanged, which
        // proves it was already in that order.
        assertEquals(shown.sortedWith(DisplayTripListSortedByComparator()), shown)
        AppTest.screenshot(home, "trip-timings")

        // Idling lets the spinner's selection listener re-sort the adapter data before it is read
        // again.
        timings.requireView().findViewById<Spinner>(R.id.trip_sort).setSelection(2) // Least walking
        shadowOf(Looper.getMainLooper()).idle()
        val byWalk = itineraries(list)
        assertEquals(shown.sortedWith(FilterDataWalkDistanceComparator()), byWalk)
        // Strictly less, so the first and last itineraries must differ in walking distance.
        assertTrue(byWalk.first().walkDistance < byWalk.last().walkDistance)
    }

    /** A row opens the trip on the map: one polyline a leg, start and end pins, the live bus near departure. */
    @Test
    fun itineraryRowShowsTheTripOnTheMap() {
        val home = AppTest.home().get()
        val (mapFragment, itinerary) = openFirstBusTrip(home)
        val map = mapFragment.map
        // One polyline per leg, and only the Source and Destination markers before any vehicle is
        // tracked.
        assertEquals(itinerary.legs.size, map.polylines.size)
        assertEquals(listOf("Source", "Destination"), map.markers.map { it.title })
        val bus = itinerary.legs.first { it.mode == "BUS" }
        assertEquals("Bus ${bus.route}", mapFragment.requireView().findViewById<TextView>(R.id.bus_number).text.toString())
        // The bus is tracked once departure is 15 minutes or less away (first minute tick at once).
        if (AppUtils.getTimeOffsetDifference(bus.startTime) - 60 <= 15 * 60 + 59) {
            AppTest.waitUntil { map.markers.size == 3 }
            // The vehicle marker comes third, after Source and Destination, and must lie within
            // 0.02 degrees of latitude of the leg's boarding stop.
            val vehicle = map.markers[2]
            assertTrue(vehicle.title!!.startsWith(bus.route))
            assertEquals(bus.from.lat, vehicle.position.latitude, 0.02)
        }
        AppTest.screenshot(home, "trip-map")
    }

    /** The map's steps button lists one row a leg. */
    @Test
    fun stepsListOneRowPerLeg() {
        val home = AppTest.home().get()
        val (mapFragment, itinerary) = openFirstBusTrip(home)
        mapFragment.requireView().findViewById<View>(R.id.steps_button).performClick()
        val steps = TripStart.shown<StepsFragment>(home)
        val list = steps.requireView().findViewById<RecyclerView>(R.id.steps_litview)
        // One step row per leg of the same itinerary that was opened on the map.
        assertEquals(itinerary.legs.size, list.adapter!!.itemCount)
        AppTest.screenshot(home, "trip-steps")
    }

    /** Buying a pass for a trip keeps it in RECENT_TRIPS; the home's recents list it and plan it again. */
    @Test
    fun recentTripsListTheSavedTripAndPlanItAgain() {
        val home = AppTest.home().get()
        val (mapFragment, _) = openFirstBusTrip(home)
        // No user is signed in, so the purchase tap leads to GLoginActivity; the recents checked
        // below depend on this tap having saved the trip.
        mapFragment.requireView().findViewById<View>(R.id.purchase_pass_button).performClick()
        assertEquals(GLoginActivity::class.java.name, AppTest.nextStarted(home).component!!.className)

        AppTest.menu(home, R.drawable.ic_trip_planning)
        val map = TripStart.shown<GFHomeFragment>(home)
        map.requireView().findViewById<View>(R.id.recents).performClick()
        val recents = TripStart.shown<GFRecentListFragment>(home)
        val list = recents.requireView().findViewById<ListView>(R.id.recent_trips)
        // Row 0 holds the trip saved above, headed by its destination and naming its bus.
        val row = TripStart.row(list, 0)
        assertEquals("Eastside Grocery, 1750 East Ave, Lakeside", row.findViewById<TextView>(R.id.recent_head).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.recent_details).text.toString().contains("Bus 1"))

        // Tapping a recent plans it again; the adapter can be null until the new plan arrives,
        // hence the wait.
        row.performClick()
        val timings = TripStart.shown<GFNavigateTimingsFragments>(home)
        val list2 = timings.requireView().findViewById<RecyclerView>(R.id.trip_list)
        AppTest.waitUntil { list2.adapter != null }
        assertTrue(itineraries(list2).any { leg -> leg.legs.any { it.mode == "BUS" } })
    }

    /** Settings -> home address from Places into STORED_ADDRESS; the trip screen's home button fills it in. */
    @Test
    fun savedHomeAddressIsOfferedWhenPlanning() {
        // user.home is the intent that opens the home for this signed-in user.
        val user = AppTest.signIn("trip-address-${System.nanoTime()}@example.com")
        val controller = AppTest.home(user.home)
        val home = controller.get()
        AppTest.menu(home, R.drawable.settings_solid_white)
        val settings = TripStart.shown<SettingsFragment>(home)
        settings.requireView().findViewById<View>(R.id.text_address_home).performClick()
        // The settings row only starts PlacesActivity; the test builds that activity itself from
        // the captured intent.
        val edit = AppTest.nextStarted(home)
        assertEquals(PlacesActivity::class.java.name, edit.component!!.className)

        val places = Robolectric.buildActivity(PlacesActivity::class.java, edit).setup().get()
        places.findViewById<AutoCompleteTextView>(R.id.store_address).setText("Library")
        shadowOf(Looper.getMainLooper()).idle()
        // The first prediction for "Library" is chosen, then saved; isFinishing shows the activity
        // closed itself after saving.
        TripStart.row(places.findViewById(R.id.searchList), 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        places.findViewById<View>(R.id.save_address).performClick()
        assertTrue(places.isFinishing)
        // single fails if the row with stopId "1" is missing or appears more than once.
        val stored = AppDatabase.getDatabase(home)!!.storedAddressDao().storedAddress.single { it.stopId == "1" }
        assertEquals("210 Main St, Lakeside", stored.name)

        // Pausing and resuming the home makes SettingsFragment show the address that was just
        // saved.
        controller.pause().resume()
        assertEquals("210 Main St, Lakeside", settings.requireView().findViewById<TextView>(R.id.text_address_home).text.toString())

        AppTest.menu(home, R.drawable.ic_trip_planning)
        TripStart.shown<GFHomeFragment>(home).requireView().findViewById<View>(R.id.search_edit).performClick()
        val navigation = TripStart.shown<GFNavigationFragment>(home)
        // The rider taps the destination field, then the home button.
        navigation.requireView().findViewById<View>(R.id.dest_address).performClick()
        navigation.requireView().findViewById<View>(R.id.home_image).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("210 Main St, Lakeside",
            navigation.requireView().findViewById<TextView>(R.id.dest_address).text.toString())
        // The home button also sets AppUtils.destinationStop to the saved coordinates, not just
        // the field's text.
        assertEquals(stored.lat, AppUtils.destinationStop!!.lat!!, 1e-9)
        // No work address is saved: the app says so.
        navigation.requireView().findViewById<View>(R.id.work_image).performClick()
        // Only that some dialog is showing is checked, not its text.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    // ------------------------------------------------------------------ the rider's steps

    /** Home map -> search -> picks the first prediction for [from] and [to] -> Done; returns the timings once listed. */
    private fun planTrip(home: com.prinovik.tripplanning.ui.GFHomeActivity, from: String, to: String): GFNavigateTimingsFragments {
        TripStart.shown<GFHomeFragment>(home).requireView().findViewById<View>(R.id.search_edit).performClick()
        val navigation = TripStart.shown<GFNavigationFragment>(home)
        val view = navigation.requireView()
        pick(view, R.id.source_address, from)
        pick(view, R.id.dest_address, to)
        AppTest.screenshot(home, "trip-navigation")
        // Done is sent through onEditorAction on the destination field, as the keyboard's action
        // key would send it.
        view.findViewById<AutoCompleteTextView>(R.id.dest_address).onEditorAction(EditorInfo.IME_ACTION_DONE)
        val timings = TripStart.shown<GFNavigateTimingsFragments>(home)
        // The fragment's view, list or adapter may not exist yet, so the wait treats any missing
        // link as zero items.
        AppTest.waitUntil { (timings.view?.findViewById<RecyclerView>(R.id.trip_list)?.adapter?.itemCount ?: 0) > 0 }
        return timings
    }

    private fun pick(view: View, field: Int, query: String) {
        // Typing starts the predictions; the first idle lets them fill searchList, the click picks
        // row 0, and the second idle lets that pick fill the field and the matching AppUtils stop.
        view.findViewById<AutoCompleteTextView>(field).setText(query)
        shadowOf(Looper.getMainLooper()).idle()
        TripStart.row(view.findViewById(R.id.searchList), 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Plans Stadium -> Grocery and taps the first itinerary that rides a bus. */
    private fun openFirstBusTrip(home: com.prinovik.tripplanning.ui.GFHomeActivity): Pair<GFMapRouteFragment, TripPlane.Plan.Itinerary> {
        val timings = planTrip(home, "Stadium", "Grocery")
        val list = timings.requireView().findViewById<RecyclerView>(R.id.trip_list)
        // indexOfFirst gives -1 when no itinerary rides a bus, and the indexing on the next line
        // would then throw.
        val position = itineraries(list).indexOfFirst { leg -> leg.legs.any { it.mode == "BUS" } }
        val itinerary = itineraries(list)[position]
        // The click goes to route_layout inside the row, not to the row itself.
        TripStart.bound(list, position).findViewById<View>(R.id.route_layout).performClick()
        val mapFragment = TripStart.shown<GFMapRouteFragment>(home)
        // Polylines are drawn after the map fragment is shown, so the first one is waited for.
        AppTest.waitUntil { mapFragment.map.polylines.isNotEmpty() }
        return mapFragment to itinerary
    }

    /** The itineraries the timings list shows, in its order. */
    private fun itineraries(list: RecyclerView): List<TripPlane.Plan.Itinerary> {
        // Reads the adapter's private localData field by reflection: the list in the order the
        // adapter holds it, including rows not on screen.
        val field = list.adapter!!.javaClass.getDeclaredField("localData").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return field.get(list.adapter) as List<TripPlane.Plan.Itinerary>
    }

    /**
     * getMapAsync hands over the map in a callback posted to the main looper; idling runs it, and
     * the !! fails if it never arrived.
     */
    private fun map(fragment: SupportMapFragment): GoogleMap {
        var map: GoogleMap? = null
        fragment.getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        return map!!
    }
}
