package com.prinovik.ticketing

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.prinovik.AppTest
import com.prinovik.barcode.TicketPagerActivity
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.ticketing.Tickets.pass
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.Utilities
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
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Show a ticket's barcode and activate it; online the charge is posted, offline it is queued and synced later. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class BarcodeJobTest {
    @Before
    fun start() { AppTest.server() }

    /** A 7-day pass opened from the passes list, activated on the barcode screen; the QR code holds the encrypted ticket. */
    @Test
    fun activatesAPassAndShowsItsEncryptedBarcode() {
        val user = AppTest.signIn("tk-barcode-${System.nanoTime()}@example.com")
        Tickets.order(user.walletId, pass(1070))
        val home = Tickets.home(user)
        openPass(home, "7-Day Pass")
        Tickets.press(Tickets.waitForDialog(home.getString(R.string.pass_activation_popup_tittle)))
        Tickets.press(Tickets.waitForDialog("Are you riding"), DialogInterface.BUTTON_NEGATIVE) // not on the BRT line
        val barcode = activate(AppTest.started(home, TicketPagerActivity::class.java))

        Tickets.waitFrames { Tickets.contents(user.walletId).any { it["description"].asString == "7-Day Pass" && it["status"].asString == "active" } }
        val plain = decrypt(Tickets.readQr(barcode))
        val ticketGroup = Tickets.contents(user.walletId).first()["ticketGroup"].asString
        assertTrue(plain, plain.startsWith(Tickets.pref("transit_id").padEnd(6, '$') + ticketGroup + "01" + Utilities.getDeviceId(Tickets.app()).take(8)))
        assertEquals(128, plain.length)
    }

    /** The activation is queued on the phone and sent when the connection returns. */
    @Test
    fun offlineActivationIsQueuedAndSyncedOnReconnect() {
        val user = AppTest.signIn("tk-offline-${System.nanoTime()}@example.com")
        Tickets.order(user.walletId, pass(2100))
        val home = Tickets.home(user)
        Tickets.waitFrames { Tickets.passTitles(home).contains("10-Ride Pass") }
        val cm = home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)

        openPass(home, "10-Ride Pass")
        activate(AppTest.started(home, TicketPagerActivity::class.java))
        val events = AppDatabase.getDatabase(home)!!.eventsDAO()
        assertEquals(1, events.getEventsListData()!!.size)
        assertEquals(10.0, rides(user.walletId), 0.0)

        shadowOf(cm).setActiveNetworkInfo(network)
        Tickets.connectivityChanged()
        Tickets.waitFrames(20000) { events.getEventsListData()!!.isEmpty() }
        assertEquals(9.0, rides(user.walletId), 0.0)
        assertTrue(Tickets.activities(user.walletId).any { it["event"].asString == "Charge" && it["ticketDescription"].asString == "10-Ride Pass" })
    }

    /** Offline, only maxAllowedUnSyncedOfflineActivations (2) activations may wait for the connection; the next is refused. */
    @Test
    fun offlineActivationsAreLimited() {
        val user = AppTest.signIn("tk-offline-limit-${System.nanoTime()}@example.com")
        Tickets.order(user.walletId, pass(2100))
        val home = Tickets.home(user)
        Tickets.waitFrames { Tickets.passTitles(home).contains("10-Ride Pass") }
        val cm = home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        repeat(2) {
            openPass(home, "10-Ride Pass")
            activate(AppTest.started(home, TicketPagerActivity::class.java))
        }
        openPass(home, "10-Ride Pass")
        val pager = Robolectric.buildActivity(TicketPagerActivity::class.java, AppTest.started(home, TicketPagerActivity::class.java)).setup().get()
        Tickets.waitFrames { pager.findViewById<Button>(R.id.click_to_active)?.visibility == View.VISIBLE }
        pager.findViewById<Button>(R.id.click_to_active).performClick()
        val refused = Tickets.waitForDialog(pager.getString(R.string.max_activations_in_offline_message))
        Tickets.press(refused)
        assertEquals(2, AppDatabase.getDatabase(home)!!.eventsDAO().getEventsListData()!!.size)
    }

    private fun rides(walletId: String) =
        Tickets.contents(walletId).first { it["description"].asString == "10-Ride Pass" }["valueRemaining"].asDouble

    private fun openPass(home: GFHomeActivity, title: String) {
        Tickets.waitFrames { Tickets.passTitles(home).contains(title) }
        Tickets.passRows(home).first { it.findViewById<TextView>(R.id.ticket_type).text == title }
            .findViewById<View>(R.id.ticket_list).performClick()
        Tickets.waitFrames { true }
    }

    /** Opens the barcode screen, presses activate and confirms; returns the QR code shown. */
    private fun activate(intent: Intent): Bitmap {
        Tickets.pauseFrames()
        val pager = Robolectric.buildActivity(TicketPagerActivity::class.java, intent).setup().get()
        Tickets.waitFrames { pager.findViewById<Button>(R.id.click_to_active)?.visibility == View.VISIBLE }
        pager.findViewById<Button>(R.id.click_to_active).performClick()
        Tickets.press(Tickets.waitForDialog(pager.getString(R.string.activate_ticket_title)))
        val image = pager.findViewById<ImageView>(R.id.image_barcode)
        Tickets.waitFrames { image.visibility == View.VISIBLE && image.drawable is BitmapDrawable }
        Tickets.shot(pager, "tickets-barcode-" + intent.getParcelableExtra<com.prinovik.ticketing.models.WalletContents>("INTENT_DATA")!!.type)
        return (image.drawable as BitmapDrawable).bitmap
    }

    /** "CC356" + org id (6) + key id (5) + AES-CBC of the ticket, with the key the back end gave this device. */
    private fun decrypt(qr: String): String {
        assertTrue(qr, qr.startsWith("CC356" + Tickets.pref("transit_id").padEnd(6, '$')))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(Base64.getDecoder().decode(Tickets.pref("secretKey")), "AES"),
            IvParameterSpec(Base64.getDecoder().decode(Tickets.pref("initializationVector"))))
        return String(cipher.doFinal(Base64.getDecoder().decode(qr.substring(5 + 6 + 5))))
    }
}
