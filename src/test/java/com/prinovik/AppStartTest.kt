package com.prinovik

import android.os.Looper
import android.widget.Button
import org.robolectric.RuntimeEnvironment
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.AppPreferences
import com.solvilix.broward.Splash
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start, as a phone runs it: the manifest's Application and launcher (Splash), the config from
 * the back end, the EULA, then GFHomeActivity. Run alone it is the README's start command: it
 * prints each screen reached and saves a screenshot of it under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class AppStartTest {
    @Test
    fun startsThroughSplashToHomeWithConfigFromServer() {
        AppTest.server()
        val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
        reached(splash, "01-splash")

        // The config arrives from the server; on a first start the EULA dialog comes with it.
        AppTest.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val eula = ShadowDialog.getLatestDialog()
        println("Screen reached: EULA dialog -> " + AppTest.screenshot(eula.window!!.decorView, "02-eula"))
        val context = RuntimeEnvironment.getApplication()
        assertTrue(AppPreferences.readData(context, "OTPIHOST").startsWith("https://localhost"))
        eula.findViewById<Button>(R.id.continue_button).performClick()

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(splash).nextStartedActivity
        assertNotNull(next)
        assertEquals(GFHomeActivity::class.java.name, next.component!!.className)
        assertEquals("First_Name", next.getStringExtra("splash_screen"))

        val home = Robolectric.buildActivity(GFHomeActivity::class.java, next).setup().get()
        AppTest.waitUntil { home.supportFragmentManager.findFragmentById(R.id.content_frame) != null }
        reached(home, "03-home")
    }

    private fun reached(activity: android.app.Activity, name: String) {
        println("Screen reached: " + activity.javaClass.simpleName + " -> " + AppTest.screenshot(activity, name))
    }
}
