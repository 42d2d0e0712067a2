/*
 * Drives the drawer's real-time screens (alerts, routes, stops, RTA stops) the way a rider taps
 * through them, and checks counts, names and order against what the stub host serves. Each test
 * opens the home through AppTest.home, picks a drawer entry with AppTest.menu, finds the fragment
 * now shown with TripStart.shown, and binds list rows with TripStart.row or TripStart.bound before
 * reading or clicking them. Lists load asynchronously, so every count is polled with
 * AppTest.waitUntil rather than read once. The favourite-stop tests read and write the app
 * database directly, so each one tolerates whatever earlier tests stored.
 */
package com.prinovik.tripplanning

import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.AppTest
import com.prinovik.alerts.fragments.AlertInfoFragment
import com.prinovik.alerts.fragments.AlertsFragment
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.routes.fragment.RoutePatternsFragment
import com.prinovik.routes.fragment.RoutesFragment
import com.prinovik.routes.fragment.StopDetailsFragment
import com.prinovik.routes.fragment.StopsFragment
import com.prinovik.rta.RtaStopsFragment
import com.prinovik.rta.viewmodel.RtaStopsViewModel
import com.prinovik.routes.model.Stop
import com.prinovik.tripplanning.models.MenuObj
import com.prinovik.tripplanning.ui.GFHomeActivity
import org.cdta.iride.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.TimeZone

/**
 * Real-time information from the drawer, against the stub OTP host
 * (stubs/server/data: alerts.json, routes.json, stops.json). The phone is in the agency's time zone.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class RealTimeJobsTest {
    private val zone = TimeZone.getDefault()

    @Before
    fun agencyTime() = TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))

    @After
    fun restoreTime() = TimeZone.setDefault(zone)

    /** The drawer badge counts the active alerts; the list shows them and a row its detail. */
    @Test
    fun alertsBadgeListAndDetail() {
        // get() on the controller AppTest.home returns yields the started home activity.
        val home = AppTest.home().get()
        // alerts.json holds three active alerts and one that has ended.
        AppTest.waitUntil { badge(home) == "3" }

        // Drawer entries are chosen by their drawable id, the same id that badge() matches against
        // MenuObj.id.
        AppTest.menu(home, R.drawable.alert_white_solid)
        val alerts = TripStart.shown<AlertsFragment>(home)
        val list = alerts.requireView().findViewById<ListView>(R.id.alerts_list)
        // The list count matches the badge: the ended alert is left out here too, so 3 and not 4.
        AppTest.waitUntil { list.adapter?.count == 3 }
        // Row 1 is the second active alert in the adapter's order, and its two badges are the
        // routes it affects.
        val row = TripStart.row(list, 1)
        assertEquals("Elevator out of service at Central Station", row.findViewById<TextView>(R.id.header).text.toString())
        assertEquals(2, row.findViewById<android.view.ViewGroup>(R.id.route_badges).childCount)
        AppTest.screenshot(home, "rt-alerts")

        // Tapping the row replaces the list with AlertInfoFragment, which repeats the header and
        // shows the full message.
        row.performClick()
        val info = TripStart.shown<AlertInfoFragment>(home).requireView()
        assertEquals("Elevator out of service at Central Station", info.findViewById<TextView>(R.id.alert_header).text.toString())
        assertTrue(info.findViewById<TextView>(R.id.alert_message).text.toString().startsWith("The elevator"))
    }

    /** Routes -> patterns -> stops -> a stop's routes and times; the heart keeps it as a favourite. */
    @Test
    fun routesPatternsStopsStopTimesAndFavourite() {
        val home = AppTest.home().get()
        AppTest.menu(home, R.drawable.routes_menu_solid_white)
        val routes = TripStart.shown<RoutesFragment>(home)
        val routeList = routes.requireView().findViewById<RecyclerView>(R.id.route_recycler)
        // routes.json has three routes; rows are bound through TripStart.bound so their views
        // exist before they are read.
        AppTest.waitUntil { routeList.adapter?.itemCount == 3 }
        val first = TripStart.bound(routeList, 0)
        assertEquals("1-Main Street", first.findViewById<TextView>(R.id.route_name).text.toString())
        // The click target is the row's layout_item view, not the row itself.
        first.findViewById<View>(R.id.layout_item).performClick()

        val patterns = TripStart.shown<RoutePatternsFragment>(home)
        val patternList = patterns.requireView().findViewById<RecyclerView>(R.id.route_recycler)
        // The header's route_name gains its "(View Schedule)" suffix after the patterns load, so
        // it is waited for separately.
        AppTest.waitUntil { patternList.adapter?.itemCount == 2 }
        AppTest.waitUntil { patterns.requireView().findViewById<TextView>(R.id.route_name).text.endsWith("(View Schedule)") }
        TripStart.bound(patternList, 0).findViewById<View>(R.id.layout_item).performClick()

        val stops = TripStart.shown<StopsFragment>(home)
        val stopList = stops.requireView().findViewById<RecyclerView>(R.id.route_recycler)
        // The first pattern lists eight stops; index 4 is Central Station, the same stop
        // favourite(home, 0, 4) reaches in the RTA test.
        AppTest.waitUntil { stopList.adapter?.itemCount == 8 }
        val central = TripStart.bound(stopList, 4)
        assertEquals("Central Station", central.findViewById<TextView>(R.id.route_name).text.toString())
        central.findViewById<View>(R.id.layout_item).performClick()

        val details = TripStart.shown<StopDetailsFragment>(home)
        val detailList = details.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Central Station is served by both directions of routes 1 and 2.
        AppTest.waitUntil { detailList.adapter?.itemCount == 4 }
        // Row 0 is one of the four route directions, and its description begins with the next
        // departures.
        val routeRow = TripStart.bound(detailList, 0)
        assertTrue(routeRow.findViewById<TextView>(R.id.route_desc).text.startsWith("Next Buses:"))
        AppTest.screenshot(home, "rt-stop-details")
        // A route row opens a dialog rather than a fragment; it is dismissed before the heart is
        // tapped.
        routeRow.findViewById<View>(R.id.layout_item).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        // The heart toggles the stop in StopTable (the app's database outlives a test, so it may be there already).
        val dao = AppDatabase.getDatabase(home)!!.stopsDao()
        val heart = details.requireView().findViewById<View>(R.id.favoriteIv)
        // The starting state is made known first: if the stop is already stored, one click must
        // remove it, so the final click always adds it, whatever earlier tests left behind.
        if (dao.getStop()!!.any { it!!.id == "1:1005" }) {
            heart.performClick()
            assertTrue(dao.getStop()!!.none { it!!.id == "1:1005" })
        }
        heart.performClick()
        // The saved row must also carry isAddedInFavorite; merely being in the table is not
        // enough.
        assertTrue(dao.getStop()!!.any { it!!.id == "1:1005" && it.isAddedInFavorite })
    }

    /** RTA stops lists all stops and the favourites, and searching narrows both. */
    @Test
    fun rtaStopsAllFavouritesAndSearch() {
        val home = AppTest.home().get()
        // favourite() taps the heart only when no stored stop has that name, so a rerun never
        // toggles the favourite off.
        favourite(home, 0, 4)  // Central Station, through route 1's stops

        AppTest.menu(home, R.drawable.ic_rta)
        val rta = TripStart.shown<RtaStopsFragment>(home)
        val view = rta.requireView()
        val all = view.findViewById<View>(R.id.allStopsLayout).findViewById<RecyclerView>(R.id.recyclerView)
        val favourites = view.findViewById<View>(R.id.favoriteStopsLayout).findViewById<RecyclerView>(R.id.recyclerView)
        // stops.json has 17 stops in all.
        AppTest.waitUntil { all.adapter?.itemCount == 17 }
        // The favourites section is waited for on its own because it becomes visible after its own
        // load.
        AppTest.waitUntil { view.findViewById<View>(R.id.favoriteStopsLayout).visibility == View.VISIBLE }
        assertTrue(names(favourites).contains("Central Station"))
        // With favourites present, the section's description text is hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.favoriteStopsLayout).findViewById<View>(R.id.descriptionTextView).visibility)
        AppTest.screenshot(home, "rt-rta")

        // setQuery with submit false filters as typing does; idling the main looper lets the
        // filter results reach the adapters.
        view.findViewById<SearchView>(R.id.search_view).setQuery("main st", false)
        shadowOf(Looper.getMainLooper()).idle()
        // Five stops match "main st", compared in the list's own order, which is not alphabetical.
        assertEquals(listOf("Main St & 30th St", "Main St & 20th St", "Main St & 10th St", "Main St & Oak Ave", "Main St & Elm Ave"), names(all))
        // Central Station does not match, so either the favourites list is empty or its section is
        // hidden; both outcomes pass.
        assertTrue(names(favourites).isEmpty() || view.findViewById<View>(R.id.favoriteStopsLayout).visibility == View.GONE)

        view.findViewById<SearchView>(R.id.search_view).setQuery("central", false)
        shadowOf(Looper.getMainLooper()).idle()
        // The all-stops list can hold further matches for "central", so only containment is
        // checked there.
        assertEquals(listOf("Central Station"), names(favourites))
        assertTrue(names(all).containsAll(listOf("Central Station", "Central Ave & Lake Rd")))

        // The row is located by name because its position depends on the filtered order.
        TripStart.bound(all, names(all).indexOf("Central Station")).findViewById<View>(R.id.layout_item).performClick()
        val details = TripStart.shown<StopDetailsFragment>(home)
        assertEquals("Central Station", details.requireView().findViewById<TextView>(R.id.route_name).text.toString())
    }

    /** 100 stops or more are listed a page of 100 at a time: a loading row ends each page until scrolling to it adds the next; the last page has none. */
    @Test
    fun longStopListsArePagedAsTheListScrolls() {
        // Builds a stop list too long for one page and checks that pages are added as the list
        // scrolls.
        val home = AppTest.home().get()
        AppTest.menu(home, R.drawable.ic_rta)
        val rta = TripStart.shown<RtaStopsFragment>(home)
        val all = rta.requireView().findViewById<View>(R.id.allStopsLayout).findViewById<RecyclerView>(R.id.recyclerView)
        AppTest.waitUntil { all.adapter?.itemCount == 17 }
        // The 250 stops differ only in their id and name; the other constructor values are the
        // same for each.
        val stops = (1..250).map { Stop(0, "$it", "1:$it", 41.5, 0, -81.7, "Stop $it", 3, true, 1, false) }
        // ViewModelProvider(rta) uses the fragment as owner, so this is the same RtaStopsViewModel
        // the fragment observes, and setting allStops feeds the list without the server.
        ViewModelProvider(rta).get(RtaStopsViewModel::class.java).allStops.value = stops

        // Worked pages: the first shows 100 stops plus a loading row (101); scrolling to that row
        // adds 100 more plus a new loading row (201); the last step adds the remaining 50 with no
        // loading row (250).
        for ((page, shown) in listOf(101, 201, 250).withIndex()) {
            if (page > 0) all.scrollToPosition(all.adapter!!.itemCount - 1)
            // 500 ms of main-looper time lets the load started by the scroll post its page before
            // the count is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals(shown, all.adapter!!.itemCount)
        }
        // The last item is a stop, not a loading row, so the final page ends without one.
        assertEquals("Stop 250", names(all).last())
    }

    /** Routes -> route [route] -> first pattern -> stop [stop] -> heart. */
    private fun favourite(home: GFHomeActivity, route: Int, stop: Int) {
        AppTest.menu(home, R.drawable.routes_menu_solid_white)
        val routeList = TripStart.shown<RoutesFragment>(home).requireView().findViewById<RecyclerView>(R.id.route_recycler)
        AppTest.waitUntil { (routeList.adapter?.itemCount ?: 0) > route }
        TripStart.bound(routeList, route).findViewById<View>(R.id.layout_item).performClick()
        val patternList = TripStart.shown<RoutePatternsFragment>(home).requireView().findViewById<RecyclerView>(R.id.route_recycler)
        AppTest.waitUntil { (patternList.adapter?.itemCount ?: 0) > 0 }
        TripStart.bound(patternList, 0).findViewById<View>(R.id.layout_item).performClick()
        val stopList = TripStart.shown<StopsFragment>(home).requireView().findViewById<RecyclerView>(R.id.route_recycler)
        AppTest.waitUntil { (stopList.adapter?.itemCount ?: 0) > stop }
        TripStart.bound(stopList, stop).findViewById<View>(R.id.layout_item).performClick()
        val details = TripStart.shown<StopDetailsFragment>(home)
        val name = details.requireView().findViewById<TextView>(R.id.route_name).text.toString()
        if (AppDatabase.getDatabase(home)!!.stopsDao().getStop()!!.none { it!!.name == name }) {
            details.requireView().findViewById<View>(R.id.favoriteIv).performClick()
        }
    }

    /**
     * Binds each adapter position through TripStart.bound, so the names come from every item and
     * not only the rows on screen.
     */
    private fun names(list: RecyclerView): List<String> =
        (0 until (list.adapter?.itemCount ?: 0)).map { TripStart.bound(list, it).findViewById<TextView>(R.id.stop_name).text.toString() }

    /** The count on the drawer's Alerts row, as MenuListAdapter shows it ("" when hidden). */
    private fun badge(home: GFHomeActivity): String {
        // The Alerts entry is found by its MenuObj id rather than by a fixed position, so
        // reordering the drawer does not break the lookup.
        val list = home.findViewById<ListView>(R.id.menu_list)
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuObj).id == R.drawable.alert_white_solid }
        val badge = TripStart.row(list, position).findViewById<TextView>(R.id.badge_notification_2)
        // A hidden badge reads as "", so a wait on "3" keeps polling until the count is both set
        // and shown.
        return if (badge.visibility == View.VISIBLE) badge.text.toString() else ""
    }
}
