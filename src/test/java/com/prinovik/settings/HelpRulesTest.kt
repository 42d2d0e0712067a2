package com.prinovik.settings

import android.os.Looper
import android.view.View
import android.widget.Button
import com.prinovik.AppTest
import com.prinovik.base.repo.HelpTextHelper
import com.prinovik.helpers.WebViewActivity
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.AppPreferences
import com.prinovik.utils.DataPreference
import com.solvilix.broward.Splash
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.time.Duration

/** The rules the help, update and start screens rest on: when help text is downloaded and how screens find theirs, the update check, the EULA. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class HelpRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() { AppTest.server() }

    /** Help text is fetched only from a known URL and when the served copy is not older than the stored one; screens then look theirs up by class name. */
    @Test
    fun helpTextIsDownloadedOnlyWhenServedCopyIsNewer() {
        AppTest.server()
        val url = StubServer.BASE_URL + "/services/data-api/mobile/resources/helptext?tenant=default"
        AppPreferences.writeData(app, "HELP_TEXT_LAST_URL", url)
        AppPreferences.writeData(app, "HELP_TEXT_LAST_MODIFIED", "1000")
        AppPreferences.writeData(app, "HELP_TEXT_LAST_UPDATED", "2000")
        // The screen's start asks for help text: the stored copy is newer, so nothing is fetched.
        val screen = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        assertNothingStoredAfterAWhile()

        AppPreferences.writeData(app, "HELP_TEXT_LAST_MODIFIED", "3000")
        AppPreferences.writeData(app, "HELP_TEXT_LAST_URL", "")
        HelpTextHelper.loadHelpTextResources(screen)
        assertNothingStoredAfterAWhile()

        AppPreferences.writeData(app, "HELP_TEXT_LAST_URL", url)
        HelpTextHelper.loadHelpTextResources(screen)
        // The stored copy's time is written after its body.
        AppTest.waitUntil { AppPreferences.readData(app, "HELP_TEXT_LAST_UPDATED").toLong() > 3000 }

        val served = Start.helpText()
        val help = AppPreferences.getHelpTextResponse(app)!!
        assertEquals(served["change_email"].asString, help.getHelpTextName("ChangeEmailFragment"))
        assertEquals(served["contactus_home"].asString, help.getHelpTextName("HelpFragment"))
        // The home screen and its map pane share one entry; an unknown screen has none.
        assertEquals(served["maps_home"].asString, help.getHelpTextName("GFHomeActivity"))
        assertEquals(help.getHelpTextName("GFHomeFragment"), help.getHelpTextName("GFHomeActivity"))
        assertEquals("", help.getHelpTextName("WebViewActivity"))
        assertEquals(served["tenant_phone"].asString, help.tenantPhone)
    }

    /** An app at or above the served minimum version stores "no update" and is not prompted on its next resume. */
    @Test
    fun upToDateAppIsNotPromptedToUpdate() {
        AppTest.server()
        val controller = Robolectric.buildActivity(WebViewActivity::class.java).setup()
        AppTest.waitUntil { DataPreference.readData(app, "app_update_version") == "1.0.0" }
        assertFalse(DataPreference.readDataBoolean(app, "app_update"))
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    /** The EULA is asked while the accepted version differs from the served one; once accepted, the next start goes straight on to home. */
    @Test
    fun eulaIsAskedUntilServedVersionIsAccepted() {
        AppTest.server()
        AppPreferences.writeData(app, "loval_eula_version", "0")
        Robolectric.buildActivity(Splash::class.java).setup()
        AppTest.waitUntil { eula() != null }
        eula()!!.findViewById<Button>(R.id.continue_button).performClick()
        assertEquals("1", AppPreferences.readData(app, "loval_eula_version"))

        val next = Robolectric.buildActivity(Splash::class.java).setup().get()
        AppTest.waitUntil {
            assertNull(eula())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            shadowOf(next).peekNextStartedActivity() != null
        }
        assertEquals(GFHomeActivity::class.java.name, shadowOf(next).nextStartedActivity.component!!.className)
    }

    private fun eula() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.continue_button) != null }

    private fun assertNothingStoredAfterAWhile() {
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(AppPreferences.getHelpTextResponse(app))
    }
}
