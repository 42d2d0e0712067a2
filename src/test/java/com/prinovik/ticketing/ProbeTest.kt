package com.prinovik.ticketing

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.AppTest
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import org.cdta.iride.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class ProbeTest {
    @Test
    fun probe() {
        val user = AppTest.signIn("tk-probe-${System.nanoTime()}@example.com")
        val app = RuntimeEnvironment.getApplication()
        val token = "bearer " + DataPreference.readData(app, "access_token")
        println("PROBE order: " + AppTest.http("POST", "/services/data-api/mobile/wallets/${user.walletId}/order?tenant=default",
            "[{\"offeringId\":\"1070\",\"quantity\":\"1\"},{\"offeringId\":\"3000\",\"value\":\"20\"},{\"offeringId\":\"2100\",\"quantity\":\"1\"}]", token))
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, user.home).setup().get()
        try {
            AppTest.waitUntil(30000) {
                val rv = home.findViewById<RecyclerView>(R.id.tickets_list)
                rv != null && rv.visibility == View.VISIBLE && (rv.adapter?.itemCount ?: 0) > 0
            }
        } catch (e: AssertionError) { println("PROBE timeout") }
        AppTest.waitUntil { false.also { Thread.sleep(100) } || true }
        val rv = home.findViewById<RecyclerView>(R.id.tickets_list)
        println("PROBE list: " + rv?.adapter?.itemCount)
        for (k in listOf("payAsYouGO_ID_purchase", "account_Type", "wallet_statusid", "account_balance", "Designator", "capped_ride_json", "bonus_ride_json", "secretKey", "key_Id", "transit_id", "user_id"))
            println("PROBE pref $k=" + DataPreference.readData(app, k))
        val db = com.prinovik.base.data.local.AppDatabase.getDatabase(app)!!
        for (w in db.walletDAO().getAllActivitiesWAllets()!!) println("PROBE wc " + w!!.identifier + " ti=" + w.ticketIdentifier + " type=" + w.type + " st=" + w.status + " vr=" + w.valueRemaining)
        println("PROBE fragments " + home.supportFragmentManager.fragments)
        AppTest.screenshot(home, "probe-home")
    }
}
