package com.prinovik

import android.Manifest
import android.widget.Button
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.tripplanning.models.MenuObj
import com.prinovik.utils.AppPreferences
import com.solvilix.broward.Splash
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.prinovik.walletinstructions.WalletInstructionsActivity
import org.cdta.iride.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64

/** What the tests share: the stub back end, waiting on the app's threads, and screenshots. */
object AppTest {
    private var workManagerApp: Application? = null

    /** The stub back end; first call in a test also gives this test's Application its own WorkManager, as a new process would have. */
    fun server(): StubServer {
        val app = RuntimeEnvironment.getApplication()
        if (workManagerApp !== app) { // WorkManager keeps an earlier test's Application in a static
            runCatching { // fails only where the build's WorkManager cannot start at all
                val config = Configuration.Builder().setDefaultProcessName(app.packageName).build() // Robolectric leaves applicationInfo.processName null: else "secondary process", no work runs
                WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor)))
            }
            workManagerApp = app
            // The lifecycle library's one AndroidViewModelFactory and the app's database handle are statics that would keep an earlier test's Application.
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
            AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        }
        return StubServer.startOnce()
    }

    /** Runs the main looper until [done] holds, moving its clock on [step] a round; the app's network calls run on their own threads. */
    fun waitUntil(timeoutMs: Long = 15000, step: Duration = Duration.ZERO, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out after $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /**
     * The app's start for a rider who allowed location: Splash as the launcher runs it (config from the back end,
     * the EULA accepted when it is shown, the help text the config points at stored), then GFHomeActivity with the
     * splash's intent (or [intent]) until its start pane shows; the drawer a first start opens is swiped shut.
     */
    fun home(intent: Intent? = null): ActivityController<GFHomeActivity> {
        server()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val next = intent ?: run {
            val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
            waitUntil {
                ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.continue_button) != null }
                    ?.findViewById<Button>(R.id.continue_button)?.performClick()
                val eula = AppPreferences.readData(app, "current_eula_version")
                eula != DataPreference.NO_DATA && eula == AppPreferences.readData(app, "loval_eula_version") &&
                    AppPreferences.readData(app, "HELP_TEXT_RESPONSE") != DataPreference.NO_DATA
            }
            // The splash moves on 3 s after the config (and the EULA) are through.
            waitUntil {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
                shadowOf(splash).peekNextStartedActivity() != null
            }
            shadowOf(splash).nextStartedActivity
        }
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, next).setup()
        waitUntil { home.get().supportFragmentManager.findFragmentById(R.id.content_frame) != null }
        settleDrawer(home.get())
        return home
    }

    /** Taps the drawer row whose icon is [drawableId], as MenuListAdapter builds it. */
    fun menu(home: GFHomeActivity, drawableId: Int) {
        val list = home.findViewById<ListView>(R.id.menu_list)
        val adapter = list.adapter
        val position = (0 until adapter.count).firstOrNull { (adapter.getItem(it) as MenuObj).id == drawableId }
            ?: throw AssertionError("no drawer row for $drawableId")
        adapter.getView(position, null, list).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        settleDrawer(home)
    }

    /** Shuts the drawer without its slide animation (which does not run to its end here). */
    private fun settleDrawer(home: GFHomeActivity) {
        home.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Saves what [view] shows as target/screens/[name].png. */
    fun screenshot(view: View, name: String): File {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun screenshot(activity: Activity, name: String): File = screenshot(activity.window.decorView, name)

    /** The user [signIn] signed in: their account, the wallet stored on this device, and the intent that starts home. */
    data class SignedIn(val email: String, val password: String, val walletId: String, val home: Intent)

    /** Registers [email] on the stub back end, then logs in as [logIn] does. */
    fun signIn(email: String = "user-${System.nanoTime()}@example.com", password: String = "secret12"): SignedIn {
        register(email, password)
        return logIn(email, password)
    }

    /** Logs in through GLoginActivity and the app's own wallet creation until GFHomeActivity is started with a walletId in prefs. */
    fun logIn(email: String, password: String): SignedIn {
        val login = Robolectric.buildActivity(GLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.email_edit_text).setText(email)
        login.findViewById<EditText>(R.id.password_edit_text).setText(password)
        login.findViewById<View>(R.id.login_btn).performClick()
        var next = nextStarted(login)
        if (next.component!!.className == WalletInstructionsActivity::class.java.name) {
            val wallet = Robolectric.buildActivity(WalletInstructionsActivity::class.java, next).setup().get()
            waitUntil { wallet.findViewById<View>(R.id.walletLinear).visibility == View.VISIBLE }
            wallet.findViewById<View>(R.id.create_card).performClick()
            next = nextStarted(wallet)
        }
        if (next.component!!.className != GFHomeActivity::class.java.name) throw AssertionError("not home: $next")
        val walletId = DataPreference.readData(RuntimeEnvironment.getApplication(), "walletId")
        if (walletId == "No_Data_Assigned") throw AssertionError("no walletId stored")
        return SignedIn(email, password, walletId, next)
    }

    /** The message of the alert dialog showing last, or null when none shows. */
    fun alertMessage(): String? = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }.lastOrNull()

    /** Clicks the positive button of the alert dialog showing last. */
    fun clickAlertPositive() = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(android.R.id.button1) != null }
        .findViewById<View>(android.R.id.button1).performClick()

    /** Waits for [activity] to start [cls], passing over its other starts (such as permission requests); frames run meanwhile. */
    fun started(activity: Activity, cls: Class<*>, timeoutMs: Long = 30000): Intent {
        var found: Intent? = null
        waitUntil(timeoutMs, Duration.ofMillis(10)) {
            found = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    /** Waits for the next activity [activity] starts, and returns its intent. */
    fun nextStarted(activity: Activity, timeoutMs: Long = 15000): Intent {
        waitUntil(timeoutMs) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** Makes an account on the stub back end as the app's register call does (client token, then POST users). */
    fun register(email: String, password: String = "secret12", first: String = "Test", last: String = "Rider", orgCode: String? = null) {
        server()
        val token = JsonParser.parseString(http("POST", "/authenticate/oauth/token?grant_type=client_credentials",
            null, "Basic " + Base64.getEncoder().encodeToString("app:secret".toByteArray()))).asJsonObject["access_token"].asString
        val body = JsonObject().apply {
            addProperty("emailaddress", email); addProperty("firstname", first)
            addProperty("lastname", last); addProperty("password", password); addProperty("orgcode", orgCode)
        }
        http("POST", "/services/data-api/mobile/users", body.toString(), "bearer $token")
    }

    /** A user's bearer token from the auth host (password grant), for arranging state on the back end. */
    fun userToken(email: String, password: String = "secret12"): String =
        JsonParser.parseString(http("POST", "/authenticate/oauth/token?grant_type=password", "username=${URLEncoder.encode(email, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}",
            "Basic " + Base64.getEncoder().encodeToString("app:secret".toByteArray()), "application/x-www-form-urlencoded"))
            .asJsonObject["access_token"].asString

    /** One call to the stub back end; throws on an HTTP error. */
    fun http(method: String, path: String, body: String?, authorization: String?, type: String = "application/json"): String {
        val c = URL(StubServer.BASE_URL + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        authorization?.let { c.setRequestProperty("Authorization", it) }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", type)
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        if (c.responseCode >= 400) throw AssertionError("$method $path: ${c.responseCode} " + c.errorStream?.reader()?.readText())
        return c.inputStream.reader().use { it.readText() }
    }
}
