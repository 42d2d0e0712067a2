/*
 * Shows the recent trips from the app database in a list, with the no_recent label only when that
 * list is empty. The fragment registers itself as the adapter's item listener. Its
 * source/destination onClick stores the row's two stops in AppUtils' shared fields before it swaps
 * GFNavigateTimingsFragments into content_frame. The one-argument onClick does nothing.
 */
package com.prinovik.tripplanning.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import com.prinovik.base.TaggedFragment
import com.prinovik.base.data.local.AppDatabase
import com.prinovik.helpers.AppUtils
import com.prinovik.listeners.ItemSelectedListener
import com.prinovik.tripplanning.dataadapters.RecentListsAdapter
import com.prinovik.tripplanning.models.Stops

import org.cdta.iride.R

/**
 * Lists the trips stored in RECENT_TRIPS, newest first; a row plans that trip again.
 */
class GFRecentListFragment : TaggedFragment(), ItemSelectedListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recent_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HideShowIconInterface?)?.showBackIcon()
        // A null database or DAO yields an empty list. Copying into an ArrayList lets reverse()
        // run in place without touching the DAO's own list.
        val recentTrips = ArrayList(AppDatabase.getDatabase(requireActivity())?.recentDao()?.recentTrips ?: emptyList())
        // Stored order [A, B, C] is shown as C, B, A.
        recentTrips.reverse()
        view.findViewById<TextView>(R.id.no_recent).visibility = if (recentTrips.isEmpty()) View.VISIBLE else View.GONE
        val adapter = RecentListsAdapter(recentTrips, requireActivity())
        adapter.setOnItemClickListener(this)
        view.findViewById<ListView>(R.id.recent_trips).adapter = adapter
    }

    override fun onClick(source: Any?, destination: Any?, position: Int) {
        // Both casts throw if the adapter passes anything other than Stops, and nothing is
        // replaced then.
        AppUtils.sourceStops = source as Stops
        AppUtils.destinationStop = destination as Stops
        // addToBackStack lets Back return to this list from the timings screen.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, GFNavigateTimingsFragments()).addToBackStack(null).commit()
    }

    /**
     * Rows act only through the source/destination onClick above.
     */
    override fun onClick(data: Any?, position: Int) {}
}
