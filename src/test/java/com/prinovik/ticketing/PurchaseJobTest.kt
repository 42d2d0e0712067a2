/*
 * Drives PurchaseStepsActivity from the home screen's add-value button through its steps: product
 * rows in step one, the cart total in step two, order creation in step three and payment in the
 * done fragment's WebView. Payment is made by fetching the loaded page with the headers the
 * WebView sent (Tickets.page), submitting a card (Tickets.submit), and handing the returned
 * ticketshome link back to the WebView's client. The back end's wallet contents confirm the
 * result. Another test checks the cart limits on the client and the server, and a third runs the
 * first steps under the German locale.
 */
package com.prinovik.ticketing

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.AppTest
import com.prinovik.purchase.PurchaseStepsActivity
import com.prinovik.purchase.fragments.PurchaseDoneFragment
import com.prinovik.purchase.fragments.PurchaseStepThreeFragment
import com.prinovik.purchase.fragments.PurchaseStepTwoFragment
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
import java.util.Locale

/** Buy a pass, steps one to three and done, paid on the payment page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class PurchaseJobTest {
    @Before
    fun start() { AppTest.server() }

    @Test
    fun buysAPassAndStoredValueWithANewCard() {
        val user = AppTest.signIn("tk-buy-${System.nanoTime()}@example.com")
        val home = Tickets.home(user)
        // Clicks whichever of add_value and add_value1 is shown; first throws if neither is.
        listOf(R.id.add_value, R.id.add_value1).map { home.findViewById<Button>(it) }.first { it.isShown }.performClick()
        val buy = Robolectric.buildActivity(PurchaseStepsActivity::class.java,
            AppTest.started(home, PurchaseStepsActivity::class.java)).setup().get()

        // step one: one 7-day pass and $5.00 of stored value
        val sevenDay = productRow(buy, "7-Day Pass")
        // One 7-day pass at $15.00 plus $5 of stored value gives the $20.00 total asserted in step
        // two.
        sevenDay.findViewById<View>(R.id.plus_btn).performClick()
        buy.findViewById<EditText>(R.id.pay_as_you_go_edittext).setText("5")
        Tickets.shot(buy, "tickets-step-one")
        buy.findViewById<Button>(R.id.one_next_step_btn).performClick()

        // step two: the cart
        Tickets.waitFrames { fragment(buy) is PurchaseStepTwoFragment && buy.findViewById<TextView>(R.id.total_fare) != null }
        assertEquals("$20.00", buy.findViewById<TextView>(R.id.total_fare).text.toString())
        buy.findViewById<Button>(R.id.two_next_step_btn).performClick()

        // step three: the order is created; no saved card yet, so a new card is entered on the payment page
        Tickets.waitFrames { fragment(buy) is PurchaseStepThreeFragment && Tickets.pref("order_id") != "No_Data_Assigned" }
        val orderId = Tickets.pref("order_id")
        // The test goes on only after or_layout is INVISIBLE.
        Tickets.waitFrames { (fragment(buy) as PurchaseStepThreeFragment).view?.findViewById<View>(R.id.or_layout)?.visibility == View.INVISIBLE }
        buy.findViewById<Button>(R.id.three_next_step_btn).performClick()

        // done: the payment page in the WebView
        Tickets.waitFrames { fragment(buy) is PurchaseDoneFragment && fragment(buy)!!.view != null }
        val web = fragment(buy)!!.requireView().findViewById<WebView>(R.id.web_view)
        val url = shadowOf(web).lastLoadedUrl
        // The payment page URL must carry the order id stored in step three.
        assertTrue(url, url.startsWith("https://localhost/services/data-api/mobile/payment/page?") && url.contains("orderId=$orderId"))
        val form = Tickets.page(url, shadowOf(web).lastAdditionalHttpHeaders)
        assertTrue(form, form.contains("Total $20.00"))
        val paid = Tickets.submit(form, Tickets.CARD)
        assertTrue(paid, paid.contains("Order $orderId is paid"))
        val back = Tickets.links(paid).first { it.startsWith("coocoo://ticketshome") }
        // The client must take over the ticketshome link (true), which finishes the purchase
        // activity.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, back))
        assertTrue(buy.isFinishing)

        val contents = Tickets.contents(user.walletId)
        assertTrue(contents.any { it["description"].asString == "7-Day Pass" })
        // The stored value purse holds exactly the $5 entered in step one.
        assertEquals(5.0, contents.first { it["type"].asString == "stored_value" }["valueRemaining"].asDouble, 0.0)
    }

    /** The cart must stay within the registered user's order limits ($1.00 to $200.00); the back end refuses larger orders too. */
    @Test
    fun theCartStaysWithinTheOrderLimits() {
        val user = AppTest.signIn("tk-limits-${System.nanoTime()}@example.com")
        val home = Tickets.home(user)
        listOf(R.id.add_value, R.id.add_value1).map { home.findViewById<Button>(it) }.first { it.isShown }.performClick()
        val buy = Robolectric.buildActivity(PurchaseStepsActivity::class.java,
            AppTest.started(home, PurchaseStepsActivity::class.java)).setup().get()
        val month = productRow(buy, "31-Day Pass")
        // The limits come from the registered user's order limits.
        assertEquals("Cart limit: Min $1.00 Max $200.00", buy.findViewById<TextView>(R.id.purchase__limit).text.toString())
        val next = buy.findViewById<Button>(R.id.one_next_step_btn)
        // Four 31-Day Passes at $50.00 reach exactly $200.00, which is still allowed.
        repeat(4) { month.findViewById<View>(R.id.plus_btn).performClick() }
        assertTrue(next.isEnabled) // $200.00
        month.findViewById<View>(R.id.plus_btn).performClick()
        val tooMuch = Tickets.waitForDialog(buy.getString(R.string.maximum_cart_value_exceeded))
        // The message is matched exactly as the app writes it, with two spaces and "$200.0".
        assertTrue(Tickets.dialogText(tooMuch).contains("You cannot add more than  $200.0 to your cart."))
        // After the dialog is dismissed with the negative button, the next button stays disabled.
        Tickets.press(tooMuch, android.content.DialogInterface.BUTTON_NEGATIVE)
        assertTrue(!next.isEnabled)

        // Five presses of minus bring the quantity back to zero, leaving only $0.50 of stored
        // value, which is below the $1.00 minimum.
        repeat(5) { month.findViewById<View>(R.id.minus_btn).performClick() }
        buy.findViewById<EditText>(R.id.pay_as_you_go_edittext).setText("0.5")
        assertTrue(!next.isEnabled) // below $1.00

        // Five 31-Day Passes ($250.00) are ordered straight from the back end; Tickets.order
        // reports the refusal as an AssertionError, whose message is kept.
        val refused = try { Tickets.order(user.walletId, Tickets.pass(1310, 5)); "" } catch (e: AssertionError) { e.message!! }
        assertTrue(refused, refused.contains("400") && refused.contains("above the limit of $200.00"))
    }

    /** In a comma-decimal locale the totals still read back as numbers: step one goes on to the cart, and the cart to step three. */
    @Test
    fun aCommaDecimalLocaleStillReachesStepThree() {
        // The default locale is saved and restored in finally, so later tests run in their usual
        // locale.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val user = AppTest.signIn("tk-locale-${System.nanoTime()}@example.com")
            val home = Tickets.home(user)
            listOf(R.id.add_value, R.id.add_value1).map { home.findViewById<Button>(it) }.first { it.isShown }.performClick()
            val buy = Robolectric.buildActivity(PurchaseStepsActivity::class.java,
                AppTest.started(home, PurchaseStepsActivity::class.java)).setup().get()
            productRow(buy, "7-Day Pass").findViewById<View>(R.id.plus_btn).performClick()
            buy.findViewById<Button>(R.id.one_next_step_btn).performClick()
            Tickets.waitFrames { fragment(buy) is PurchaseStepTwoFragment && buy.findViewById<TextView>(R.id.total_fare) != null }
            // Even under the German locale the total must read "$15.00" with a dot.
            assertEquals("$15.00", buy.findViewById<TextView>(R.id.total_fare).text.toString())
            buy.findViewById<Button>(R.id.two_next_step_btn).performClick()
            Tickets.waitFrames { fragment(buy) is PurchaseStepThreeFragment }
        } finally {
            Locale.setDefault(locale)
        }
    }

    /**
     * The fragment currently in R.id.content, or null before the first step is shown.
     */
    private fun fragment(buy: PurchaseStepsActivity) = buy.supportFragmentManager.findFragmentById(R.id.content)

    /**
     * Waits until step one's RecyclerView shows an item named title and returns it; only rows
     * already laid out are searched.
     */
    private fun productRow(buy: PurchaseStepsActivity, title: String): View {
        var row: View? = null
        Tickets.waitFrames(20000) {
            val list = buy.findViewById<RecyclerView>(R.id.step_one_recycler)
            row = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.item_name_head).text == title } }
            row != null
        }
        return row!!
    }
}
