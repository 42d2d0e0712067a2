/*
 * Covers two ways a signed-in account ends up with a wallet on this phone. The first test releases
 * the user's wallet on the stub server, then lets WalletInstructionsActivity offer it back. The
 * second creates a wallet under another device id, logs in through the login screen and picks that
 * wallet from RetrieveWalletListActivity. Both end at home and use deviceOf to check that the
 * server now records this phone's device id on the wallet.
 */
package com.prinovik.account

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prinovik.AppTest
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.prinovik.utils.Utilities
import com.prinovik.walletinstructions.RetrieveWalletListActivity
import com.prinovik.walletinstructions.WalletInstructionsActivity
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A wallet found unassigned is assigned to this phone; a wallet held by another phone is released and retrieved. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class WalletJobTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Base path of the wallet endpoints; wallet ids and actions are appended to it.
     */
    private val wallets = "/services/data-api/mobile/wallets"

    @Test
    fun assignsAnUnassignedWalletFromTheWalletScreen() {
        val user = AppTest.signIn("acct-assign-${System.nanoTime()}@example.com")
        // A user token for the calls the test makes to the server itself, outside the app.
        val token = "bearer " + AppTest.userToken(user.email)
        // After the release the wallet still exists, but no device holds it when the screen opens.
        AppTest.http("POST", "$wallets/${user.walletId}/release", null, token)

        val screen = Robolectric.buildActivity(WalletInstructionsActivity::class.java).setup().get()
        // The screen finds the released wallet and asks whether to retrieve it, and the positive
        // button accepts.
        AppTest.waitUntil { AppTest.alertMessage() == app.getString(R.string.retrieve_wallet_popup_text) }
        AppTest.clickAlertPositive()
        assertEquals(GFHomeActivity::class.java.name, AppTest.nextStarted(screen).component!!.className)
        assertEquals(user.walletId, DataPreference.readData(app, "walletId"))
        // The server must now tie the wallet to this phone's device id, as Utilities reports it.
        assertEquals(Utilities.getDeviceId(app), deviceOf(user.walletId, token))
    }

    @Test
    fun retrievesAWalletHeldByAnotherPhone() {
        val email = "acct-retrieve-${System.nanoTime()}@example.com"
        AppTest.register(email)
        val token = "bearer " + AppTest.userToken(email)
        // A device id unique to this run stands in for the other phone, so this phone finds the
        // wallet held elsewhere.
        val body = JsonObject().apply { addProperty("deviceUUID", "old-phone-${System.nanoTime()}"); addProperty("nickname", "Old phone") }
        // The new wallet's id is read from result.id in the create response.
        val walletId = JsonParser.parseString(AppTest.http("POST", wallets, body.toString(), token))
            .asJsonObject["result"].asJsonObject["id"].asString

        val login = Robolectric.buildActivity(GLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.email_edit_text).setText(email)
        login.findViewById<EditText>(R.id.password_edit_text).setText("secret12")
        login.findViewById<View>(R.id.login_btn).performClick()
        val next = AppTest.nextStarted(login)
        // With the account's wallet held by another device, login leads to the wallet list rather
        // than home.
        assertEquals(RetrieveWalletListActivity::class.java.name, next.component!!.className)

        val retrieve = Robolectric.buildActivity(RetrieveWalletListActivity::class.java, next).setup().get()
        val list = retrieve.findViewById<ListView>(R.id.retrive_listview)
        // The first row is taken to be the wallet created above, and its click asks whether to
        // release it.
        list.adapter.getView(0, null, list).performClick()
        AppTest.clickAlertPositive() // release from the old phone (DeviceId header), then assign here
        // Each pass moves the main looper on by 100 ms, so home's delayed start runs after a few
        // passes. peekNextStartedActivity leaves the intent in place for the assert below to take.
        AppTest.waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // home opens 1.5 s after the products
            shadowOf(retrieve).peekNextStartedActivity() != null
        }
        assertEquals(GFHomeActivity::class.java.name, shadowOf(retrieve).nextStartedActivity.component!!.className)
        assertEquals(walletId, DataPreference.readData(app, "walletId"))
        assertEquals(Utilities.getDeviceId(app), deviceOf(walletId, token))
    }

    /**
     * Reads deviceId from the wallet's result object. A missing field or a JSON null gives null
     * instead of throwing, so a wallet that no device holds compares as null.
     */
    private fun deviceOf(walletId: String, token: String): String? =
        JsonParser.parseString(AppTest.http("GET", "$wallets/$walletId", null, token)).asJsonObject["result"]
            .asJsonObject["deviceId"]?.takeUnless { it.isJsonNull }?.asString
}
