package com.prinovik.account

import com.prinovik.AppTest
import com.prinovik.utils.DataPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Job 1: log in with email and password, then the app's wallet creation, until home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class LoginJobTest {
    @Test
    fun logsInCreatesWalletAndGoesHome() {
        val user = AppTest.signIn("acct-login-${System.nanoTime()}@example.com")
        val app = RuntimeEnvironment.getApplication()
        assertEquals(user.email, DataPreference.readData(app, "email"))
        assertNotEquals("No_Data_Assigned", DataPreference.readData(app, "access_token"))
    }
}
