package com.prinovik.ticketing

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.prinovik.AppTest
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.ticketing.ui.AccountTicketsMainFragment
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.prinovik.utils.Utilities
import com.google.gson.JsonParser
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.cdta.iride.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** What the ticket job tests share: the signed-in user's back-end calls, the passes home and its tabs, dialogs. */
object Tickets {
    const val API = "/services/data-api/mobile"
    const val TENANT = "tenant=default"

    fun app() = RuntimeEnvironment.getApplication()

    fun pref(key: String): String = DataPreference.readData(app(), key)

    /** The signed-in user's token, as the app holds it. */
    fun token() = "bearer " + pref("access_token")

    /** The system's connectivity broadcast, delivered to the receivers the app registered for it (Robolectric sends none). */
    fun connectivityChanged() {
        val intent = Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        shadowOf(app()).registeredReceivers.filter { it.intentFilter.hasAction(intent.action) }
            .forEach { it.broadcastReceiver.onReceive(it.context, intent) }
        waitFrames { true }
    }

    /** The page a WebView of the app loads: GET [url] with the headers the app gave loadUrl. */
    fun page(url: String, headers: Map<String, String>): String {
        val c = URL(url).openConnection() as HttpURLConnection
        headers.forEach { (k, v) -> c.setRequestProperty(k, v) }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).reader().use { it.readText() }
    }

    /** Fills the page's form with [fields] and presses its button, as the rider does; returns the answer page. */
    fun submit(html: String, fields: Map<String, String>): String {
        val action = Regex("<form method=\"post\" action=\"([^\"]+)\"").find(html)!!.groupValues[1]
        val hidden = Regex("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">").findAll(html)
            .associate { it.groupValues[1] to it.groupValues[2] }
        val body = (hidden + fields).entries.joinToString("&") { it.key + "=" + java.net.URLEncoder.encode(it.value, "UTF-8") }
        val c = URL(StubServer.BASE_URL + action).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).reader().use { it.readText() }
    }

    /** The links of a page (the app's own coocoo:// links among them). */
    fun links(html: String) = Regex("href=\"([^\"]+)\"").findAll(html).map { it.groupValues[1].replace("&amp;", "&") }.toList()

    /** A card the payment page accepts. */
    val CARD = mapOf("name" to "Test Rider", "number" to "4111 1111 1111 1111", "expiry" to "12/39", "cvv" to "123")

    /** The text of the QR code in [bitmap], read as a scanner would. */
    fun readQr(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    /** A pay-as-you-go ride of product [productId] charged on the back end (as another device of the rider would). */
    fun ride(walletId: String, contentId: String, productId: Int, amount: Double) {
        AppTest.http("POST", "$API/wallets/$walletId/contents/$contentId/charge?$TENANT",
            """[{"ticketIdentifier":"$productId","amountCharged":$amount,"activityType":"Charge","activationType":"Charge"}]""", token())
    }

    /** A pass of [offeringId] bought [quantity] times, or stored value of [amount], as order lines. */
    fun pass(offeringId: Int, quantity: Int = 1) = """{"offeringId":"$offeringId","quantity":"$quantity"}"""
    fun value(amount: String) = """{"offeringId":"3000","value":"$amount"}"""

    /** Orders on the back end for the signed-in user (as the web shop or another device would); returns the order id. */
    fun order(walletId: String, vararg lines: String): String =
        JsonParser.parseString(AppTest.http("POST", "$API/wallets/$walletId/order?$TENANT", lines.joinToString(",", "[", "]"), token()))
            .asJsonObject["result"].asString

    fun contents(walletId: String) =
        JsonParser.parseString(AppTest.http("GET", "$API/wallets/$walletId/contents?$TENANT", null, token())).asJsonArray.map { it.asJsonObject }

    fun activities(walletId: String) =
        JsonParser.parseString(AppTest.http("GET", "$API/wallets/$walletId/activity/after/0?$TENANT", null, token()))
            .asJsonObject["result"].asJsonArray.map { it.asJsonObject }

    /**
     * A user whose account-based wallet the back office made for this device: registered, wallet
     * created with accountType Account-Based for the app's device id, then logged in through the app's login screen.
     */
    fun signInAccountBased(email: String, password: String = "secret12"): AppTest.SignedIn {
        AppTest.register(email, password)
        AppTest.http("POST", "$API/wallets?$TENANT", """{"deviceUUID":"${Utilities.getDeviceId(app())}",""" +
            """"nickname":"My account","accountType":"Account-Based"}""", "bearer " + AppTest.userToken(email, password))
        val login = Robolectric.buildActivity(GLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.email_edit_text).setText(email)
        login.findViewById<EditText>(R.id.password_edit_text).setText(password)
        login.findViewById<View>(R.id.login_btn).performClick()
        val next = AppTest.nextStarted(login)
        if (next.component!!.className != GFHomeActivity::class.java.name) throw AssertionError("not home: $next")
        return AppTest.SignedIn(email, password, pref("walletId"), next)
    }

    /**
     * The barcode screens restart their slide-in animation each time it ends. Robolectric's frames
     * advance the clock by themselves, so such a screen never lets the main looper idle; this makes
     * frames wait for the clock, which [waitFrames] moves on. From then on wait with [waitFrames]:
     * a layout pass waiting for its frame holds back the main looper's other messages.
     */
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /** Like AppTest.waitUntil, but moves the clock on 10 ms a round so that frames (layout, animations) run. */
    fun waitFrames(timeoutMs: Long = 15000, done: () -> Boolean) = AppTest.waitUntil(timeoutMs, Duration.ofMillis(10), done)

    /** Lets a few frames run (layout and drawing catch up), then saves a screenshot of [activity]. */
    fun shot(activity: Activity, name: String) = shot(activity.window.decorView, name)

    fun shot(view: View, name: String) {
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        AppTest.screenshot(view, name)
    }

    /** The user's home as the app opens it after login: GFHomeActivity with the passes screen, its tabs set up. */
    fun home(user: AppTest.SignedIn): GFHomeActivity {
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, user.home).setup().get()
        waitFrames(30000) { tab(home, 0) != null }
        return home
    }

    fun main(home: GFHomeActivity) =
        home.supportFragmentManager.findFragmentByTag("AccountTicketsMainFragment") as AccountTicketsMainFragment?

    /** The fragment on tab [position] of the passes screen (passes, pay as you go, history). */
    fun tab(home: GFHomeActivity, position: Int): Fragment? {
        val main = main(home) ?: return null
        val pager = main.view?.findViewById<ViewPager>(R.id.pager) ?: return null
        return main.childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:$position")
    }

    /** The rows the passes list shows now. */
    fun passRows(home: GFHomeActivity): List<View> {
        val list = tab(home, 0)?.view?.findViewById<RecyclerView>(R.id.tickets_list) ?: return emptyList()
        if (list.visibility != View.VISIBLE) return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    fun passTitles(home: GFHomeActivity) = passRows(home).map { it.findViewById<TextView>(R.id.ticket_type).text.toString() }

    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** The dialog on screen now (the latest shown that is still showing). */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun waitForDialog(title: String? = null): Dialog {
        waitFrames { dialog() != null && (title == null || texts(dialog()!!.window!!.decorView).any { it.contains(title) }) }
        return dialog()!!
    }

    fun dialogText(d: Dialog) = texts(d.window!!.decorView).joinToString("\n")

    /** Presses a button of an AlertDialog (platform or AppCompat). */
    fun press(d: Dialog, which: Int = DialogInterface.BUTTON_POSITIVE) {
        val button: Button? = when (d) {
            is android.app.AlertDialog -> d.getButton(which)
            is androidx.appcompat.app.AlertDialog -> d.getButton(which)
            else -> null
        }
        button!!.performClick()
        waitFrames { true }
    }
}
