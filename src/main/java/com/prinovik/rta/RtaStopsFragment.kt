/*
 * Shows a screen with two lists of stops, favorites and all stops, with a search box that filters
 * both and a tap on any stop that opens its details. Stop lists arrive through RtaStopsViewModel
 * LiveData, are cached in allStopList and favoriteStops, and are then handed to display methods
 * that build StopsPagingAdapter instances. Short or narrowed search results are bound in one go.
 * Larger lists are fed to the all-stops RecyclerView in 100-item batches, driven by a
 * PaginationListener and a 500 ms delayed post. The observers must be attached in onViewCreated
 * after the view model is obtained, and the stops are fetched only once per fragment instance.
 */
package com.prinovik.rta

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.routes.adapter.ItemClickListener
import com.prinovik.routes.fragment.StopDetailsFragment
import com.prinovik.routes.model.Stop
import com.prinovik.rta.adapter.PaginationListener
import com.prinovik.rta.adapter.StopsPagingAdapter
import com.prinovik.rta.viewmodel.RtaStopsViewModel
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.tripplanning.ui.HideShowIconInterface
import com.prinovik.utils.NetworkUtils
import org.cdta.iride.R

class RtaStopsFragment : TaggedFragment(), ItemClickListener {


    lateinit var viewModel: RtaStopsViewModel
    /**
     * Unfiltered stop list from the view model, kept so every search restarts from the full set;
     * null until the first emission.
     */
    private var allStopList: List<Stop>? = null
    /**
     * Favorites as last emitted, kept for filtering in the same way as allStopList.
     */
    private var favoriteStops:List<Stop>?=null
    /**
     * Set once the fetch has started, so a later onViewCreated on the same instance redisplays the
     * cached list instead of fetching again.
     */
    private var isDataLoaded = false
    // Paging
    private var isLoading1 = false
    /**
     * Becomes true when the final batch has been added, which tells the PaginationListener to stop
     * requesting pages.
     */
    private var isAllItemsLoaded = false
    /**
     * Index of the last page requested; each page holds 100 stops, so page 2 starts at stop 200.
     */
    private var currentPage = 0
    private var pageAdapter: StopsPagingAdapter? = null


    /**
     * Opens StopDetailsFragment for the tapped stop, but only while online; otherwise the activity
     * shows its network error.
     */
    override fun onItemClick(item: Any?) {
        if (NetworkUtils(requireContext()).isConnectedToInternet()) {

            val stops = item as Stop

            val bundle = Bundle()
            // The stop is passed as a Parcelable under the key "INTENT_DATA", and the details
            // fragment reads it from its arguments.
            bundle.putParcelable("INTENT_DATA", stops)
            Log.d("DAta", stops.toString())
            val fragment = StopDetailsFragment()
            fragment.arguments = bundle
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack("Stop")
                    .commit()
        } else {
            (activity as GFHomeActivity).showNetworkError()
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_rta_stopes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as HideShowIconInterface?)?.showHamburgerIcon()

        val drawable: Drawable = ColorDrawable(ContextCompat.getColor(requireContext(), R.color.nav_bar_bg))

        (activity as GFHomeActivity).setToolBarTitle(getString(R.string.real_time_arrival), drawable)

        // Uses the activity's factory with this fragment as owner, so the view model and its
        // cached data last as long as the fragment.
        viewModel = ViewModelProvider(this, (activity as BaseActivity).viewModelFactory).get(RtaStopsViewModel::class.java)

        requireView().findViewById<View>(R.id.favoriteStopsLayout).findViewById<TextView>(R.id.titleTextView).text = getString(R.string.favorite_stops)
        requireView().findViewById<View>(R.id.favoriteStopsLayout).findViewById<TextView>(R.id.descriptionTextView).text = getString(R.string.no_favorite_stops)

        requireView().findViewById<View>(R.id.allStopsLayout).findViewById<TextView>(R.id.titleTextView).text = getString(R.string.all_stops)
        requireView().findViewById<View>(R.id.allStopsLayout).findViewById<TextView>(R.id.descriptionTextView).text = getString(R.string.no_stops)



        requireView().findViewById<View>(R.id.allStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        requireView().findViewById<View>(R.id.favoriteStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = true
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<View>(R.id.favoriteStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        requireView().findViewById<View>(R.id.favoriteStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        // Clears any restored query without submitting it, so the lists open unfiltered.
        requireView().findViewById<SearchView>(R.id.search_view).setQuery("", false)
        requireView().findViewById<SearchView>(R.id.search_view).clearFocus()
        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Only hides the keyboard; returning false leaves the default submit handling to
            // SearchView.
            override fun onQueryTextSubmit(query: String): Boolean {
                hideSoftKeyboard()
                return false
            }

            override fun onQueryTextChange(query: String?): Boolean {
                // Search does nothing until the stops have loaded. Queries of three or more
                // characters filter, and shorter ones, including a cleared box, restore both full
                // lists.
                if (!allStopList.isNullOrEmpty() && query != null) {

                    if (query.length > 2) {
                        Log.e("Query",query)
                        filterAllStops(query)
                        if(!favoriteStops.isNullOrEmpty()){
                            filterFavoriteStops(query)
                        }
                    } else {
                        displayStopsList(allStopList!!)
                        if(!favoriteStops.isNullOrEmpty()){
                            displayFavoriteStops(favoriteStops!!)
                        }
                    }
                }
                return true
            }
        })

        // Each emission replaces the cache and rebuilds the paged all-stops list from page 0.
        viewModel.allStops.observe(viewLifecycleOwner, object : Observer<List<Stop>> {
            override fun onChanged(list: List<Stop>) {
                Log.d("DATA", list.toString())

                allStopList = list

                displayStopsList(allStopList!!)
            }
        })


        viewModel.favoriteStops.observe(viewLifecycleOwner, object : Observer<List<Stop>> {
            override fun onChanged(list: List<Stop>) {
                favoriteStops=list
                displayFavoriteStops(favoriteStops!!)

            }
        })


        // Observe and handle loader and error states
        viewModel.loader.observe(viewLifecycleOwner, object : Observer<Boolean> {
            // The progress bar follows the loader flag; displayStopsList and displayAllStops also
            // set it directly.
            override fun onChanged(value: Boolean) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = if (value) View.VISIBLE else View.GONE
            }
        })

        viewModel.error.observe(viewLifecycleOwner, object : Observer<String?> {
            // Shows the same fixed message whatever error text arrives, and reveals the
            // empty-state text of the all-stops section.
            override fun onChanged(value: String?) {
                (context as BaseActivity).showAlertDialog(getString(R.string.error), getString(R.string.fetch_stops_error))
                requireView().findViewById<View>(R.id.allStopsLayout).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.allStopsLayout).findViewById<TextView>(R.id.descriptionTextView).visibility = View.VISIBLE
            }
        })

        // Shows the section but hides its empty-state text until data or an error decides which
        // one applies.
        requireView().findViewById<View>(R.id.allStopsLayout).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.allStopsLayout).findViewById<TextView>(R.id.descriptionTextView).visibility = View.GONE

        //Load list only if not loaded
        if (isDataLoaded) {
            if (allStopList != null) {
                displayStopsList(allStopList!!)
            }
        } else {
            if (NetworkUtils(requireContext()).isConnectedToInternet()) {
                viewModel.getRtaStops()
                isDataLoaded = true
            } else {
                (activity as GFHomeActivity).showNetworkError()
                // Clears the loader so its observer hides the progress bar, because no fetch was
                // started.
                viewModel.loader.value = false
                requireView().findViewById<View>(R.id.allStopsLayout).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.allStopsLayout).findViewById<TextView>(R.id.descriptionTextView).visibility = View.VISIBLE
            }
        }

        // Favorites are requested every time the view is created, even offline or when stops are
        // already cached.
        viewModel.loadFavoriteStops()
    }


    /**
     * Matches names case-insensitively by substring. When more than 500 stops match, it narrows to
     * names that start with the query. For example, 800 substring matches with 120 prefix matches
     * show those 120. If no name starts with the query, the first 500 substring matches are kept
     * instead.
     */
    private fun filterAllStops(query: String) {


        var list = allStopList?.filter { it.name!!.contains(query, true) }

        Log.e("Query contains",list?.size.toString())
        if (list != null) {
            if(list.size > 500){
                // Filter by startsWith if the size is larger than 500
                val containsList = list
                list = list.filter { it.name!!.startsWith(query, true) }
                if(list.isEmpty()){
                    // No stop starts with the query: fall back to the first 500 matches
                    list = containsList.take(500)
                }
                Log.e("Query startsWith",list.size.toString())
            }
            displaySearchedStopsList(list)
        } else {
            displaySearchedStopsList(ArrayList())
        }
    }

    /**
     * Uses the same case-insensitive substring match as the all-stops filter, with no size limit,
     * and the result always replaces the favorites adapter.
     */
    private fun filterFavoriteStops(query: String) {
        val list = favoriteStops?.filter { it.name!!.contains(query, true) }

        if (list != null) {
            displayFavoriteStops(list)
        } else {
            displayFavoriteStops(ArrayList())
        }
    }

    /**
     * An empty list hides the whole favorites section instead of showing its "no favorite stops"
     * text.
     */
    private fun displayFavoriteStops(list: List<Stop>) {
        if (list.isNotEmpty()) {
            val adapter = StopsPagingAdapter(list as MutableList<Stop>, this@RtaStopsFragment)
            requireView().findViewById<View>(R.id.favoriteStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            adapter.notifyDataSetChanged()
            requireView().findViewById<View>(R.id.favoriteStopsLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.favoriteStopsLayout).visibility = View.GONE
        }
    }


    /**
     * Resets the paged adapter and turns the progress bar on. displayAllStops then rebuilds the
     * adapter and turns the bar off again; an empty list shows the empty-state text instead.
     */
    private fun displayStopsList(list: List<Stop>) {

        if (list.isNotEmpty()) {
            Log.e("DB", "Added to  recyclerview: ${list.size}")
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            pageAdapter?.clear()
            pageAdapter?.notifyDataSetChanged()
            hideAllStopsView(false)
            displayAllStops(list)

        } else {
            hideAllStopsView(true)
        }
    }


    /**
     * Fewer than 500 results are bound at once to a fresh adapter. Anything larger, such as the
     * 500-item fallback from filterAllStops, goes through the paged path. An empty result replaces
     * the description with the "no stops found" text.
     */
    private fun displaySearchedStopsList(list: List<Stop>) {
        if (list.isNotEmpty()) {

            if (list.size < 500) {
                Log.e("Search","All Stops: ${list.size}")
                val adapter = StopsPagingAdapter(list as MutableList<Stop>, this@RtaStopsFragment)
                requireView().findViewById<View>(R.id.allStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
                requireView().findViewById<View>(R.id.allStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                adapter.notifyDataSetChanged()

                hideAllStopsView(false)
            } else {
                displayStopsList(list)
            }

        } else {
            requireView().findViewById<View>(R.id.allStopsLayout).findViewById<TextView>(R.id.descriptionTextView).setText(R.string.no_stops_found)
            hideAllStopsView(true)
        }
    }

    /**
     * Switches the all-stops section between its empty-state text and its RecyclerView; the two
     * are never visible together.
     */
    private fun hideAllStopsView(hide: Boolean) {

        if (hide) {
            requireView().findViewById<View>(R.id.allStopsLayout).findViewById<TextView>(R.id.descriptionTextView).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.allStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.allStopsLayout).findViewById<TextView>(R.id.descriptionTextView).visibility = View.GONE
            requireView().findViewById<View>(R.id.allStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        }
    }

    /**
     * Puts back the home toolbar before the view goes away and releases the view model's work.
     */
    override fun onDestroyView() {
        //Update toolbar as home fragment toolbar.
        (activity as GFHomeActivity).setToolBarTitle("", ContextCompat.getDrawable(requireContext(), R.drawable.gftoolbar_bg)!!)
        viewModel.disposeElements()
        super.onDestroyView()
    }

    /**
     * Builds a new empty paging adapter and resets the paging state on every call, so a new list
     * always starts again from page 0.
     */
    private fun displayAllStops(list: List<Stop>) {


        pageAdapter = StopsPagingAdapter(ArrayList(), this@RtaStopsFragment)

        currentPage = 0
        isAllItemsLoaded = false
        val layoutManger = LinearLayoutManager(context)
        requireView().findViewById<View>(R.id.allStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManger
        requireView().findViewById<View>(R.id.allStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).adapter = pageAdapter


        // At 100 stops or more, the list is paged. The first batch is loaded now, and the rest on
        // scroll. Smaller lists are added to the adapter in a single call.
        if (list.size >= 100) {
            doPagination(currentPage, list)
            // Removes the listener left by an earlier list, because that listener captured the old
            // list and would keep paging it.
            requireView().findViewById<View>(R.id.allStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).clearOnScrollListeners()
            requireView().findViewById<View>(R.id.allStopsLayout).findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : PaginationListener(layoutManger) {
                override fun isLastPage(): Boolean = isAllItemsLoaded

                override fun isLoading(): Boolean = isLoading1

                // Marks loading before the delayed post, so isLoading() blocks further requests
                // until doPagination resets the flag. For example, the second page requests stops
                // 100 to 199.
                override fun loadMoreItems() {
                    isLoading1 = true
                    currentPage++
                    val start = currentPage * 100
                    Log.e("Print", "Start " + start)
                    doPagination(start, list)
                }
            })
        } else {
            pageAdapter?.addItems(list)
            pageAdapter?.notifyDataSetChanged()
        }

        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
    }

    /**
     * Runs after 500 ms on the thread's Looper. It appends stops from start up to start + 100,
     * clamped to the list size. With 250 stops, the batches are 0 to 100, 100 to 200, then 200 to
     * 250, after which isAllItemsLoaded is set.
     */
    private fun doPagination(start: Int, list: List<Stop>) {
        Handler().postDelayed({
            val end = if (list.size > (start + 100)) start + 100 else list.size
            val subList = list.subList(start, end)
            // Every page after the first follows a batch that left a loading footer, so that
            // footer is removed before the new items are appended.
            if (currentPage != 0)
                pageAdapter?.removeLoading()
            pageAdapter?.addItems(subList)
            Log.e("Print", "Start $start  End $end")
            // A footer is added only while stops remain; otherwise paging is marked complete and
            // no footer appears.
            if (end < list.size) pageAdapter?.addLoading() else isAllItemsLoaded = true
            isLoading1 = false
        }, 500)
        }



    /**
     * Hides the soft keyboard using the search view's window token.
     */
    private fun hideSoftKeyboard() {
        val inputMethodManager = requireActivity().getSystemService("input_method") as InputMethodManager?
        inputMethodManager!!.hideSoftInputFromWindow(requireView().findViewById<SearchView>(R.id.search_view).windowToken, 0)
        inputMethodManager.hideSoftInputFromWindow(requireView().findViewById<SearchView>(R.id.search_view).windowToken, 0)
    }
}
