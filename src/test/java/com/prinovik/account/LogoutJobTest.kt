package com.prinovik.account

import android.view.View
import android.widget.ListView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.gson.JsonParser
import com.prinovik.AppTest
import com.prinovik.barcode.services.EventSyncServiceForSafeLogout
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.ticketing.Tickets
import com.prinovik.ticketing.models.Events
import com.prinovik.tripplanning.models.MenuObj
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.tripplanning.ui.GFHomeFragment
import com.prinovik.utils.DataPreference
import com.solvilix.broward.Splash
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Log out from the drawer; a ride taken offline is synced to the server first, then the user's prefs and tables
 * are cleared, while the app's settings stay: home shows the map pane with the signed-out drawer, and the next start
 * asks no EULA again; logging in again brings back the same wallet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class LogoutJobTest {
    @Test
    fun logsOutFromTheDrawerAfterSyncingPendingEvents() {
        val app = RuntimeEnvironment.getApplication()
        AppTest.home() // the first start, with the EULA accepted
        val user = AppTest.signIn("acct-logout-${System.nanoTime()}@example.com")
        val token = "bearer " + DataPreference.readData(app, "access_token")
        val wallet = "/services/data-api/mobile/wallets/${user.walletId}"
        val purse = JsonParser.parseString(AppTest.http("GET", "$wallet/contents", null, token)).asJsonArray
            .map { it.asJsonObject }.first { it["type"].asString == "stored_value" }["identifier"].asString
        val events = AppDatabase.getDatabase(app)!!.eventsDAO()
        events.addEvent(Events().apply {
            identifier = purse; type = "payAsYouGo"; activityType = "Charge"; clickedTime = System.currentTimeMillis()
        })

        val home = Robolectric.buildActivity(GFHomeActivity::class.java, user.home).setup().get()
        AppTest.waitUntil { home.supportFragmentManager.findFragmentById(R.id.content_frame) != null }
        val menu = home.findViewById<ListView>(R.id.menu_list)
        val logout = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuObj).id == R.drawable.logout_white_solid }
        menu.adapter.getView(logout, null, menu).performClick()
        AppTest.clickAlertPositive()

        AppTest.waitUntil(30000) { DataPreference.readData(app, "email") == "No_Data_Assigned" }
        assertTrue(events.getEventsListData()!!.isEmpty())
        assertEquals("No_Data_Assigned", DataPreference.readData(app, "walletId"))
        assertTrue(AppTest.http("GET", "$wallet/activity/after/0/", null, token).contains("Charge"))
        AppTest.waitUntil { home.supportFragmentManager.findFragmentById(R.id.content_frame) is GFHomeFragment }
        assertEquals(listOf("Plan Trip", "My Passes", "Alerts", "Routes", app.getString(R.string.real_time_arrival), "Settings", "Contact Us", "Log In"),
            (0 until menu.adapter.count).map { (menu.adapter.getItem(it) as MenuObj).tittle })

        val eulas = { ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.continue_button) != null } }
        val shown = eulas()
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        AppTest.started(splash, GFHomeActivity::class.java)
        assertEquals(shown, eulas())

        assertEquals(user.walletId, AppTest.logIn(user.email, user.password).walletId)
    }

    /**
     * Logged out by the server (420) with a pass deactivation still queued: the sync before the logout
     * sends it as a deactivation at its station, which costs no ride.
     */
    @Test
    fun theForcedLogoutSyncSendsADeactivationAsSuch() {
        val app = RuntimeEnvironment.getApplication()
        val user = AppTest.signIn("acct-logout-pass-${System.nanoTime()}@example.com")
        Tickets.order(user.walletId, Tickets.pass(2100))
        val pass = { Tickets.contents(user.walletId).first { it["type"].asString == "stored_ride" } }
        val events = AppDatabase.getDatabase(app)!!.eventsDAO()
        events.addEvent(Events().apply {
            identifier = pass()["identifier"].asString; type = "stored_ride"; activityType = "Deactivate"
            activationType = "Deactivate"; stationName = "Lakeside Stadium"; clickedTime = System.currentTimeMillis()
        })

        // As BaseViewModel.clearDataOfUser queues it when events are pending.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.Builder(EventSyncServiceForSafeLogout::class.java).build())
        AppTest.waitUntil(30000) { events.getEventsListData()!!.isEmpty() }
        assertEquals(10.0, pass()["valueRemaining"].asDouble, 0.0)
        assertTrue(Tickets.activities(user.walletId).any { it["event"].asString == "Deactivate" && it["stationName"].asString == "Lakeside Stadium" })
    }
}
