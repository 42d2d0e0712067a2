/*
 * Follows a 7-day pass from the passes list through the BRT question into ScanActivity, which must
 * start CustomScannerActivity for a result. No camera runs: the test grants the camera permission
 * on the shadow application, then hands ScanActivity a zxing result intent holding a '#'-separated
 * station code. TicketBRTPassActivity, started from the scan, must show the station and ticket
 * type. The back end's activities then confirm that the charge carries the station id and the BRT
 * activation type.
 */
package com.prinovik.ticketing

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.zxing.client.android.Intents
import com.prinovik.AppTest
import com.prinovik.brt.CustomScannerActivity
import com.prinovik.brt.ScanActivity
import com.prinovik.brt.TicketBRTPassActivity
import com.prinovik.ticketing.Tickets.pass
import org.cdta.iride.R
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

/** On a BRT line the rider scans the station's code; the scan result reaches the app as zxing's result intent. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class BrtScanJobTest {
    @Before
    fun start() { AppTest.server() }

    @Test
    fun scanningAStationCodeChargesTheRideAndShowsTheBrtPass() {
        val user = AppTest.signIn("tk-brt-${System.nanoTime()}@example.com")
        Tickets.order(user.walletId, pass(1070))
        val home = Tickets.home(user)
        Tickets.waitFrames { Tickets.passTitles(home).contains("7-Day Pass") }
        // first() is the 7-Day Pass, the only pass in this wallet.
        Tickets.passRows(home).first().findViewById<View>(R.id.ticket_list).performClick()
        Tickets.press(Tickets.waitForDialog(home.getString(R.string.pass_activation_popup_tittle)))
        Tickets.press(Tickets.waitForDialog("Are you riding")) // yes, a BRT line
        // After yes, the app starts ScanActivity rather than the barcode pager.
        val scanIntent = AppTest.started(home, ScanActivity::class.java)

        // Granted before the activity is set up, since the next lines expect the scanner to be
        // launched during setup.
        shadowOf(Tickets.app()).grantPermissions(Manifest.permission.CAMERA) // the rider allows the camera
        val scan = Robolectric.buildActivity(ScanActivity::class.java, scanIntent).setup().get()
        // The shadow records the scanner launch instead of running it, so its intent can be
        // checked and answered.
        val camera = shadowOf(scan).nextStartedActivityForResult
        assertEquals(CustomScannerActivity::class.java.name, camera.intent.component!!.className)
        // The fields are separated by '#'; the assertions below read back STN-12 as the station id
        // and Central Station as the station name.
        val code = "ZENTALIO#STN-12#BRT1#Northbound#Central Station#Main St and 5th Ave#1"
        // Delivers the decode to ScanActivity as if the scanner had returned RESULT_OK.
        shadowOf(scan).receiveResult(camera.intent, Activity.RESULT_OK, scanResult(code))

        val brt = Robolectric.buildActivity(TicketBRTPassActivity::class.java, AppTest.started(scan, TicketBRTPassActivity::class.java)).setup().get()
        val shown = brt.findViewById<TextView>(R.id.result).text.toString()
        assertTrue(shown, shown.contains("Station Name: Central Station") && shown.contains("Ticket Type: 7-Day Pass"))
        Tickets.shot(brt, "tickets-brt-pass")

        // The charge is posted in the background; stationName can be missing or JSON null on other
        // activities, so it is read only when present.
        Tickets.waitFrames { Tickets.activities(user.walletId).any { it["stationName"]?.takeIf { s -> !s.isJsonNull }?.asString == "Central Station" } }
        val charge = Tickets.activities(user.walletId).first { it["event"].asString == "Charge" }
        assertEquals("STN-12", charge["stationId"].asString)
        assertEquals("BRT Scan", charge["activationType"].asString)
        // The same scan also leaves the pass active in the wallet.
        assertEquals("active", Tickets.contents(user.walletId).first { it["description"].asString == "7-Day Pass" }["status"].asString)
    }

    /** What zxing's CaptureManager returns to the caller after a decode. */
    private fun scanResult(contents: String) = Intent(Intents.Scan.ACTION)
        .putExtra(Intents.Scan.RESULT, contents).putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE")
}
