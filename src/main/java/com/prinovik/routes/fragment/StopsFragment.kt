/*
 * Shows the stops of one route pattern passed in the fragment arguments, and opens a stop's detail
 * screen when a row is tapped. onViewCreated styles the toolbar and header and gets a
 * StopsViewModel from the host activity's factory. It then observes the view model's stop list,
 * loading flag and error streams for the view's lifetime, and asks for stops only when the device
 * is online. Row taps come back through onItemClick. onDestroyView restores the toolbar and calls
 * the view model's disposeElements. The host must be both a GFHomeActivity and a BaseActivity,
 * because the code casts it to each.
 */
package com.prinovik.routes.fragment

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.routes.adapter.ItemClickListener
import com.prinovik.routes.adapter.StopsAdapter
import com.prinovik.routes.model.RoutePatterns
import com.prinovik.routes.model.Stop
import com.prinovik.routes.viewmodel.StopsViewModel
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.NetworkUtils

import org.cdta.iride.R

class StopsFragment : TaggedFragment(), ItemClickListener {
    override fun onItemClick(any: Any?) {
        val bundle = Bundle()
        // The tapped item is cast to Stop, so the adapter must pass a Stop or the cast throws.
        bundle.putParcelable("INTENT_DATA", any as Stop)
        Log.d("DAta", any.toString())
        val fragment = StopDetailsFragment()
        fragment.arguments = bundle
        // Replacing the shared content frame and adding the transaction to the back stack lets
        // Back return to this list.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment).addToBackStack("Stop")
            .commit()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_return_detailed, container, false)
    }

    lateinit var viewModel: StopsViewModel
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val colorDrawable = ColorDrawable(ContextCompat.getColor(requireContext(), R.color.nav_bar_bg))
        // The arguments must hold a RoutePatterns under "INTENT_DATA". If it is missing, data!!
        // below throws.
        val data = requireArguments().getParcelable<RoutePatterns>("INTENT_DATA")
        (activity as GFHomeActivity).setToolBarTitle("Route Details", colorDrawable)
        requireView().findViewById<ImageView>(R.id.imageView).setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_route))
        ImageViewCompat.setImageTintList(
            requireView().findViewById<ImageView>(R.id.imageView),
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireView().findViewById<ImageView>(R.id.imageView).context,
                    R.color.login_bg_color
                )
            )
        )
        // When desc is null, route_name keeps its layout text. Otherwise the HTML markup is parsed
        // into styled text.
        data!!.desc?.let {
            requireView().findViewById<TextView>(R.id.route_name).text = Html.fromHtml(it)
        }
        viewModel =
            ViewModelProvider(this, (activity as BaseActivity).viewModelFactory).get(StopsViewModel::class.java)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.route_recycler)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        viewModel.mutableLiveData.observe(viewLifecycleOwner,
            Observer<List<Stop>> { t ->
                Log.d("DATA", t.toString())
                // A null or empty list leaves any earlier adapter in place, so rows that were
                // already shown stay visible.
                if (t != null && t.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.route_recycler)
                        .adapter = StopsAdapter(t, this)
                }
            })
        viewModel.loader.observe(viewLifecycleOwner,
            Observer<Boolean> { aBoolean ->
                if (aBoolean!!)
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                else
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            })
        // The emitted message t is not shown. Every error opens the same dialog built from string
        // resources.
        viewModel.error.observe(viewLifecycleOwner,
            Observer<String> { t ->
                (context as BaseActivity).showAlertDialog(
                    this@StopsFragment.getString(R.string.error),
                    this@StopsFragment.getString(R.string.fetch_stops_error)
                )
            })
        val networkUtils = NetworkUtils(requireContext())
        // When offline, no load starts, so the list and the progress bar keep their layout state.
        if (networkUtils.isConnectedToInternet()) {
            // Throws if the route pattern has no id.
            viewModel.loadStop(data.id!!)
        } else {
            (activity as GFHomeActivity).showNetworkError()
        }
    }

    /**
     * Puts back the empty title and the default toolbar background that onViewCreated replaced.
     */
    override fun onDestroyView() {
        (activity as GFHomeActivity).setToolBarTitle(
            "",
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.gftoolbar_bg
            )!!
        )
        viewModel.disposeElements()
        super.onDestroyView()
    }

}
