package com.prinovik.tripplanning

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.AppTest
import com.prinovik.tripplanning.models.MenuObj
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.solvilix.broward.Splash
import org.cdta.iride.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The app's start for the trip planning and real-time jobs, and the drawer they are chosen from. */
internal object TripStart {
    /**
     * A rider who allowed location: Splash as the launcher runs it (config from the back end, EULA
     * accepted), then GFHomeActivity with the splash's intent, until its start pane is shown.
     */
    fun home(intent: android.content.Intent? = null): ActivityController<GFHomeActivity> {
        AppTest.server()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val next = intent ?: run {
            val splash = Robolectric.buildActivity(Splash::class.java).setup().get()
            // The config from the back end sets the trip planner host; on a first start the EULA dialog comes with it.
            AppTest.waitUntil { DataPreference.readData(app, "OTPIHOST") != "No_Data_Assigned" }
            AppTest.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            ShadowDialog.getLatestDialog().findViewById<Button>(R.id.continue_button).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            shadowOf(splash).nextStartedActivity
        }
        val home = Robolectric.buildActivity(GFHomeActivity::class.java, next).setup()
        AppTest.waitUntil { home.get().supportFragmentManager.findFragmentById(R.id.content_frame) != null }
        // A first start opens the drawer; the rider swipes it shut.
        settleDrawer(home.get())
        return home
    }

    /** Taps the drawer row whose icon is [drawableId], as MenuListAdapter builds it. */
    fun menu(home: GFHomeActivity, drawableId: Int) {
        val list = home.findViewById<ListView>(R.id.menu_list)
        val adapter = list.adapter
        val position = (0 until adapter.count).firstOrNull { (adapter.getItem(it) as MenuObj).id == drawableId }
            ?: throw AssertionError("no drawer row for $drawableId")
        adapter.getView(position, null, list).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        settleDrawer(home)
    }

    /** Shuts the drawer without its slide animation (which does not run to its end here). */
    private fun settleDrawer(home: GFHomeActivity) {
        home.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until content_frame shows a [T], and returns it. */
    inline fun <reified T : Fragment> shown(home: GFHomeActivity): T {
        try {
            AppTest.waitUntil { home.supportFragmentManager.findFragmentById(R.id.content_frame) is T }
        } catch (e: AssertionError) {
            throw AssertionError("${T::class.java.simpleName} not shown, but " + home.supportFragmentManager.findFragmentById(R.id.content_frame), e)
        }
        return home.supportFragmentManager.findFragmentById(R.id.content_frame) as T
    }

    /** Row [position] of a ListView, as its adapter builds it. */
    fun row(list: ListView, position: Int): View = list.adapter.getView(position, null, list)

    /** Row [position] of a RecyclerView, created and bound by its adapter as the list does. */
    fun bound(list: RecyclerView, position: Int): View {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder.itemView
    }
}
