/*
 * Exercises the home screen's passes tab, the history tab and the card details screen against the
 * test back end. Each test signs in its own user and orders products straight through
 * Tickets.order before opening GFHomeActivity. The refresh test drives the activity controller
 * through pause, stop, restart, start and resume to act as the user coming back to the app. The
 * release test ends by reading the wallet from the back end with a new user token, to check that
 * the device link is gone.
 */
package com.prinovik.ticketing

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.prinovik.AppTest
import com.prinovik.carddetails.CardDetailsFragment
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.ticketing.Tickets.pass
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** My passes with refresh, ticket history, card details and releasing the card. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class PassesJobTest {
    @Before
    fun start() { AppTest.server() }

    /** The passes tab lists the wallet's passes (not the stored-value purse) and shows a new one on return. */
    @Test
    fun myPassesAreListedAndRefreshedOnReturn() {
        val user = AppTest.signIn("tk-passes-${System.nanoTime()}@example.com")
        // Two passes and $20 of stored value; only the two passes may appear in the list.
        Tickets.order(user.walletId, pass(1070), pass(2100), Tickets.value("20"))
        // The controller is kept so that the lifecycle can be driven later in the test.
        val controller = Robolectric.buildActivity(GFHomeActivity::class.java, user.home).setup()
        val home = controller.get()
        Tickets.waitFrames(30000) { Tickets.passTitles(home).containsAll(listOf("7-Day Pass", "10-Ride Pass")) }
        assertFalse(Tickets.passTitles(home).contains("Stored Value"))
        val rides = Tickets.passRows(home).first { it.findViewById<TextView>(R.id.ticket_type).text == "10-Ride Pass" }
        // For a ride pass, days_left shows the remaining rides instead of days.
        assertEquals("10 Rides", rides.findViewById<TextView>(R.id.days_left).text.toString())
        Tickets.shot(home, "tickets-passes")

        // bought elsewhere: the list shows it when the user comes back to the app
        Tickets.order(user.walletId, pass(1310))
        // A full trip through the lifecycle, as when the user leaves the app and returns; the list
        // must pick up the new pass afterwards.
        controller.pause().stop().restart().start().resume()
        Tickets.waitFrames(30000) { Tickets.passTitles(home).contains("31-Day Pass") }
        // Three passes, with the stored value still left out.
        assertEquals(3, Tickets.passTitles(home).size)
    }

    /** The history tab shows the wallet's activities from the back end. */
    @Test
    fun ticketHistoryShowsPurchases() {
        val user = AppTest.signIn("tk-history-${System.nanoTime()}@example.com")
        // Two 7-day passes at $15.00 each, which history shows as a $30.00 purchase of "2 x 7-Day
        // Pass".
        Tickets.order(user.walletId, pass(1070, 2))
        val home = Tickets.home(user)
        home.findViewById<TextView>(R.id.history_text).performClick()
        lateinit var list: ListView
        Tickets.waitFrames(30000) {
            // Tab 2 is history; its list is null until the fragment's view exists.
            val l = Tickets.tab(home, 2)?.view?.findViewById<ListView>(R.id.history_list)
            // The lambda runs at once and keeps the list only when it has rows, so list is set
            // before the wait ends.
            l != null && l.childCount > 0 && { list = l; true }()
        }
        val rows = Tickets.texts(list)
        assertTrue(rows.toString(), rows.contains("Purchase : $30.00"))
        assertTrue(rows.toString(), rows.contains("2 x 7-Day Pass"))
        Tickets.shot(home, "tickets-history")
    }

    /** Card details show the wallet; releasing it with the password frees it on the back end and logs the device out. */
    @Test
    fun cardDetailsAndReleaseTheCard() {
        val user = AppTest.signIn("tk-card-${System.nanoTime()}@example.com")
        val home = Tickets.home(user)
        // Read before the release, which resets the stored preferences.
        val printedId = Tickets.pref("printed_Id")
        openCardDetails(home)
        // Back to the passes and in again: the first screen's observers went with its view.
        home.onBackPressed()
        // Waits until the fragment is gone, so the second open creates a new one.
        Tickets.waitFrames { home.supportFragmentManager.fragments.none { it is CardDetailsFragment } }
        val card = openCardDetails(home)
        assertEquals(user.email, card.findViewById<TextView>(R.id.account).text.toString())
        assertEquals(printedId, card.findViewById<TextView>(R.id.card_number).text.toString())
        Tickets.shot(home, "tickets-card-details")

        card.findViewById<Button>(R.id.transfer_card).performClick()
        val ask = Tickets.waitForDialog("View Card Management")
        // The release dialog asks for the account password before pressing its default button.
        ask.findViewById<EditText>(R.id.password_edit).setText(user.password)
        Tickets.press(ask)
        // Releasing starts GFHomeActivity again and finishes the current one.
        AppTest.started(home, GFHomeActivity::class.java)
        assertTrue(home.isFinishing)
        // The walletId preference goes back to the no-data placeholder.
        assertEquals("No_Data_Assigned", Tickets.pref("walletId"))
        val wallet = com.google.gson.JsonParser.parseString(AppTest.http("GET",
            "${Tickets.API}/wallets/${user.walletId}?${Tickets.TENANT}", null, "bearer " + AppTest.userToken(user.email, user.password))).asJsonObject["result"].asJsonObject
        // On the back end the wallet has no deviceId left, whether the field is absent or JSON
        // null.
        assertTrue(wallet.toString(), wallet["deviceId"] == null || wallet["deviceId"].isJsonNull)
    }

    /**
     * Clicks whichever of showDetails and showDetails1 is shown, then waits until the
     * CardDetailsFragment has a view and returns that view.
     */
    private fun openCardDetails(home: GFHomeActivity): View {
        Tickets.waitFrames { listOf(R.id.showDetails, R.id.showDetails1).any { home.findViewById<Button>(it)?.isShown == true } }
        listOf(R.id.showDetails, R.id.showDetails1).map { home.findViewById<Button>(it) }.first { it.isShown }.performClick()
        Tickets.waitFrames { home.supportFragmentManager.fragments.any { it is CardDetailsFragment && it.view != null } }
        return home.supportFragmentManager.fragments.first { it is CardDetailsFragment }.requireView()
    }
}
