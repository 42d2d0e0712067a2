/*
 * Takes an organisation member through login on a new phone, SMS verification and wallet creation.
 * Login starts SmsAuthActivity. That screen waits for the agency number, and its send button
 * starts an SMS intent. The test posts the intent's body to the stub server's inbound endpoint, as
 * a gateway would. Pausing and resuming the screen makes it check the status and start the wallet
 * screen, which creates a wallet and opens home.
 */
package com.prinovik.account

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.prinovik.AppTest
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.authentication.morpc.SmsAuthActivity
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.prinovik.walletinstructions.WalletInstructionsActivity
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URLEncoder

/** An organisation member logs in on a new phone, verifies it by SMS, then gets a wallet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class SmsAuthJobTest {
    @Test
    fun verifiesTheDeviceBySmsThenCreatesWallet() {
        val app = RuntimeEnvironment.getApplication()
        val email = "acct-sms-${System.nanoTime()}@example.com"
        // The account is registered with an organisation code, and the login below is expected to
        // lead to SmsAuthActivity.
        AppTest.register(email, orgCode = "ORG1")
        val login = Robolectric.buildActivity(GLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.email_edit_text).setText(email)
        login.findViewById<EditText>(R.id.password_edit_text).setText("secret12")
        login.findViewById<View>(R.id.login_btn).performClick()
        val next = AppTest.nextStarted(login)
        assertEquals(SmsAuthActivity::class.java.name, next.component!!.className)

        // The phone's SMS app sends the text the screen prepared to the agency number (the gateway posts it to the server).
        val controller = Robolectric.buildActivity(SmsAuthActivity::class.java, next).setup()
        val sms = controller.get()
        // Send is pressed only after the agency number is stored, because the SMS is addressed to
        // it.
        AppTest.waitUntil { DataPreference.readData(app, "AgencyContactNumber") != "No_Data_Assigned" }
        sms.findViewById<View>(R.id.send_button).performClick()
        val text = shadowOf(app).nextStartedActivity
        // The stored agency number must arrive as the intent's address extra.
        assertEquals("5550100", text.getStringExtra("address"))
        // The body is accepted from either the sms_body extra or EXTRA_TEXT, and the posted text
        // is whichever one is present.
        val body = text.getStringExtra("sms_body") ?: text.getStringExtra(Intent.EXTRA_TEXT)
        // Form-encoded in URL-encoded UTF-8, as a gateway posts it, and sent without a token.
        AppTest.http("POST", "/sms/inbound", "Body=" + URLEncoder.encode(body, "UTF-8"), null, "application/x-www-form-urlencoded")

        controller.pause().resume() // back from the SMS app: the screen polls getSmsAuthStatus
        val walletIntent = AppTest.nextStarted(sms)
        assertEquals(WalletInstructionsActivity::class.java.name, walletIntent.component!!.className)
        val wallet = Robolectric.buildActivity(WalletInstructionsActivity::class.java, walletIntent).setup().get()
        AppTest.waitUntil { wallet.findViewById<View>(R.id.walletLinear).visibility == View.VISIBLE }
        // Unlike registration, no card name is typed, so the wallet is created with whatever the
        // form holds.
        wallet.findViewById<View>(R.id.create_card).performClick()
        assertEquals(GFHomeActivity::class.java.name, AppTest.nextStarted(wallet).component!!.className)
        // The wallet id is set by the server, so it is only checked to have been stored.
        assertNotEquals("No_Data_Assigned", DataPreference.readData(app, "walletId"))
    }
}
