/*
 * Runs one full auto-buy lifecycle for a stored-value wallet against the stub server: add a
 * payment card, create the subscription, edit its amount, then stop it. The card is added through
 * AddORChangePaymentActivity. The test itself submits the payment page that the WebView would
 * show, then hands the returned autobuy link to the WebView's client and delivers the result back
 * to the settings screen. After each save or stop, the back end's subscriptions list is read over
 * HTTP and checked. The steps depend on one another in order: a card has to be on file before the
 * save, and the edit and the stop both act on the single subscription the save created.
 */
package com.prinovik.ticketing

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import com.prinovik.AppTest
import com.prinovik.autobuy.AddORChangePaymentActivity
import com.prinovik.autobuy.GFAutoBuySettingActivity
import com.prinovik.autobuy.PaymentFragment
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate

/** Auto-buy of the stored value: add the payment card, create, edit and stop the subscription. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class AutoBuyJobTest {
    /**
     * Runs before the test, so it starts against a freshly started stub server.
     */
    @Before
    fun start() { AppTest.server() }

    @Test
    fun setsUpEditsAndStopsAutoBuyWithANewCard() {
        val user = AppTest.signIn("tk-autobuy-${System.nanoTime()}@example.com")
        // A $10 stored-value load is placed before home opens; the settings screen is then
        // expected to show Stored Value as its fare type.
        Tickets.order(user.walletId, Tickets.value("10"))
        val home = Tickets.home(user)
        val setup = home.findViewById<Button>(R.id.auto_buy_button)
        // The button shows the setup text only while no auto-buy exists yet.
        Tickets.waitFrames { setup.isShown && setup.text == home.getString(R.string.setup_auto_buy) }
        setup.performClick()
        val controller = Robolectric.buildActivity(GFAutoBuySettingActivity::class.java,
            AppTest.started(home, GFAutoBuySettingActivity::class.java)).setup()
        val autoBuy = controller.get()
        // Until a card is added, the card row shows the add-card prompt.
        Tickets.waitFrames { value(autoBuy, R.id.credit_card_view) == autoBuy.getString(R.string.add_credit_card_text) }
        assertEquals("Stored Value", value(autoBuy, R.id.fare_type))

        // the payment card: the card page in AddORChangePaymentActivity, then back with RESULT_OK
        autoBuy.findViewById<View>(R.id.add_or_change_payment).performClick()
        // The card screen is started for a result, so that result has to be delivered back by hand
        // below.
        val cardIntent = shadowOf(autoBuy).nextStartedActivityForResult
        assertEquals(AddORChangePaymentActivity::class.java.name, cardIntent.intent.component!!.className)
        // The settings screen is paused while the card screen is in front and is resumed only
        // after the result has arrived.
        controller.pause()
        val cardScreen = Robolectric.buildActivity(AddORChangePaymentActivity::class.java, cardIntent.intent).setup().get()
        Tickets.waitFrames { cardScreen.supportFragmentManager.fragments.any { it is PaymentFragment && it.view != null } }
        val web = cardScreen.supportFragmentManager.fragments.first { it is PaymentFragment }.requireView().findViewById<WebView>(R.id.web_view)
        // Robolectric's WebView loads nothing, so the page is fetched with the same URL and
        // headers, and the card form is submitted directly.
        val saved = Tickets.submit(Tickets.page(shadowOf(web).lastLoadedUrl, shadowOf(web).lastAdditionalHttpHeaders), Tickets.CARD)
        // Passing the autobuy link to the client acts as the page's redirect; the card screen is
        // then expected to finish with RESULT_OK.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, Tickets.links(saved).first { it.startsWith("coocoo://autobuy") })
        assertTrue(cardScreen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(cardScreen).resultCode)
        // Separately built activities do not pass results to one another, so the result is handed
        // over with an empty Intent.
        shadowOf(autoBuy).receiveResult(cardIntent.intent, Activity.RESULT_OK, Intent())
        controller.resume()
        // Only the last four digits are shown, and they match the subscription's lastFour of 1111.
        Tickets.waitFrames { value(autoBuy, R.id.credit_card_view) == "**** **** **** 1111" }

        // create: $20 when the balance falls below the threshold, until the chosen date
        amount(autoBuy, "20")
        // LocalDate.toString gives ISO yyyy-MM-dd, the form compared with dateReplenishExpires.
        val until = LocalDate.now().plusMonths(3)
        chooseDate(autoBuy, until)
        autoBuy.findViewById<Button>(R.id.save_autobuy).performClick()
        Tickets.press(Tickets.waitForDialog("Success! Autobuy has been activated for Stored Value."))
        Tickets.waitFrames { value(autoBuy, R.id.status_view) == "Active" }
        Tickets.shot(autoBuy, "tickets-autobuy")
        // single() fails on zero or on several subscriptions, so the edit below must update this
        // one and not add another.
        var subscription = subscriptions().single()
        assertEquals(20.0, subscription["replenishValue"].asDouble, 0.0)
        assertEquals(until.toString(), subscription["dateReplenishExpires"].asString)
        assertEquals("1111", subscription["card"].asJsonObject["lastFour"].asString)

        // edit the amount
        amount(autoBuy, "25")
        autoBuy.findViewById<Button>(R.id.save_autobuy).performClick()
        Tickets.press(Tickets.waitForDialog("Success!"))
        subscription = subscriptions().single()
        assertEquals(25.0, subscription["replenishValue"].asDouble, 0.0)

        // stop
        Tickets.waitFrames { autoBuy.findViewById<View>(R.id.stop_autobuy_button).isShown }
        autoBuy.findViewById<View>(R.id.stop_autobuy_button).performClick()
        // The first dialog confirms the stop and the second reports it; afterwards the one
        // subscription remains, with status Canceled.
        Tickets.press(Tickets.waitForDialog(autoBuy.getString(R.string.stop_auto_buy)))
        Tickets.press(Tickets.waitForDialog("Autobuy has been deactivated for Stored Value."))
        assertTrue(autoBuy.isFinishing)
        assertEquals("Canceled", subscriptions().single()["status"].asString)
    }

    /**
     * Each row is a layout whose text sits in a child with id value.
     */
    private fun value(activity: Activity, row: Int) = activity.findViewById<View>(row).findViewById<TextView>(R.id.value).text.toString()

    private fun amount(activity: Activity, dollars: String) {
        val field = activity.findViewById<View>(R.id.auto_buy_amount).findViewById<EditText>(R.id.value_et)
        // The amount is typed with its "$ " prefix, e.g. "$ 20".
        field.setText("$ $dollars")
    }

    /** Taps the end date and picks [date] in the date picker. */
    private fun chooseDate(activity: Activity, date: LocalDate) {
        activity.findViewById<View>(R.id.expire_by_view).findViewById<TextView>(R.id.value).performClick()
        Tickets.waitFrames { Tickets.dialog() is DatePickerDialog }
        val picker = Tickets.dialog() as DatePickerDialog
        // DatePicker months count from zero, so March (monthValue 3) is passed as 2.
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Tickets.waitFrames { true }
    }

    /**
     * Reads the tenant's subscriptions with the stored bearer token and returns the entries of the
     * "result" array as objects.
     */
    private fun subscriptions() = JsonParser.parseString(AppTest.http("GET",
        "${Tickets.API}/subscriptions?${Tickets.TENANT}", null, Tickets.token())).asJsonObject["result"].asJsonArray.map { it.asJsonObject }
}
