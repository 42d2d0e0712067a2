package com.prinovik.settings

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.prinovik.AppTest
import com.prinovik.barcode.TicketPagerActivity
import com.prinovik.barcode.fragment.UserIdCardBarcodeFragment
import com.prinovik.settings.email.ChangeEmailFragment
import com.prinovik.settings.idcard.UserIdCardActivity
import com.prinovik.settings.password.ChangePasswordFragment
import com.prinovik.settings.setting.SettingsFragment
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** For a signed-in user, from the app's start: change email, change password, ID card. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class SettingsJobsTest {
    @Before
    fun setUp() { AppTest.server() }

    /** Settings -> Change email; the account moves to the new address and the session re-authenticates with it. */
    @Test
    fun changeEmailMovesAccountAndReauthenticatesWithNewAddress() {
        val user = AppTest.signIn("set-email-${System.nanoTime()}@example.com")
        val home = AppTest.home().get()
        val fragment = Settings.open<ChangeEmailFragment>(home, R.id.settings_change_email)
        val newEmail = "set-email-new-${System.nanoTime()}@example.com"
        val tokenBefore = pref("access_token")
        fragment.requireView().findViewById<EditText>(R.id.new_email_edit).setText(newEmail)
        fragment.requireView().findViewById<EditText>(R.id.password_edit).setText(user.password)
        fragment.requireView().findViewById<View>(R.id.change_email).performClick()

        Settings.waitForAlert(home.getString(R.string.account_email_updated))
        assertEquals(newEmail, pref("email"))
        // The second auth runs with the new address and stores the new session token.
        AppTest.waitUntil { pref("access_token") != tokenBefore }
        AppTest.userToken(newEmail, user.password)
        assertTrue(runCatching { AppTest.userToken(user.email, user.password) }.isFailure)
        AppTest.screenshot(home, "settings-change-email")

        AppTest.clickAlertPositive()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(newEmail, Start.text(home.window.decorView, R.id.user_email))
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_frame) is SettingsFragment)
    }

    /** Settings -> Change password; the new password is stored, the session re-authenticates, the old one stops working. */
    @Test
    fun changePasswordStoresNewPasswordAndReauthenticates() {
        val user = AppTest.signIn("set-pass-${System.nanoTime()}@example.com")
        val home = AppTest.home().get()
        val fragment = Settings.open<ChangePasswordFragment>(home, R.id.settings_change_password)
        val tokenBefore = pref("access_token")
        Settings.fill(fragment.requireView(), user.password, "newpass31", "newpass31")
        fragment.requireView().findViewById<View>(R.id.change_password_btn).performClick()

        Settings.waitForAlert(home.getString(R.string.account_password_updated))
        assertEquals("newpass31", pref("password"))
        AppTest.waitUntil { pref("access_token") != tokenBefore }
        AppTest.userToken(user.email, "newpass31")
        assertTrue(runCatching { AppTest.userToken(user.email, user.password) }.isFailure)
        AppTest.screenshot(home, "settings-change-password")
        AppTest.clickAlertPositive()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_frame) is SettingsFragment)
    }

    /** Settings -> ID card draws the card from the template and customer data (stored at login) with the user's photo and details. */
    @Test
    fun idCardIsFetchedAndDrawnFromTemplate() {
        AppTest.signIn("set-card-${System.nanoTime()}@example.com")
        val home = AppTest.home().get()
        Settings.open<SettingsFragment>(home, 0)
        home.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
            .findViewById<View>(R.id.settings_profile).performClick()
        val intent = AppTest.started(home, UserIdCardActivity::class.java)
        assertNotEquals(DataPreference.NO_DATA, pref("BackGroundData"))
        assertNotEquals(DataPreference.NO_DATA, pref("userTemplateData"))

        val card = Robolectric.buildActivity(UserIdCardActivity::class.java, intent).setup().get()
        val background = card.findViewById<RelativeLayout>(R.id.profileBackground)
        AppTest.waitUntil(30000) { background.background is BitmapDrawable }
        val bitmap = (background.background as BitmapDrawable).bitmap
        // The served 640x400 card with a 4 px border.
        assertEquals(648, bitmap.width)
        assertEquals(408, bitmap.height)
        // The photo sits at the template's portrait place (30,110), the name is drawn at (230,172).
        assertEquals(0xFFECEFF1.toInt(), bitmap.getPixel(4 + 35, 4 + 115))
        assertTrue((0 until 200).any { bitmap.getPixel(4 + 230 + it, 4 + 165) != Color.WHITE })
        assertEquals("Mobile ID Card: " + pref("printed_Id"), Start.text(card.window.decorView, R.id.walletPrintedIdView))
        AppTest.screenshot(card, "settings-id-card")
    }

    /** A pass opened from My passes has an ID-card tab that shows the user's card, turned on its side. */
    @Test
    fun idCardTabOfPassBarcodeShowsTheCard() {
        val user = AppTest.signIn("set-cardtab-${System.nanoTime()}@example.com")
        // A 10-Ride pass bought in the web shop.
        AppTest.http("POST", "/services/data-api/mobile/wallets/${user.walletId}/order?tenant=default",
            """[{"offeringId":"2100","quantity":"1"}]""", "bearer " + pref("access_token"))
        val home = AppTest.home().get()
        lateinit var row: View
        AppTest.waitUntil(30000) {
            val list = home.findViewById<RecyclerView>(R.id.tickets_list)
            list != null && list.childCount > 0 && { row = list.getChildAt(0); true }()
        }
        // The barcode screen animates without end; frames then run only as the clock is moved on.
        ShadowChoreographer.setPaused(true)
        row.findViewById<View>(R.id.ticket_list).performClick()
        val intent = AppTest.started(home, TicketPagerActivity::class.java)
        val pager = Robolectric.buildActivity(TicketPagerActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val tabs = pager.findViewById<TabLayout>(R.id.sliding_tabs)
        assertEquals(pager.getString(R.string.user_id_card), tabs.getTabAt(0)!!.text)
        tabs.getTabAt(0)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val tab = pager.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is UserIdCardBarcodeFragment }
        assertEquals(Start.helpText()["user_id"].asString, pager.helpText)
        val image = tab.requireView().findViewById<ImageView>(R.id.imageView)
        AppTest.waitUntil(30000) { image.drawable is BitmapDrawable }
        // The 648x408 card (with its border), turned 90 degrees (the turn may add a pixel each side).
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        assertEquals(408.0, bitmap.width.toDouble(), 2.0)
        assertEquals(648.0, bitmap.height.toDouble(), 2.0)
        assertEquals("Mobile ID Card: " + pref("printed_Id"), Start.text(tab.requireView(), R.id.walletPrintedIdView))
        AppTest.screenshot(pager, "settings-id-card-tab")
        // A tap inside the photo (template place 30,110, 175x205, on the 638 px wide card) shows the photo.
        val scale = image.width / 638f
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40 * scale, 120 * scale, 0))
        assertNotNull(ShadowDialog.getLatestDialog()?.findViewById<ImageView>(R.id.user_image))
    }

    private fun pref(key: String) = DataPreference.readData(RuntimeEnvironment.getApplication(), key)
}

/** Steps the settings jobs share: the Settings pane and the alert the screens answer with. */
internal object Settings {
    /** Drawer -> Settings, then the row [rowId] (0: none); returns the pane then in content_frame. */
    inline fun <reified T> open(home: GFHomeActivity, rowId: Int): T {
        AppTest.menu(home, R.drawable.settings_solid_white)
        val settings = home.supportFragmentManager.findFragmentById(R.id.content_frame) as SettingsFragment
        if (rowId != 0) {
            settings.requireView().findViewById<View>(rowId).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        return home.supportFragmentManager.findFragmentById(R.id.content_frame) as T
    }

    fun fill(view: View, current: String, new: String, confirm: String) {
        view.findViewById<EditText>(R.id.old_password_edit).setText(current)
        view.findViewById<EditText>(R.id.new_password_edit).setText(new)
        view.findViewById<EditText>(R.id.new_password_confirm_edit).setText(confirm)
    }

    /** Waits for the alert the screen answers with to say [message]. */
    fun waitForAlert(message: String) = AppTest.waitUntil { AppTest.alertMessage() == message }
}
