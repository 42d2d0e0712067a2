package com.prinovik.ticketing

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.zxing.client.android.Intents
import com.prinovik.AppTest
import com.prinovik.barcode.TicketPagerActivity
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.brt.ScanActivity
import com.prinovik.brt.TicketBRTPassActivity
import com.prinovik.tripplanning.ui.GFHomeActivity
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Pay as you go, paid from stored value, with capped (free) rides. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class PayAsYouGoJobTest {
    @Before
    fun start() { AppTest.server() }

    /** A single ride is confirmed with its fare, shown as a barcode and charged to the stored value. */
    @Test
    fun aRideIsPaidFromStoredValue() {
        val user = AppTest.signIn("tk-payg-${System.nanoTime()}@example.com")
        Tickets.order(user.walletId, Tickets.value("10"))
        val home = Tickets.home(user)
        val row = payRow(home, "Local Single Ride")
        assertEquals("Fare: $1.50", row.findViewById<TextView>(R.id.ticket_expires).text.toString())
        assertEquals("3 more activations for free rides", row.findViewById<TextView>(R.id.days_left).text.toString())
        Tickets.shot(home, "tickets-pay-as-you-go")

        row.performClick()
        val ask = Tickets.waitForDialog("Activate Pass")
        assertTrue(Tickets.dialogText(ask), Tickets.dialogText(ask).contains(
            "$1.50 will be deducted from your account balance.\nYour new balance will be $8.50."))
        Tickets.press(ask)
        barcode(AppTest.started(home, TicketPagerActivity::class.java))

        Tickets.waitFrames { storedValue(user.walletId) == 8.5 }
        val ride = Tickets.activities(user.walletId).last()
        assertEquals("Charge", ride["event"].asString)
        assertEquals("Local Single Ride", ride["ticketDescription"].asString)
        assertEquals(1.5, ride["amountCharged"].asDouble, 0.0)
        assertEquals("$ 8.50", home.findViewById<TextView>(R.id.current_balance).text.toString())
    }

    /** After the capped-ride threshold (3) the next ride is free; taken on the BRT line it goes through the scanner at no charge. */
    @Test
    fun afterThreeCappedRidesTheNextOneIsFreeAlsoOnTheBrtLine() {
        val user = AppTest.signIn("tk-capped-${System.nanoTime()}@example.com")
        Tickets.order(user.walletId, Tickets.value("10"))
        val controller = Robolectric.buildActivity(GFHomeActivity::class.java, user.home).setup()
        repeat(3) { i ->
            val row = payRow(controller.get(), "Express Single Ride")
            assertEquals("${3 - i} more activations for free rides", row.findViewById<TextView>(R.id.days_left).text.toString())
            row.performClick()
            Tickets.press(Tickets.waitForDialog("Activate Pass"))
            Tickets.press(Tickets.waitForDialog("Are you riding"), DialogInterface.BUTTON_NEGATIVE)
            val pager = barcode(AppTest.started(controller.get(), TicketPagerActivity::class.java))
            pager.pause().stop() // back to the passes (destroying it would leave Robolectric running its slide-in animation on a dead view)
            controller.pause().stop().restart().start().resume()
        }
        Tickets.waitFrames { storedValue(user.walletId) == 2.5 }

        val row = payRow(controller.get(), "Express Single Ride")
        assertEquals(controller.get().getString(R.string.free_rides_notification), row.findViewById<TextView>(R.id.days_left).text.toString())
        row.performClick()
        val ask = Tickets.waitForDialog("Activate Pass")
        assertTrue(Tickets.dialogText(ask), !Tickets.dialogText(ask).contains("deducted"))
        Tickets.press(ask)
        Tickets.press(Tickets.waitForDialog("Are you riding")) // yes: the BRT line
        val scanIntent = AppTest.started(controller.get(), ScanActivity::class.java)
        assertTrue(scanIntent.getBooleanExtra("isCappedActivated", false))
        shadowOf(Tickets.app()).grantPermissions(Manifest.permission.CAMERA)
        val scan = Robolectric.buildActivity(ScanActivity::class.java, scanIntent).setup().get()
        val camera = shadowOf(scan).nextStartedActivityForResult
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, Intent(Intents.Scan.ACTION)
            .putExtra(Intents.Scan.RESULT, "ZENTALIO#STN-3#BRT1#Southbound#Harbor Station#Harbor Rd#1"))
        AppTest.started(scan, TicketBRTPassActivity::class.java)

        Tickets.waitFrames { Tickets.activities(user.walletId).any { it["stationName"]?.takeIf { s -> !s.isJsonNull }?.asString == "Harbor Station" } }
        val free = Tickets.activities(user.walletId).last()
        assertEquals(0.0, free["amountCharged"].asDouble, 0.0)
        assertEquals(2.5, storedValue(user.walletId), 0.0)
        // the free ride is kept among today's capped rides
        val loyalty = AppDatabase.getDatabase(Tickets.app())!!.loyaltyDao().getLoyaltyList()
        assertEquals(listOf(1, 1, 1, 2), loyalty.filter { it.ticketiId == "303" }.map { it.capped })
    }

    /** Account-based: a ride costs only what is still needed to reach the daily fare cap (FareSetViewModel). */
    @Test
    fun anAccountBasedRideIsChargedOnlyUpToTheDailyFareCap() {
        // rides taken earlier today: $4.00 of the $5.00 daily cap
        val (user, home, ask) = askToRideExpressAfter("farecapride", 1.5, 2.5)
        assertTrue(Tickets.dialogText(ask), Tickets.dialogText(ask).contains("$1.00 will be deducted from your account balance. " +
            "($1.00 is only needed to reach fare capping).\nYour new balance will be $5.00."))
        Tickets.press(ask)
        Tickets.press(Tickets.waitForDialog("Are you riding"), DialogInterface.BUTTON_NEGATIVE)
        barcode(AppTest.started(home, TicketPagerActivity::class.java))
        Tickets.waitFrames { storedValue(user.walletId) == 5.0 }
        assertEquals(1.0, Tickets.activities(user.walletId).last()["amountCharged"].asDouble, 0.0)
    }

    /** Less than a whole dollar short of the cap, the dialog still names the part of the fare that is charged. */
    @Test
    fun aRideCentsShortOfTheFareCapIsNamedAsSuch() {
        val (_, _, ask) = askToRideExpressAfter("farecapcents", 1.5, 3.0)
        assertTrue(Tickets.dialogText(ask), Tickets.dialogText(ask).contains("$0.50 will be deducted from your account balance. " +
            "($0.50 is only needed to reach fare capping).\nYour new balance will be $5.00."))
    }

    /** An account-based user with $10.00 who rode for [first] and [second] today taps Express Single Ride; returns the dialog that asks. */
    private fun askToRideExpressAfter(name: String, first: Double, second: Double): Triple<AppTest.SignedIn, GFHomeActivity, Dialog> {
        val user = Tickets.signInAccountBased("tk-$name-${System.nanoTime()}@example.com")
        Tickets.order(user.walletId, Tickets.value("10"))
        Tickets.ride(user.walletId, "301", 301, first)
        Tickets.ride(user.walletId, "303", 303, second)
        val home = Tickets.home(user)
        Tickets.waitFrames { home.findViewById<TextView>(R.id.current_balance)?.text?.toString() == "$ " + String.format("%.2f", 10 - first - second) }
        val db = AppDatabase.getDatabase(home)!!
        Tickets.waitFrames { db.thresholdsDao().getThresholds().size == 2 && db.captiersDao().getCapTiers().size == 2 } // the caps the app fetched
        payRow(home, "Express Single Ride").performClick()
        return Triple(user, home, Tickets.waitForDialog("Activate Pass"))
    }

    /** The pay-as-you-go tab's row for [title] (the tab is opened first). */
    private fun payRow(home: GFHomeActivity, title: String): View {
        Tickets.waitFrames(30000) { Tickets.tab(home, 1) != null }
        Tickets.main(home)!!.requireView().findViewById<TextView>(R.id.pay_text).performClick()
        var row: View? = null
        Tickets.waitFrames(30000) {
            val list = Tickets.tab(home, 1)?.view?.findViewById<ListView>(R.id.tickets_list)
            row = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.ticket_type).text == title } }
            row != null
        }
        return row!!
    }

    /** Opens the barcode screen the app started; a pay-as-you-go ride shows its barcode at once. */
    private fun barcode(intent: Intent): ActivityController<TicketPagerActivity> {
        Tickets.pauseFrames()
        val pager = Robolectric.buildActivity(TicketPagerActivity::class.java, intent).setup()
        Tickets.waitFrames { pager.get().findViewById<ImageView>(R.id.image_barcode)?.visibility == View.VISIBLE }
        return pager
    }

    private fun storedValue(walletId: String) =
        Tickets.contents(walletId).first { it["type"].asString == "stored_value" }["valueRemaining"].asDouble
}
