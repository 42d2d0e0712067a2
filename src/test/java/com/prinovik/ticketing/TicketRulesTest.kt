package com.prinovik.ticketing

import com.prinovik.AppTest
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.fare_cap.viewModel.FareSetViewModel
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.ticketing.viewmodel.PassesViewModel
import com.prinovik.utils.DataPreference
import com.prinovik.utils.ZentalioViewModelFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the ticket jobs rest on: fare-cap charging, capped rides rebuilt from history, the displayed passes list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class TicketRulesTest {
    @Before
    fun start() { AppTest.server() }

    private fun factory() = ZentalioViewModelFactory(Tickets.app(), "default")

    private fun product(productId: Int, price: Float) = AppDatabase.getDatabase(Tickets.app())!!.productsDAO()
        .getAllProductsList().first { it.getTicketId() == productId }.also { it.setPrice(price) }

    /** With the caps from the back end, a ride is charged only what is left to reach the lowest cap, and once reached it is free. */
    @Test
    fun fareCapsLimitWhatARideCosts() {
        val user = Tickets.signInAccountBased("tk-rule-cap-${System.nanoTime()}@example.com")
        Tickets.order(user.walletId, Tickets.value("30"))
        Tickets.ride(user.walletId, "303", 303, 2.5)
        Tickets.ride(user.walletId, "303", 303, 2.0) // $4.50 of the $5.00 daily cap
        val fares = factory().create(FareSetViewModel::class.java)
        fares.getFaresetDataFromServer(user.walletId, "default")
        Tickets.waitFrames { fares.usedCardsResponse.value != null }

        val local = product(301, 1.5f)
        assertEquals(0.5f, fares.getChargeableAmount(local), 0.001f)
        assertEquals(0.25f, fares.getChargeableAmount(product(301, 0.25f)), 0.001f) // below what is left: full fare
        fares.updateAccruedAmount(WalletContents().apply { fare = 0.5f }, local) // the ride is taken
        assertEquals(0f, fares.getChargeableAmount(product(303, 2.5f)), 0.001f)
        fares.updateAccruedAmount(WalletContents().apply { fare = 1.0f }, local) // past the cap: still free, never a credit
        assertEquals(0f, fares.getChargeableAmount(product(301, 1.5f)), 0.001f)
    }

    /** After a reinstall the capped-ride count of the transit day comes back from the ride history. */
    @Test
    fun cappedRidesAreRebuiltFromTodaysHistory() {
        val user = AppTest.signIn("tk-rule-loyalty-${System.nanoTime()}@example.com")
        Tickets.order(user.walletId, Tickets.value("10"))
        val purse = Tickets.contents(user.walletId).first { it["type"].asString == "stored_value" }["identifier"].asString
        Tickets.ride(user.walletId, purse, 301, 1.5)
        Thread.sleep(5)
        Tickets.ride(user.walletId, purse, 301, 1.5)
        Tickets.ride(user.walletId, purse, 303, 2.5)

        val passes = factory().create(PassesViewModel::class.java)
        passes.getWalletActivities() // the history, as the history tab loads it
        val db = AppDatabase.getDatabase(Tickets.app())!!
        Tickets.waitFrames { db.ticketHistoryDAO().getAllWalletActivities().blockingGet().size == 4 }
        db.loyaltyDao().deleteLoyalty() // a fresh install has no loyalty records
        passes.initLoyalty()
        val products = listOf(product(301, 1.5f), product(303, 2.5f))
        val capped = passes.getAllCappedRide(products)
        assertEquals(2, capped[301]!!.size)
        assertEquals(1, capped[303]!!.size)
        assertEquals(3, passes.cappedMaxLimit) // from the config's capped-ride program
        val seeded = db.loyaltyDao().getLoyaltyList()
        assertTrue(seeded.isNotEmpty() && seeded.all { it.product_id == it.ticketiId && it.walletId == user.walletId })
    }

    /** The passes list: expired passes are left out, every further instance is listed as pending, and the pay-as-you-go purchase item is not a pass. */
    @Test
    fun passesListShowsInstancesAndLeavesOutExpiredAndPayAsYouGo() {
        DataPreference.writeData(Tickets.app(), "payAsYouGO_ID_purchase", "3000")
        val passes = factory().create(PassesViewModel::class.java)
        fun content(id: String, type: String, status: String, instances: Int = 0) = WalletContents().apply {
            identifier = id; ticketIdentifier = id; this.type = type; this.status = status; instanceCount = instances
            description = id; barcodeTimer = 5400; valueRemaining = 1f
        }
        val shown = passes.convertData(listOf(
            content("week", "period_pass", "active", instances = 2),
            content("month", "period_pass", "inactive"),
            content("old", "period_pass", "Expired"),
            content("3000", "stored_value", "active"),
            content("rides", "stored_ride", "active").apply { valueRemaining = 0f }, // used up, no open barcode
        ))
        assertEquals(listOf("week/Active", "week/Pending", "week/Pending", "month/Pending"), shown.map { it.description + "/" + it.visibleStatus })
        assertEquals(listOf("active", "SignedPending", "SignedPending", "pending_activation"), shown.map { it.status })
    }
}
