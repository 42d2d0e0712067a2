/*
 * Exercises GLoginActivity against the stub back end through AppTest. One test signs in with a new
 * address and checks what the login stores in DataPreference. The others type bad input through
 * loginWith and expect an alert, with no next activity and no token or email stored. The tests
 * treat "No_Data_Assigned" as the value of an unset key.
 */
package com.prinovik.account

import android.view.View
import android.widget.EditText
import com.prinovik.AppTest
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Log in with email and password; the server's error on a wrong password; the screen's own field checks. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class LoginJobTest {
    /**
     * This is a getter, so each read returns the current test's Application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun logsInThenCreatesWalletAndOpensHome() {
        // signIn registers, logs in and creates the wallet if asked. It throws unless
        // GFHomeActivity starts with a walletId stored.
        val user = AppTest.signIn("acct-login-${System.nanoTime()}@example.com")
        assertEquals(user.email, DataPreference.readData(app, "email"))
        assertNotEquals("No_Data_Assigned", DataPreference.readData(app, "access_token"))
        // BackGroundData must be set after the login, the key the comment ties to the customer id
        // card.
        assertNotEquals("No_Data_Assigned", DataPreference.readData(app, "BackGroundData")) // customer id card
        // Starting home with the intent that login produced shows that the stored session is
        // enough to open its first pane.
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, user.home).setup().get()
        AppTest.waitUntil { home.supportFragmentManager.findFragmentById(R.id.content_frame) != null }
    }

    @Test
    fun wrongPasswordShowsTheServersError() {
        val email = "acct-wrong-${System.nanoTime()}@example.com"
        AppTest.register(email)
        val login = loginWith(email, "not-my-password")
        AppTest.waitUntil { AppTest.alertMessage() != null }
        // The alert shows the server's error text, matched word for word.
        assertEquals("Invalid email or password", AppTest.alertMessage())
        // A null next activity means the login screen stayed where it was.
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("No_Data_Assigned", DataPreference.readData(app, "access_token"))
    }

    @Test
    fun emptyOrMalformedFieldsAreRefusedByTheScreen() {
        // An empty email with a password is caught before any request and shows
        // all_fields_required.
        val login = loginWith("", "secret12")
        AppTest.waitUntil { AppTest.alertMessage() != null }
        assertEquals(app.getString(R.string.all_fields_required), AppTest.alertMessage())

        // A malformed email gets email_not_valid from the screen itself, so no login call is made.
        loginWith("not-an-email", "secret12")
        AppTest.waitUntil { AppTest.alertMessage() == app.getString(R.string.email_not_valid) }
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("No_Data_Assigned", DataPreference.readData(app, "email"))
    }

    private fun loginWith(email: String, password: String): GLoginActivity {
        // This runs before the activity is built so that the stub server is up and the app statics
        // belong to this test's Application.
        AppTest.server()
        val login = Robolectric.buildActivity(GLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.email_edit_text).setText(email)
        login.findViewById<EditText>(R.id.password_edit_text).setText(password)
        login.findViewById<View>(R.id.login_btn).performClick()
        return login
    }
}
