/*
 * Tests how a screen's start handles the tokens and session time kept in DataPreference, and how
 * failed calls end a session. Each test seeds or leaves empty the stored email, password, token
 * and session time, builds a screen to trigger the check, then waits for the stored values to
 * change. The rejected-token test makes a real call through WalletInstructionViewModel with a
 * token the server does not know. The last test builds 401 and 420 HttpExceptions with a JSON body
 * and passes them straight to handleError.
 */
package com.prinovik.account

import androidx.lifecycle.ViewModelProvider
import com.prinovik.AppTest
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.prinovik.walletinstructions.RetrieveWalletListActivity
import com.prinovik.walletinstructions.viewmodel.WalletInstructionViewModel
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response

/** BaseActivity's session: a client token on a first start, a renewed user token when the session ran out, and 401/420 answers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class SessionAuthTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun anyScreenGetsAClientTokenWhenNobodyIsSignedIn() {
        AppTest.server()
        Robolectric.buildActivity(GLoginActivity::class.java).setup()
        // The client token arrives from a background call, so the test waits until it differs from
        // the unset marker.
        AppTest.waitUntil { DataPreference.readData(app, "first_auth_token") != "No_Data_Assigned" }
        // With nobody signed in, the client token is stored as the id token too.
        assertEquals(DataPreference.readData(app, "first_auth_token"), DataPreference.readData(app, "access_token_for_id"))
        // The session time stays "0", since no user session was opened.
        assertEquals("0", DataPreference.readData(app, "session_auth_time"))
    }

    @Test
    fun anyScreenRenewsTheUserTokenWhenTheSessionRanOut() {
        val email = "acct-session-${System.nanoTime()}@example.com"
        AppTest.register(email)
        DataPreference.writeData(app, "email", email)
        DataPreference.writeData(app, "password", "secret12")
        // Credentials plus a session time one second in the past make the screen's start treat the
        // session as run out and log in again with them.
        DataPreference.writeData(app, "session_auth_time", "${System.currentTimeMillis() - 1000}")
        Robolectric.buildActivity(GLoginActivity::class.java).setup()
        AppTest.waitUntil { DataPreference.readData(app, "access_token") != "No_Data_Assigned" }
        // A renewed session stores its time as a millisecond timestamp ahead of now.
        assertTrue(DataPreference.readData(app, "session_auth_time").toLong() > System.currentTimeMillis())
        AppTest.http("GET", "/services/data-api/mobile/wallets", null, "bearer " + DataPreference.readData(app, "access_token"))
    }

    @Test
    fun aRejectedTokenShowsTheServersMessageAndAsksForSecondAuthOnce() {
        val user = AppTest.signIn("acct-401-${System.nanoTime()}@example.com")
        DataPreference.writeData(app, "access_token", "expired-token") // the session time is still ahead
        val screen = Robolectric.buildActivity(RetrieveWalletListActivity::class.java).setup().get()
        // Using the screen as owner with its own factory gives back the view model instance the
        // screen already holds, so its alerts and LiveData are the ones being checked.
        val viewModel = ViewModelProvider(screen, screen.viewModelFactory)[WalletInstructionViewModel::class.java]
        viewModel.retrieveWallet(user.email)
        AppTest.waitUntil { AppTest.alertMessage() == "Invalid or expired access token" }
        // The rejection posts true to callSecondAuth and sets isSecondAuthCalled, so the view
        // model records that second auth was asked for.
        assertEquals(true, viewModel.callSecondAuth.value)
        assertTrue(viewModel.isSecondAuthCalled)
    }

    @Test
    fun authFailureCodes401And420LogTheUserOut() {
        // Each pass signs in a fresh user, so the logout checked is the one this code caused, not
        // the previous pass's.
        for (code in listOf(401, 420)) {
            AppTest.signIn("acct-$code-${System.nanoTime()}@example.com")
            val screen = Robolectric.buildActivity(GLoginActivity::class.java).setup().get()
            val body = "{\"message\":\"Session ended\",\"status\":\"FAILURE\"}".toResponseBody()
            // handleError returns the message from the FAILURE body, and here it must come back
            // unchanged.
            assertEquals("Session ended", screen.authViewModel.handleError(HttpException(Response.error<Any>(code, body))))
            assertEquals("No_Data_Assigned", DataPreference.readData(app, "email"))
            assertEquals("No_Data_Assigned", DataPreference.readData(app, "walletId"))
            // After the logout, the next activity started through the application is home.
            assertEquals(GFHomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }
}
