package com.prinovik.settings

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prinovik.AppTest
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.DataPreference
import com.solvilix.broward.Splash
import org.cdta.iride.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The app's start for these jobs, and the drawer: what each job test begins with. */
internal object Start {
    /**
     * Splash as the launcher runs it: config from the back end, the EULA accepted when it is shown,
     * the help text the config points at stored, then GFHomeActivity with the splash's intent.
     */
    fun home(): ActivityController<GFHomeActivity> {
        AppTest.server()
        val context = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        AppTest.waitUntil {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.continue_button) != null }
                ?.findViewById<Button>(R.id.continue_button)?.performClick()
            val eula = AppPreferences.readData(context, "current_eula_version")
            eula != DataPreference.NO_DATA && eula == AppPreferences.readData(context, "loval_eula_version") &&
                DataPreference.readData(context, "HELP_TEXT_RESPONSE") != DataPreference.NO_DATA
        }
        // The splash moves on 3 s after the config (and the EULA) are through.
        AppTest.waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            shadowOf(splash).peekNextStartedActivity() != null
        }
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        AppTest.waitUntil { home.get().supportFragmentManager.findFragmentById(R.id.content_frame) != null }
        return home
    }

    /** Clicks the drawer row titled [title], as built by the app's MenuListAdapter. */
    fun drawer(home: GFHomeActivity, title: String) {
        val list = home.findViewById<ListView>(R.id.menu_list)
        val adapter = list.adapter
        val row = (0 until adapter.count).map { adapter.getView(it, null, list) }
            .firstOrNull { it.findViewById<TextView>(R.id.menu_text).text.toString() == title }
            ?: throw AssertionError("no drawer row $title")
        row.performClick()
        // onMenuSelected slides the drawer shut; Robolectric draws no slide frames, so it is shut at once.
        home.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Forgets the lifecycle library's one AndroidViewModelFactory: it keeps the Application of the
     * test that made it, and Robolectric makes a new Application for every test (a phone has one).
     */
    fun forgetViewModelFactory() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Waits for [activity] to start [cls], passing over its other starts (such as the location permission request). */
    fun started(activity: Activity, cls: Class<*>, timeoutMs: Long = 30000): Intent {
        var found: Intent? = null
        AppTest.waitUntil(timeoutMs) {
            found = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    /** The help text the stub back end serves (stubs/server/data/helptext.json). */
    fun helpText(): JsonObject =
        JsonParser.parseString(File("stubs/server/data/helptext.json").readText()).asJsonObject

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()
}
