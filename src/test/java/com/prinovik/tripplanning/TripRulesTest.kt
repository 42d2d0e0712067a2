/*
 * Checks, under Robolectric, how the trip list comparators order itineraries that the OTP host
 * served by AppTest plans, and how the recent and stop DAOs keep and page rows in an in-memory
 * Room database. The @Before method builds a fresh database for each test and @After closes it, so
 * no rows carry over from one test to the next. The plan helper asks the host for itineraries
 * between two coordinates at the current New York date and time and decodes them with Gson. The
 * sort test and the recents test both use plan, while the stops test reads the host's stop index
 * instead.
 */
package com.prinovik.tripplanning

import androidx.room.Room
import androidx.room.paging.LimitOffsetDataSource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prinovik.AppTest
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.helpers.AppUtils
import com.prinovik.routes.model.Stop
import com.prinovik.tripplanning.map.model.TripPlane
import com.prinovik.tripplanning.models.Stops
import com.prinovik.tripplanning.ui.DisplayTripListSortedByComparator
import com.prinovik.tripplanning.ui.FilterDataCostComparator
import com.prinovik.tripplanning.ui.FilterDataSortedByEndTimeComparator
import com.prinovik.tripplanning.ui.FilterDataTransfersComparator
import com.prinovik.tripplanning.ui.FilterDataWalkDistanceComparator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The rules the trip and stop jobs rest on: the sort orders of real plans, and the tables behind recents and favourites. */
@RunWith(RobolectricTestRunner::class)
class TripRulesTest {
    private lateinit var db: AppDatabase

    @Before
    fun database() {
        AppTest.server()
        // Room refuses queries on the main thread unless this is set, and Robolectric runs the DAO
        // calls below on that thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    @Test
    fun sortOptionsOrderTheServersItineraries() {
        // Stadium -> Eastside Grocery: three rides on route 1 and a walk, which has no fare.
        val short = plan(41.4985, -81.6610, 41.4992, -81.6508)
        // single fails unless exactly one of the planned itineraries is walking on every leg.
        val walk = short.single { it.legs.all { leg -> leg.mode == "WALK" } }
        assertNull(walk.cost)
        val endTimes = short.sortedWith(FilterDataSortedByEndTimeComparator()).map { it.endTime }
        assertEquals(endTimes.sorted(), endTimes)
        // For these itineraries the display order must match the end-time order.
        assertEquals(short.sortedWith(FilterDataSortedByEndTimeComparator()), short.sortedWith(DisplayTripListSortedByComparator()))
        assertEquals(walk, short.sortedWith(FilterDataWalkDistanceComparator()).last())
        // The walk has a null cost but still sorts first, ahead of every priced ride, and all of
        // those cost 150.
        assertEquals(walk, short.sortedWith(FilterDataCostComparator()).first())
        assertTrue(short.sortedWith(FilterDataCostComparator()).drop(1).all { it.cost == 150 })

        // Harbor Point Park -> South Loop Market needs route 3X then route 2.
        val transfer = plan(41.5490, -81.6690, 41.4592, -81.6912)
        // Every itinerary on this route has one transfer. After the mixed sort, the leading
        // zero-transfer run is exactly as long as short, so all of the short trips come first.
        assertTrue(transfer.all { it.transfers == 1 })
        val mixed = (transfer + short).sortedWith(FilterDataTransfersComparator())
        assertEquals(short.size, mixed.takeWhile { it.transfers == 0 }.size)
    }

    @Test
    fun recentTripsKeepOneRowPerOriginAndDestination() {
        // Dropping the unpriced walk leaves the rides, and at least two are needed for indices 0
        // and 1.
        val itineraries = plan(41.4985, -81.6610, 41.4992, -81.6508).filter { it.cost != null }
        val from = Stops("Lakeside Stadium", "pl-08", "", -81.6610, 41.4985, 0, 0, 1, 1, 1)
        val to = Stops("Eastside Grocery", "pl-13", "", -81.6508, 41.4992, 0, 0, 1, 1, 1)
        db.recentDao().addRoute(AppUtils.getRecentObjectFromRoute(itineraries[0], from, to))
        db.recentDao().addRoute(AppUtils.getRecentObjectFromRoute(itineraries[1], from, to))
        // The second addRoute for the same origin and destination replaces the first row, so the
        // one row left carries itineraries[1]'s start time.
        val saved = db.recentDao().recentTrips.single()
        assertEquals(itineraries[1].startTime, saved.startTime)
        // endingAddres holds the destination Stops encoded as JSON.
        assertEquals("Eastside Grocery", Gson().fromJson(saved.endingAddres, Stops::class.java).name)

        // The reversed pair counts as a different route, so it adds a second row.
        db.recentDao().addRoute(AppUtils.getRecentObjectFromRoute(itineraries[0], to, from))
        assertEquals(2, db.recentDao().recentTrips.size)
    }

    @Test
    fun favouriteStopsAreKeptByNameAndAllStopsPageByName() {
        val dao = db.stopsDao()
        val stops: List<Stop> = Gson().fromJson(AppTest.http("GET", "/otp/routers/default/index/stops", null, null),
            object : TypeToken<List<Stop>>() {}.type)
        // The stop details' heart stores a stop as a favourite row, and removes it by code.
        for (name in listOf("West Terminal", "Harbor Point", "Central Station")) {
            dao.addStop(stops.first { it.name == name }.copy(isAddedInFavorite = true))
        }
        // getStop() returns the favourites sorted by name, not in the order they were added.
        assertEquals(listOf("Central Station", "Harbor Point", "West Terminal"), dao.getStop()!!.map { it!!.name })
        assertEquals(true, dao.getStop("1:1005", "Central Station")!!.isAddedInFavorite)
        // A name that doesn't match gives null even when the first argument is the same.
        assertNull(dao.getStop("1:1005", "Main St & Oak Ave"))
        // Removes West Terminal and leaves the other two, still in name order.
        dao.deleteStop("1001")
        assertEquals(listOf("Central Station", "Harbor Point"), dao.getStop()!!.map { it!!.name })

        // All stops, paged by name.
        dao.deleteAll()
        dao.addStops(stops)
        @Suppress("UNCHECKED_CAST")
        val paged = dao.getAllStopsPaged().create() as LimitOffsetDataSource<Stop>
        val names = stops.map { it.name!! }.sorted()
        assertEquals(17, paged.countItems())
        assertEquals(names.subList(5, 10), paged.loadRange(5, 5).map { it.name })
        // With 17 stops, a page of 5 starting at 15 holds only the last 2 names.
        assertEquals(names.takeLast(2), paged.loadRange(15, 5).map { it.name })
        // getStop() is empty because deleteAll cleared the favourites and addStops adds none.
        assertTrue(dao.getStop()!!.isEmpty())
    }

    /** The itineraries the stub OTP host plans now, asked as GFNavigateTimingsFragments asks. */
    private fun plan(fromLat: Double, fromLon: Double, toLat: Double, toLon: Double): List<TripPlane.Plan.Itinerary> {
        val now = Date()
        val zone = TimeZone.getTimeZone("America/New_York")
        // Date and time are formatted in the New York zone with a US locale, with the time looking
        // like 03:45PM.
        val date = SimpleDateFormat("MM-dd-yyyy", Locale.US).apply { timeZone = zone }.format(now)
        val time = SimpleDateFormat("hh:mma", Locale.US).apply { timeZone = zone }.format(now)
        val json = AppTest.http("GET", "/otp/routers/default/plan?mode=WALK,BUS&date=$date&arriveBy=false&wheelchair=false" +
            "&optimize=QUICK&showIntermediateStops=true&fromPlace=$fromLat,$fromLon&toPlace=$toLat,$toLon" +
            "&maxWalkDistance=1600&time=$time&numItineraries=3", null, null)
        // plan!! throws if the response carries no plan.
        return Gson().fromJson(json, TripPlane::class.java).plan!!.itineraries
    }
}
