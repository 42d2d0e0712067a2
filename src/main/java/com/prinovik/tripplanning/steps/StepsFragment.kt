/*
 * Shows the steps of the itinerary held in AppUtils.itinerariesItem as a list, with two buttons.
 * One returns to the previous screen through the host activity; the other saves the trip to recent
 * routes and then opens tickets or login. onViewCreated reads the shared AppUtils state and passes
 * the legs to StepsRecyclerAdapter through showRouteOnView. Both use requireView, so they run only
 * after onCreateView has returned the layout.
 */
package com.prinovik.tripplanning.steps

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.helpers.AppUtils
import com.prinovik.ticketing.ui.AccountTicketsMainFragment
import com.prinovik.tripplanning.map.model.TripPlane
import com.prinovik.tripplanning.models.RecentTripObject
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DataPreference
import com.microsoft.appcenter.analytics.Analytics

import org.cdta.iride.R

class StepsFragment : TaggedFragment() {
    /**
     * Read from AppUtils.itinerariesItem when the view is created; stays null when none was
     * selected, and then no adapter is attached.
     */
    private var itinerary: TripPlane.Plan.Itinerary? = null
    private var routeMap: ArrayList<TripPlane.Plan.Itinerary.Leg>? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_steps, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        itinerary = AppUtils.itinerariesItem
        if (itinerary != null) {
            // A cast rather than a copy, so the adapter shows the very list the itinerary holds.
            routeMap = itinerary!!.legs as ArrayList<TripPlane.Plan.Itinerary.Leg>
            showRouteOnView(routeMap!!)
        }
        // Back navigation goes through the host activity, which must be a GFHomeActivity for the
        // cast to hold.
        requireView().findViewById<LinearLayout>(R.id.map_button_steps)
            ?.setOnClickListener {
                (activity as GFHomeActivity).onBackPressed()
            }
        (requireView().findViewById<View>(R.id.purchase_pass_button_map) as LinearLayout?)
            ?.setOnClickListener {
                // The trip, when there is one, is stored in recent routes before anything opens. The tickets screen
                // opens only when both "email" and "walletId" are stored; otherwise the user goes
                // to login.
                val recentObject: RecentTripObject? = AppUtils.itinerariesItem?.let { currentItinerary ->
                    AppUtils.getRecentObjectFromRoute(
                        currentItinerary,
                        AppUtils.sourceStops,
                        AppUtils.destinationStop
                    )
                }
                // When the fragment is no longer attached to an activity, the click does nothing:
                // nothing is saved and no screen opens.
                activity?.let {
                    if (recentObject != null) AppDatabase.getDatabase(it)!!.recentDao().addRoute(recentObject)
                    if (DataPreference.readData(activity, "email") != "No_Data_Assigned") {
                        if (DataPreference.readData(activity, "walletId") != "No_Data_Assigned") {
                            moveToTicketsFragment()
                        } else {
                            moveToLogin()
                        }
                    } else {
                        moveToLogin()
                    }
                }
            }


    }

    /**
     * Starts GLoginActivity as a new activity, passing "login_from_trip" under the extra key
     * "args".
     */
    private fun moveToLogin() {
        val intent = Intent(activity, GLoginActivity::class.java)
        intent.putExtra("args", "login_from_trip")
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not once per creation.
        Analytics.trackEvent("TripPlanningItinerarySteps")
    }

    /**
     * show route items to list
     */
    private fun showRouteOnView(legs: ArrayList<TripPlane.Plan.Itinerary.Leg>) {
        // Both lookups find the same RecyclerView; the layout manager is set before the adapter so
        // the rows form a vertical list.
        requireView().findViewById<RecyclerView>(R.id.steps_litview)?.layoutManager =
            LinearLayoutManager(activity!!)
        requireView().findViewById<RecyclerView>(R.id.steps_litview)
            ?.adapter = StepsRecyclerAdapter(legs, activity!!)
    }


    /**
     * Replaces whatever fills R.id.content_frame in the host with the tickets screen and adds the
     * swap to the back stack, so Back returns to these steps.
     */
    private fun moveToTicketsFragment() {
        activity!!.supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                AccountTicketsMainFragment()
            )
            .addToBackStack(null)
            .commit()
    }
}
