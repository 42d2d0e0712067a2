/*
 * Drives the registration screen in Robolectric and follows the intents it starts. The stub server
 * comes from AppTest.server(). registerWith fills the form, taps register and returns the
 * activity, so each test can read what it started or which alert it showed. The success path
 * builds the wallet screen from the started intent, names the card and ends at home with the
 * email, card name and wallet id stored. The failure path checks two alerts.
 */
package com.prinovik.account

import android.view.View
import android.widget.EditText
import com.prinovik.AppTest
import com.prinovik.authentication.register.GRegisterActivity
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.prinovik.walletinstructions.WalletInstructionsActivity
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

/** Register, then the wallet is created; mismatched passwords and a taken address are refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class RegisterJobTest {
    /**
     * A getter, so the application is read from RuntimeEnvironment on each use, which gives the
     * one Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun registersThenCreatesWalletAndOpensHome() {
        // nanoTime keeps the address different on every run, so it cannot clash with an account
        // registered earlier on the same server.
        val email = "acct-register-${System.nanoTime()}@example.com"
        val register = registerWith(email, "secret12", "secret12")
        // Registration opens the wallet screen rather than home, and create_type "1" is the extra
        // that screen receives on this path.
        val next = AppTest.nextStarted(register)
        assertEquals(WalletInstructionsActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("create_type"))

        // Building the activity from the started intent hands the wallet screen the same extras
        // the register screen put on it.
        val wallet = Robolectric.buildActivity(WalletInstructionsActivity::class.java, next).setup().get()
        // The wallet form only turns visible once the screen's setup work finishes, so the test
        // waits for it before typing.
        AppTest.waitUntil { wallet.findViewById<View>(R.id.walletLinear).visibility == View.VISIBLE }
        wallet.findViewById<EditText>(R.id.name_edit).setText("Commute")
        wallet.findViewById<View>(R.id.create_card).performClick()
        assertEquals(GFHomeActivity::class.java.name, AppTest.nextStarted(wallet).component!!.className)
        assertEquals(email, DataPreference.readData(app, "email"))
        assertEquals("Commute", DataPreference.readData(app, "card_name"))
        // The wallet id comes from the server and is not known to the test, so it is only checked
        // to differ from the unset marker.
        assertNotEquals("No_Data_Assigned", DataPreference.readData(app, "walletId"))
    }

    @Test
    fun mismatchedPasswordsAndATakenAddressAreRefused() {
        // The confirmation differs from the password in its last character, so only the mismatch
        // check can refuse this form.
        val register = registerWith("acct-mismatch-${System.nanoTime()}@example.com", "secret12", "secret13")
        AppTest.waitUntil { AppTest.alertMessage() != null }
        assertEquals(app.getString(R.string.passwords_mismatch), AppTest.alertMessage())

        val taken = "acct-taken-${System.nanoTime()}@example.com"
        // The account is made directly through AppTest, so the screen's attempt below meets an
        // address the server already holds.
        AppTest.register(taken)
        registerWith(taken, "secret12", "secret12")
        AppTest.waitUntil { AppTest.alertMessage() == "An account with this email already exists" }
        // Only the first, mismatched screen is checked for a started activity: it must have opened
        // nothing.
        assertNull(shadowOf(register).nextStartedActivity)
    }

    /**
     * Each call starts the stub server, then fills all five fields and taps register. The click's
     * work can finish later, so callers wait on an alert or a started activity afterwards.
     */
    private fun registerWith(email: String, password: String, confirm: String): GRegisterActivity {
        AppTest.server()
        val register = Robolectric.buildActivity(GRegisterActivity::class.java).setup().get()
        register.findViewById<EditText>(R.id.first_edittext).setText("Ada")
        register.findViewById<EditText>(R.id.last_edittext).setText("Rider")
        register.findViewById<EditText>(R.id.r_email_edittext).setText(email)
        register.findViewById<EditText>(R.id.r_password_edittext).setText(password)
        register.findViewById<EditText>(R.id.r_cpassword_edittext).setText(confirm)
        register.findViewById<View>(R.id.register_btn).performClick()
        return register
    }
}
