/*
 * Shows the list of routes. When the view is created, it sets up the toolbar and gets a
 * RoutesViewModel through the host activity's factory. It starts a load only when the device is
 * online, then binds the view model's route list, loading flag and error stream to the recycler,
 * the progress bar and an alert. Tapping a route opens RoutePatternsFragment with that route as
 * its argument. The casts to GFHomeActivity, BaseActivity and HideShowIconInterface throw if the
 * host activity is not all of these.
 */
package com.prinovik.routes.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.routes.adapter.ItemClickListener
import com.prinovik.routes.adapter.RoutesAdapter
import com.prinovik.routes.model.Route
import com.prinovik.routes.viewmodel.RoutesViewModel
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.tripplanning.ui.HideShowIconInterface
import com.prinovik.utils.NetworkUtils

import org.cdta.iride.R

class RoutesFragment : TaggedFragment(), ItemClickListener {
    lateinit var viewModel: RoutesViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_return_detailed, container, false)
    }

    override fun onItemClick(any: Any?) {
        val bundle = Bundle()
        // Route is non-nullable, so this cast throws for a null item as well as for any other
        // type.
        bundle.putParcelable("INTENT_DATA", any as Route)
        val fragment = RoutePatternsFragment()
        fragment.arguments = bundle
        // Back-stacking lets Back return here; the view is then rebuilt, so onViewCreated runs and
        // loads again.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.content_frame, fragment).addToBackStack("Route").commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HideShowIconInterface?)?.showHamburgerIcon()
        val color = ContextCompat.getColor(requireContext(), R.color.nav_bar_bg)
        (activity as GFHomeActivity).setToolBarTitle(getString(R.string.routes), ColorDrawable(color))
        // The view model is scoped to this fragment, so it outlives view rebuilds but not removal
        // of the fragment.
        viewModel = ViewModelProvider(this, (activity as BaseActivity).viewModelFactory).get(RoutesViewModel::class.java)
        requireView().findViewById<LinearLayout>(R.id.topLayout).visibility = View.GONE

        if (NetworkUtils(requireContext()).isConnectedToInternet()) viewModel.loadRoute() else (activity as GFHomeActivity).showNetworkError()

        with(requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.route_recycler)) {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        }

        viewModel.mutableLiveData.observe(
            viewLifecycleOwner,
            object : Observer<List<Route>?> {
                override fun onChanged(route: List<Route>?) {
                    Log.d("DATA", route.toString())
                    // Null or empty lists keep the current adapter, so the list on screen is never
                    // cleared by them.
                    if (route == null || route.isEmpty()) return
                    // Each non-empty emission builds a new adapter, with this fragment receiving
                    // its taps in onItemClick.
                    requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.route_recycler).adapter =
                        RoutesAdapter(route, this@RoutesFragment)
                }
            })

        viewModel.loader.observe(viewLifecycleOwner, Observer {
            // A null loading value throws instead of leaving the bar unchanged.
            when (it) {
                true -> requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                false -> requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                else -> throw NullPointerException()
            }
        })

        // The emitted value is ignored: every emission shows the same alert.
        viewModel.error.observe(viewLifecycleOwner, Observer {
            (context as BaseActivity).showAlertDialog(getString(R.string.error), getString(R.string.get_rouetes_error))
        })
    }

    override fun onDestroyView() {
        (activity as GFHomeActivity).setToolBarTitle("", ContextCompat.getDrawable(requireContext(), R.drawable.gftoolbar_bg)!!)
        viewModel.disposeElements()
        super.onDestroyView()
    }

}
