/*
 * Drives GForgotPasswordActivity's email form against the stub back end. The send helper checks
 * which screen was named, starts the stub server, builds a fresh activity, types the address, taps
 * send and returns the activity. A success shows as the screen finishing, and a failure as an
 * alert message.
 */
package com.prinovik.account

import android.view.View
import android.widget.EditText
import com.prinovik.AppTest
import com.prinovik.authentication.login.GForgotPasswordActivity
import com.prinovik.authentication.login.GLoginActivity
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Forgot password from the login screen; a malformed or unknown address shows an error. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ForgotPasswordJobTest {
    @Test
    fun sendsTheResetLinkAndReturnsToLogin() {
        val email = "acct-forgot-${System.nanoTime()}@example.com"
        // The address is registered first so that the back end knows it. The nanoTime suffix keeps
        // it apart from other tests' accounts.
        AppTest.register(email)
        val login = Robolectric.buildActivity(GLoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.forgot_password).performClick()
        // The class name comes from the intent the login screen started, so send's assertion
        // checks that the forgot-password link opens this activity.
        val forgot = send(AppTest.nextStarted(login).component!!.className, email)
        AppTest.waitUntil { forgot.isFinishing }
    }

    @Test
    fun malformedOrUnknownAddressShowsAnError() {
        // The screen's own check rejects this address and shows the app's email_not_valid string.
        val forgot = send(GForgotPasswordActivity::class.java.name, "not-an-email")
        AppTest.waitUntil { AppTest.alertMessage() != null }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.email_not_valid), AppTest.alertMessage())

        send(GForgotPasswordActivity::class.java.name, "nobody-${System.nanoTime()}@example.com")
        // The unknown address gets the server's message, which is matched word for word.
        AppTest.waitUntil { AppTest.alertMessage() == "No account was found for this email address" }
        assertFalse(forgot.isFinishing)
    }

    private fun send(screen: String, email: String): GForgotPasswordActivity {
        assertEquals(GForgotPasswordActivity::class.java.name, screen)
        // This runs before the activity is built so that the activity sees this test's WorkManager
        // and a fresh database handle.
        AppTest.server()
        val forgot = Robolectric.buildActivity(GForgotPasswordActivity::class.java).setup().get()
        forgot.findViewById<EditText>(R.id.email_edit).setText(email)
        forgot.findViewById<View>(R.id.send_email).performClick()
        return forgot
    }
}
