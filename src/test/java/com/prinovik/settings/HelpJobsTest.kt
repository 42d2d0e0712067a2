/*
 * Runs the contact, help-slider, update and web-page screens from a logged-out home against the
 * stub server. Native graphics lets AppTest.screenshot capture each step. The test reaches screens
 * through drawer clicks, buttons and back presses, idling the main looper so fragment transactions
 * commit before the content frame is read. Shown values are compared with Start.helpText(). The
 * slider opens from synthetic touches built by doubleTap. The update prompt appears because the
 * installed version name is lowered before home starts. The web-page test hands a load error to
 * the page's WebViewClient.
 */
package com.prinovik.settings

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.prinovik.AppTest
import com.prinovik.contactus.HelpFragment
import com.prinovik.contactus.PrivacyPolicyFragment
import com.prinovik.contactus.TermsOfUseFragment
import com.prinovik.helpers.WebViewActivity
import com.prinovik.helpers.WebViewFragment
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.Constants
import com.prinovik.utils.DataPreference
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

/** From the app's start, logged out: contact us, help slider, app update prompt, web page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class HelpJobsTest {
    /**
     * Each test needs the stub server running before home is built.
     */
    @Before
    fun setUp() { AppTest.server() }

    /** Drawer -> Contact us shows the served contacts; its rows open terms of use and privacy policy. */
    @Test
    fun contactUsShowsServedContactsAndOpensTermsAndPrivacy() {
        val home = AppTest.home().get()
        // The values from Start.helpText() are what the contact screen is expected to show.
        val served = Start.helpText()
        // The drawer row is picked by its icon resource, which here marks Contact us.
        AppTest.menu(home, R.drawable.phone_solid_white_menu)
        val help = home.supportFragmentManager.findFragmentById(R.id.content_frame) as HelpFragment
        val view = help.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.help_layout).visibility)
        assertEquals(served["tenant_phone"].asString, Start.text(view, R.id.tenant_phone))
        assertEquals(served["tenant_email"].asString, Start.text(view, R.id.tenant_email))
        assertEquals(served["tenant_address"].asString, Start.text(view, R.id.tenant_address))
        assertEquals("v2.4.4", Start.text(view, R.id.version))
        // Empty social links hide their rows.
        assertEquals(View.GONE, view.findViewById<View>(R.id.twitter).visibility)
        AppTest.screenshot(home, "settings-contact-us")

        view.findViewById<View>(R.id.call_cdta).performClick()
        // Drains started activities until the dial intent, skipping any started before it. first
        // throws if the sequence ends, which happens when nextStartedActivity returns null, before
        // a dial intent appears.
        val dial = generateSequence { shadowOf(home).nextStartedActivity }.first { it.action == Intent.ACTION_DIAL }
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + served["tenant_phone"].asString, dial.data.toString())

        view.findViewById<View>(R.id.terms_of_use).performClick()
        // Idling lets the click's fragment transaction commit before the content frame is read.
        shadowOf(Looper.getMainLooper()).idle()
        val terms = home.supportFragmentManager.findFragmentById(R.id.content_frame) as TermsOfUseFragment
        assertTrue(Start.text(terms.requireView(), R.id.text_view).contains("cannot be refunded"))
        AppTest.screenshot(home, "settings-terms")

        // Back returns the content frame to a HelpFragment, whose view is looked up again instead
        // of reusing the old reference.
        home.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val back = home.supportFragmentManager.findFragmentById(R.id.content_frame) as HelpFragment
        back.requireView().findViewById<View>(R.id.privacy_policy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val privacy = home.supportFragmentManager.findFragmentById(R.id.content_frame) as PrivacyPolicyFragment
        assertTrue(Start.text(privacy.requireView(), R.id.text_view).contains("only to run your account"))
        AppTest.screenshot(home, "settings-privacy")
    }

    /** A double tap on the top bar slides up this screen's help text; a tap closes it. */
    @Test
    fun doubleTapOnTopBarShowsScreenHelpAndTapHidesIt() {
        val home = AppTest.home().get()
        // The user closes the drawer the first start opens (shut at once: Robolectric draws no slide frames),
        // then taps twice on the top bar.
        home.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
        val bar = home.findViewById<View>(R.id.coocoo_bar)
        // getLocationInWindow gives the bar's top-left corner, and half its size is added to aim
        // at its centre. For example, a 360 by 56 bar at (0, 24) is tapped at (180, 52).
        val at = IntArray(2).also { bar.getLocationInWindow(it) }
        doubleTap(home.window.decorView, at[0] + bar.width / 2f, at[1] + bar.height / 2f)
        // The double tap sets helpSlider, and the !! fails the test if the gesture never reached
        // the bar.
        val slider = home.helpSlider!!
        assertTrue(slider.isShowing)
        val web = home.window.decorView.findViewById<WebView>(R.id.webView)
        assertNotNull(web)
        // The slider loads the home screen's help entry as data with a base URL, not from a URL of
        // its own.
        assertEquals(Start.helpText()["maps_home"].asString, shadowOf(web).lastLoadDataWithBaseURL.data)
        assertEquals(home.getString(R.string.help_label_close), Start.text(home.window.decorView, R.id.doubleTapHelpTv))
        // The slide-up ends with the slider at rest over the screen; Robolectric draws no animation frames.
        shadowOf(Looper.getMainLooper()).idle()
        // With the animation cleared, the slider is drawn at its resting place for the screenshot.
        home.window.decorView.findViewById<View>(R.id.help_screen).clearAnimation()
        AppTest.screenshot(home, "settings-help-slider")

        // The slider's root closes it on a tap.
        generateSequence(web as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertFalse(slider.isShowing)
        // Closing also takes the slider's web view out of the window.
        assertEquals(null, home.window.decorView.findViewById<WebView>(R.id.webView))
    }

    /** An app older than the served minimum version gets the non-cancelable update prompt, whose OK opens the store. */
    @Test
    fun olderAppVersionGetsUpdatePromptThatOpensStore() {
        val app = RuntimeEnvironment.getApplication()
        // The installed version name is lowered before home starts, so the startup check compares
        // 0.9.0 with the served 1.0.0.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9.0"
        val home = AppTest.home().get()
        assertTrue(DataPreference.readDataBoolean(app, "app_update"))
        assertEquals("1.0.0", DataPreference.readData(app, "app_update_version"))
        // The latest dialog must be the prompt, and the cast fails if it is some other dialog
        // type.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialog.isShowing)
        val message = shadowOf(dialog).message.toString()
        // The assert's first argument puts the whole message in the failure report. The text is
        // matched as the app builds it, with two spaces before "version".
        assertTrue(message, message.contains("You are using 0.9.0 version") && message.contains("1.0.0  version is available"))
        AppTest.screenshot(dialog.window!!.decorView, "settings-update")
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // OK starts an ACTION_VIEW intent whose data is the store page for this package name.
        val store = generateSequence { shadowOf(home).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("https://play.google.com/store/apps/details?id=" + app.packageName, store.data.toString())
    }

    /** A page opened with the webviewUrl extra loads in WebViewActivity's web view; a failed load shows "page unavailable". */
    @Test
    fun webPageLoadsGivenUrlAndShowsUnavailableOnError() {
        val home = AppTest.home().get()
        val url = StubServer.BASE_URL + "/pages/fares.html"
        // The page is first fetched directly, so a later failure points at the web view rather
        // than the stub server.
        assertTrue(AppTest.http("GET", "/pages/fares.html", null, null).contains("Daily cap"))
        home.startActivity(Intent(home, WebViewActivity::class.java).putExtra(Constants.WEB_VIEW_URL, url))
        // The activity is built from the intent home recorded, so WebViewActivity receives the URL
        // extra exactly as it was sent.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, AppTest.started(home, WebViewActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = page.supportFragmentManager.findFragmentById(R.id.fragment_content) as WebViewFragment
        val web = fragment.requireView().findViewById<WebView>(R.id.web_view)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(View.GONE, fragment.requireView().findViewById<TextView>(R.id.page_unavailable).visibility)
        AppTest.screenshot(page, "settings-web-page")

        // The fragment's WebViewClient is called directly with a load error for the same URL, as
        // if the page had failed.
        shadowOf(web).webViewClient.onReceivedError(web, -2, "host lookup", url)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<TextView>(R.id.page_unavailable).visibility)
        // Besides showing the notice, the error handling switches the web view to about:blank.
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
    }

    /** Two taps 100 ms apart at ([x], [y]) of the window, as the touch screen delivers them. */
    private fun doubleTap(window: View, x: Float, y: Float) {
        // With t = 1000 the four events run down at 1000, up at 1050, down at 1150 and up at 1200:
        // two 50 ms presses with 100 ms between them.
        val t = SystemClock.uptimeMillis()
        for ((at, action) in listOf(t to MotionEvent.ACTION_DOWN, t + 50 to MotionEvent.ACTION_UP,
                t + 150 to MotionEvent.ACTION_DOWN, t + 200 to MotionEvent.ACTION_UP)) {
            // An up event reuses its press's down time, 50 ms before it, as a real gesture
            // carries.
            val down = if (action == MotionEvent.ACTION_DOWN) at else at - 50
            // Events go to the decor view, so normal touch routing delivers them to whatever view
            // lies under (x, y).
            window.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0))
        }
    }
}
