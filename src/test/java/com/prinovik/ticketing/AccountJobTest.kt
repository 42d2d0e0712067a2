/*
 * Drives an account-based wallet through the home screen against the stub server that start()
 * brings up before each test. Each test signs in a new account-based user under a nanoTime
 * address, so no two runs share a wallet on the server. Value is ordered over HTTP rather than
 * through the app, and the test then waits on view text or preferences instead of fixed delays,
 * because the back-end replies arrive asynchronously. Started screens are checked through the
 * intents captured on home, and are built from those same intents when their own views must be
 * examined.
 */
package com.prinovik.ticketing

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.AppTest
import com.prinovik.carddetails.CardDetailsFragment
import com.prinovik.fare_cap.FarecapDetailsFragment
import com.prinovik.purchase.PurchaseStepsActivity
import com.prinovik.replenish.ReplenishmentBarcodeActivity
import com.prinovik.tripplanning.ui.GFHomeActivity
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** For an account-based wallet: balance, fare cap details, add-funds chooser, replenish barcode. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class AccountJobTest {
    /**
     * Runs before every test, so each one starts against a freshly started stub server.
     */
    @Before
    fun start() { AppTest.server() }

    /** The account balance comes from the back end and follows a load made elsewhere. */
    @Test
    fun accountBalanceIsShownAndRefreshed() {
        val user = Tickets.signInAccountBased("tk-balance-${System.nanoTime()}@example.com")
        // The other checks in this test only make sense for an Account-Based wallet, so the stored
        // type is asserted first.
        assertEquals("Account-Based", Tickets.pref("account_Type"))
        // This $25 load goes straight to the back end, so the balance on screen can only come from
        // a fetch.
        Tickets.order(user.walletId, Tickets.value("25"))
        // The controller is kept so that the lifecycle can be cycled after the second load.
        val controller = Robolectric.buildActivity(GFHomeActivity::class.java, user.home).setup()
        val home = controller.get()
        // The expected format is a dollar sign, a space and two decimals.
        Tickets.waitFrames(30000) { home.findViewById<TextView>(R.id.current_balance)?.text?.toString() == "$ 25.00" }
        Tickets.shot(home, "tickets-balance")
        Tickets.order(user.walletId, Tickets.value("10"))
        // Nothing else happens between the $10 order and the wait, so the new total of 25 + 10 =
        // 35 must be fetched during this background-and-return cycle.
        controller.pause().stop().restart().start().resume()
        Tickets.waitFrames(30000) { home.findViewById<TextView>(R.id.current_balance)?.text?.toString() == "$ 35.00" }
    }

    /** Card details offer the fare caps; the dialog lists each cap with what was accrued and what is still needed. */
    @Test
    fun fareCapDetailsShowTheCapsFromTheBackEnd() {
        val user = Tickets.signInAccountBased("tk-farecap-${System.nanoTime()}@example.com")
        val home = Tickets.home(user)
        // Only one of the two button variants is expected to be visible; first throws if neither
        // is shown.
        listOf(R.id.showDetails, R.id.showDetails1).map { home.findViewById<Button>(it) }.first { it.isShown }.performClick()
        lateinit var capsRow: View
        // capsRow is assigned inside the condition, and only once the row is shown, so it must not
        // be read before this wait returns.
        Tickets.waitFrames {
            val card = home.supportFragmentManager.fragments.firstOrNull { it is CardDetailsFragment }?.view
            card?.findViewById<View>(R.id.advanced_fare_cap_layout)?.takeIf { it.isShown }?.also { capsRow = it } != null
        }
        capsRow.performClick()
        lateinit var caps: RecyclerView
        Tickets.waitFrames {
            // The wait needs both two caps in the adapter and at least one laid-out row, so that
            // getChildAt(0) below exists.
            val f = home.supportFragmentManager.findFragmentByTag("FarecapDetailsFragment") as FarecapDetailsFragment?
            f?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.adapter?.itemCount == 2 && it.childCount > 0 }
                ?.also { caps = it } != null
        }
        // The first row is the daily cap, with $0.00 accrued and a figure containing 5.00.
        val daily = Tickets.texts(caps.getChildAt(0))
        assertTrue(daily.toString(), daily.containsAll(listOf("Daily fare cap", "$0.00")) && daily.any { it.contains("5.00") })
        // The dialog has its own window, so the screenshot uses that window's decor view and not
        // the activity's.
        Tickets.shot((home.supportFragmentManager.findFragmentByTag("FarecapDetailsFragment") as FarecapDetailsFragment)
            .dialog!!.window!!.decorView, "tickets-fare-caps")
    }

    /** "add value" offers card or cash; card opens the purchase, cash the replenish barcode. */
    @Test
    fun addFundsChooserLeadsToPurchaseOrCashBarcode() {
        val user = Tickets.signInAccountBased("tk-funds-${System.nanoTime()}@example.com")
        val home = Tickets.home(user)
        val addValue = listOf(R.id.add_value, R.id.add_value1).map { home.findViewById<Button>(it) }.first { it.isShown }
        // Add value is tapped only after the Designator preference has left its placeholder value.
        Tickets.waitFrames { Tickets.pref("Designator") != "No_Data_Assigned" }

        addValue.performClick()
        var chooser = Tickets.waitForDialog()
        chooser.findViewById<View>(R.id.alert_continue).performClick() // card is chosen first
        AppTest.started(home, PurchaseStepsActivity::class.java)

        addValue.performClick()
        chooser = Tickets.waitForDialog()
        Tickets.shot(home, "tickets-add-funds")
        // Picking the cash row switches the chooser away from card before Continue is pressed.
        chooser.findViewById<View>(R.id.money_layout).performClick()
        chooser.findViewById<View>(R.id.alert_continue).performClick()
        // The activity is built from the captured intent, so it receives the extras that home
        // sent.
        val cash = Robolectric.buildActivity(ReplenishmentBarcodeActivity::class.java,
            AppTest.started(home, ReplenishmentBarcodeActivity::class.java)).setup().get()
        val image = cash.findViewById<ImageView>(R.id.replanishment_barcode)
        Tickets.waitFrames { image.drawable is BitmapDrawable }
        val qr = Tickets.readQr((image.drawable as BitmapDrawable).bitmap)
        // The failure message is the decoded QR text itself.
        assertTrue(qr, qr.startsWith("GEN0001"))
        Tickets.shot(cash, "tickets-replenish")
    }
}
