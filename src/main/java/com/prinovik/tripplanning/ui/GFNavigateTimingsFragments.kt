/*
 * Requests a trip plan from the trip planner API for the stored source and destination stops at
 * the current date and time, then lists the returned itineraries. The itineraries are kept in a
 * field, so the sort spinner can re-sort them without a new request. Each sort picks a comparator
 * by its spinner position. Retrofit callbacks are moved to the UI thread and dropped once the view
 * is gone. An empty or failed result shows the no-trips text instead of a list.
 */
package com.prinovik.tripplanning.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.base.TaggedFragment
import com.prinovik.base.data.remote.RetrofitClient
import com.prinovik.helpers.AppUtils
import com.prinovik.tripplanning.dataadapters.TripPlannerRecyclerAdapter
import com.prinovik.tripplanning.map.model.TripPlane

import org.cdta.iride.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Plans a trip between AppUtils.sourceStops and AppUtils.destinationStop with the trip planner and
 * lists the itineraries, sorted by the option picked in the spinner.
 */
class GFNavigateTimingsFragments : TaggedFragment() {

    /**
     * Replaced in full by each response and empty until one arrives, which tells the spinner
     * listener that there is nothing to sort.
     */
    private var itineraries = ArrayList<TripPlane.Plan.Itinerary>()
    /**
     * Indexed by spinner position, so the order and length of this list must match
     * trip_sort_options; position 2, for instance, sorts by walk distance.
     */
    private val comparators = listOf(
        FilterDataSortedByEndTimeComparator<TripPlane.Plan.Itinerary>(),
        FilterDataTransfersComparator<TripPlane.Plan.Itinerary>(),
        FilterDataWalkDistanceComparator<TripPlane.Plan.Itinerary>(),
        FilterDataCostComparator<TripPlane.Plan.Itinerary>()
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trip_timings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HideShowIconInterface?)?.showBackIcon()
        view.findViewById<RecyclerView>(R.id.trip_list).layoutManager = LinearLayoutManager(requireContext())
        val sort = view.findViewById<Spinner>(R.id.trip_sort)
        sort.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.trip_sort_options))
        sort.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                // Spinner also reports its initial selection; before results arrive the list is
                // empty, so nothing is drawn.
                if (itineraries.isNotEmpty()) showItineraries(itineraries.sortedWith(comparators[position]))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        getTripPlans()
    }

    private fun getTripPlans() {
        // Without both stops the method returns before showing progress, and neither the list nor
        // the no-trips text is updated.
        val source = AppUtils.sourceStops ?: return
        val destination = AppUtils.destinationStop ?: return
        // One Date feeds both the date and the time arguments so that they describe the same
        // moment; 14:05 is formatted as "02:05PM".
        val now = Date()
        val retrofitClient = RetrofitClient(requireActivity().application)
        retrofitClient.initOTPHost()
        requireView().findViewById<ProgressBar>(R.id.trip_progress).visibility = View.VISIBLE
        retrofitClient.tripPlannerApi.getTripPlanners(
            resources.getString(R.string.tenant), AppUtils.mode,
            SimpleDateFormat("MM-dd-yyyy", Locale.US).format(now), AppUtils.arriveBy, AppUtils.wheelchair,
            AppUtils.optimize, AppUtils.showIntermediateStops, "${source.lat},${source.lon}",
            "${destination.lat},${destination.lon}", AppUtils.maxWalkDistance,
            SimpleDateFormat("hh:mma", Locale.US).format(now), 3
        ).enqueue(object : Callback<TripPlane> {
            // Non-success HTTP replies also arrive here with a null body, which becomes an empty
            // list and shows the no-trips text.
            override fun onResponse(call: Call<TripPlane>, response: Response<TripPlane>) = onMainThread {
                requireView().findViewById<ProgressBar>(R.id.trip_progress).visibility = View.GONE
                itineraries = ArrayList(response.body()?.plan?.itineraries ?: emptyList())
                // Reads the spinner now, so a sort picked while the request was running is
                // applied.
                val position = requireView().findViewById<Spinner>(R.id.trip_sort).selectedItemPosition
                showItineraries(itineraries.sortedWith(comparators[position]))
            }

            override fun onFailure(call: Call<TripPlane>, t: Throwable) = onMainThread {
                requireView().findViewById<ProgressBar>(R.id.trip_progress).visibility = View.GONE
                showItineraries(emptyList())
            }
        })
    }

    /** Retrofit calls back on its own thread where no Android main-thread executor is found (as on the JVM). */
    private fun onMainThread(block: () -> Unit) {
        // Drops the block if the activity is gone, or if the view was destroyed before the UI
        // thread ran it, so requireView inside always finds a view.
        activity?.runOnUiThread { if (view != null) block() }
    }

    private fun showItineraries(list: List<TripPlane.Plan.Itinerary>) {
        // A new adapter is built on every call, holding a copy of the list.
        requireView().findViewById<TextView>(R.id.no_trips).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.trip_list).adapter =
            TripPlannerRecyclerAdapter(ArrayList(list), requireActivity())
    }
}
