package com.prinovik.settings

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.prinovik.AppTest
import com.prinovik.settings.email.ChangeEmailFragment
import com.prinovik.settings.idcard.UserIdCardActivity
import com.prinovik.settings.idcard.UserIdCardViewModel
import com.prinovik.settings.model.TemplateResponse
import com.prinovik.settings.password.ChangePasswordFragment
import com.prinovik.settings.setting.SettingsFragment
import com.prinovik.utils.DataPreference
import org.cdta.iride.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The rules the settings screens rest on: the screens' own checks, the back end's refusal, fetching and drawing the ID card. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class SettingsRulesTest {
    @Before
    fun setUp() { AppTest.server() }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Change email sends nothing while a field is empty, the password is wrong, the address is malformed or unchanged. */
    @Test
    fun changeEmailRefusesEmptyWrongPasswordMalformedAndSameAddress() {
        val user = AppTest.signIn("set-emailrule-${System.nanoTime()}@example.com")
        val home = AppTest.home().get()
        val view = Settings.open<ChangeEmailFragment>(home, R.id.settings_change_email).requireView()
        fun submit(email: String, password: String): String {
            view.findViewById<EditText>(R.id.new_email_edit).setText(email)
            view.findViewById<EditText>(R.id.password_edit).setText(password)
            view.findViewById<View>(R.id.change_email).performClick()
            val message = AppTest.alertMessage()!!
            AppTest.clickAlertPositive()
            return message
        }
        val other = "set-emailrule-other-${System.nanoTime()}@example.com"
        assertEquals(home.getString(R.string.all_fileds_required), submit(other, ""))
        assertEquals(home.getString(R.string.all_fileds_required), submit("", user.password))
        assertEquals(home.getString(R.string.password_no_match), submit(other, "wrong-password"))
        assertEquals(home.getString(R.string.please_enter_valid_email), submit("not-an-address", user.password))
        assertEquals(home.getString(R.string.email_already_exit), submit(user.email, user.password))
        assertEquals(user.email, DataPreference.readData(app, "email"))
        AppTest.userToken(user.email, user.password)
    }

    /** Change password sends nothing while a field is empty, the two new ones differ or the current one is wrong; a password the back end refuses keeps the old one. */
    @Test
    fun changePasswordRefusesEmptyMismatchedWrongCurrentAndServerRefusal() {
        val user = AppTest.signIn("set-passrule-${System.nanoTime()}@example.com")
        val home = AppTest.home().get()
        val view = Settings.open<ChangePasswordFragment>(home, R.id.settings_change_password).requireView()
        fun submit(current: String, new: String, confirm: String): String {
            Settings.fill(view, current, new, confirm)
            view.findViewById<View>(R.id.change_password_btn).performClick()
            AppTest.waitUntil { AppTest.alertMessage() != null }
            val message = AppTest.alertMessage()!!
            AppTest.clickAlertPositive()
            return message
        }
        assertEquals(home.getString(R.string.all_fields_required), submit(user.password, "newpass99", ""))
        assertEquals(home.getString(R.string.passwords_mismatch), submit(user.password, "newpass99", "newpass98"))
        assertEquals(home.getString(R.string.password_not_match), submit("wrong-password", "newpass99", "newpass99"))
        // The screen lets a short password through; the back end refuses it with its own message.
        assertEquals("The password must have at least 6 characters", submit(user.password, "abc", "abc"))
        assertEquals(user.password, DataPreference.readData(app, "password"))
        AppTest.userToken(user.email, user.password)
    }

    /** Without stored card data, Settings -> ID card runs first auth, template and customer calls, stores the card and then opens it. */
    @Test
    fun idCardDataIsFetchedBySettingsWhenNotStored() {
        AppTest.signIn("set-cardfetch-${System.nanoTime()}@example.com")
        DataPreference.writeData(app, "BackGroundData", DataPreference.NO_DATA)
        DataPreference.writeData(app, "userTemplateData", DataPreference.NO_DATA)
        val home = AppTest.home().get()
        Settings.open<SettingsFragment>(home, 0).requireView().findViewById<View>(R.id.settings_profile).performClick()
        AppTest.started(home, UserIdCardActivity::class.java)
        assertNotEquals(DataPreference.NO_DATA, DataPreference.readData(app, "BackGroundData"))
        assertTrue(DataPreference.readData(app, "userTemplateData").contains("\"portrait\""))
        assertNotEquals(DataPreference.NO_DATA, DataPreference.readData(app, "access_token_for_id"))
    }

    /** The card is the background with a 4 px border, the photo at the portrait place (a placeholder when the portrait is unplaced), texts at their places unless at -1. */
    @Test
    fun cardDrawingFollowsTemplate() {
        val model = UserIdCardViewModel(app)
        val background = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val photo = Bitmap.createBitmap(50, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val shown = text("Name", 100, 40, "Ann Lee", 100, 80)
        val hidden = text("Hidden", -1, 150, "Secret", 100, -1)
        model.userImageX = 20
        model.userImageY = 30
        val card = model.burningProcessOfBitmaps(background, photo, listOf(shown, hidden))!!
        assertEquals(308, card.width)
        assertEquals(208, card.height)
        assertEquals(300, model.backGroundWiths)
        assertEquals(Color.GRAY, card.getPixel(1, 100))
        assertEquals(0, Color.alpha(card.getPixel(0, 0)))
        assertEquals(Color.RED, card.getPixel(4 + 20 + 25, 4 + 30 + 30))
        assertTrue((100 until 200).any { card.getPixel(4 + it, 4 + 75) != Color.WHITE })
        // Nothing is drawn for the hidden label and value (the row at y 150 stays blank).
        assertTrue((0 until 300).all { card.getPixel(4 + it, 4 + 146) == Color.WHITE })

        model.userImageX = 0
        model.userImageY = 0
        val unplaced = model.burningProcessOfBitmaps(background, photo, emptyList())!!
        assertNotEquals(Color.RED, unplaced.getPixel(4 + 25, 4 + 30))
        assertNull(model.burningProcessOfBitmaps(null, photo, emptyList()))
    }

    /** With no stored card the screen says so; with a stored background that is no image it shows the "not available" alert. */
    @Test
    fun cardScreenWithoutUsableDataSaysNotAvailable() {
        AppTest.server()
        val empty = Robolectric.buildActivity(UserIdCardActivity::class.java).setup().get()
        val notice = empty.findViewById<RelativeLayout>(R.id.profileBackground).getChildAt(0) as TextView
        assertEquals(empty.getString(R.string.id_not_available), notice.text.toString())

        DataPreference.writeData(app, "BackGroundData", Base64.encodeToString("not an image".toByteArray(), Base64.DEFAULT))
        DataPreference.writeData(app, "userTemplateData", """{"portrait":{"height":205,"width":175,"x":30,"y":110},"text":[]}""")
        Robolectric.buildActivity(UserIdCardActivity::class.java).setup()
        AppTest.waitUntil { AppTest.alertMessage() == app.getString(R.string.user_id_not_available) }
    }

    private fun text(label: String, labelX: Int, labelY: Int, value: String, valueX: Int, valueY: Int) =
        TemplateResponse.Text(label, "#0D47A1", "sans-serif", 18, "bold", labelX, labelY, value,
            "#212121", "name", "sans-serif", 24, "normal", 28, valueX, valueY)
}
