/*
 * Shows one transit stop: its name, a list of stop details loaded for today's date, and a
 * favourite toggle. In onViewCreated the Stop passed in the arguments under "INTENT_DATA" fills
 * the header, the view model is built from the host activity's factory, and three LiveData streams
 * are observed (details list, loading flag, error) before the load is started. Tapping a list row
 * reaches onItemClick, which opens a dialog with the route pattern description and the arrivals
 * still to come. onDestroyView resets the toolbar and calls the view model's disposeElements. The
 * host must be a GFHomeActivity and a BaseActivity, because the code casts to both.
 */
package com.prinovik.routes.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.routes.adapter.BusTimeAdapter
import com.prinovik.routes.adapter.ItemClickListener
import com.prinovik.routes.adapter.StopDetailsAdapter
import com.prinovik.routes.model.Stop
import com.prinovik.routes.model.StopDetails
import com.prinovik.rta.viewmodel.RtaStopsDetailsViewModel
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.tripplanning.ui.HideShowIconInterface
import com.prinovik.utils.NetworkUtils
import com.microsoft.appcenter.analytics.Analytics

import java.text.SimpleDateFormat

import org.cdta.iride.R

class StopDetailsFragment : TaggedFragment(),ItemClickListener {

    private lateinit var viewModel: RtaStopsDetailsViewModel
    /**
     * The cast needs a StopDetails. A null or any other type throws. Both adapters receive this
     * fragment as their listener.
     */
    override fun onItemClick(any: Any?) {
        showDialog(any as StopDetails)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rta_stop_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HideShowIconInterface?)?.showBackIcon()
        val backgroundColour = ContextCompat.getColor(requireContext(), R.color.nav_bar_bg)

        val backgroundDrawable = ColorDrawable(backgroundColour)

        val arguments = requireArguments().getParcelable<Stop>("INTENT_DATA")
        (activity as GFHomeActivity).setToolBarTitle("Stop Details",backgroundDrawable)
        val image = requireView().findViewById<ImageView>(R.id.imageView)
        image.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bus_button))
        val frameLayout = requireView().findViewById<ImageView>(R.id.imageView)
        frameLayout.setBackground(requireContext().getDrawable(R.drawable.trip_planner_accent_background))
        val routeName = requireView().findViewById<TextView>(R.id.route_name)
        routeName.text = arguments?.name

        // The model is scoped to this fragment. It must be assigned here, before the observers and
        // the load below, and before onDestroyView calls disposeElements on it.
        viewModel = ViewModelProvider(
            this,
            (activity as BaseActivity).viewModelFactory
        ).get(RtaStopsDetailsViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
        }

        //Live Data
        viewModel.mutableLiveData.observe(viewLifecycleOwner, Observer { stops ->
            Log.d("DATA",stops.toString())

            // A null or empty result leaves any earlier adapter in place, so the list is not
            // cleared.
            if (stops != null && !stops.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
                    adapter = StopDetailsAdapter(stops,this@StopDetailsFragment)
                }
            }
        })
        viewModel.loader.observe(
            viewLifecycleOwner,
            Observer { isLoading ->
                if (isLoading) {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            })
        // The emitted value is ignored. Every error emission shows the same generic alert through
        // the context cast to BaseActivity.
        viewModel.error.observe(viewLifecycleOwner, Observer {
            (context as BaseActivity).showAlertDialog(
                getString(R.string.error),
                getString(R.string.get_rouetes_error)
            )
        })

        // The pattern gives the year, month and day as eight digits with no separators. The
        // current time is formatted in the device's default time zone.
        val sdf = SimpleDateFormat("yyyyMMdd")
        val currentDate = sdf.format(System.currentTimeMillis())

        if(NetworkUtils(requireContext()).isConnectedToInternet()){
            // The load only starts when the stop has an id. Offline, no request is made and only
            // the network error is shown.
            arguments!!.id?.let { viewModel.loadStopDetails(it,currentDate) }
        }else{
            (activity as GFHomeActivity).showNetworkError()
        }

        // Runs whether or not the device is online. The Stop returned by the view model drives the
        // favourite icon.
        arguments?.let { handleFavorite(viewModel.isAddedInFavorite(it)) }

    }

    /**
     * The toolbar is restored before super, while requireContext still has a context.
     */
    override fun onDestroyView() {
        (activity as GFHomeActivity).setToolBarTitle("",ContextCompat.getDrawable(requireContext(),R.drawable.gftoolbar_bg)!!)
        viewModel.disposeElements()
        super.onDestroyView()
    }

    private fun showDialog(stop:StopDetails) {
        Analytics.trackEvent("RoutesStopRouteDetails")
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        val inflater = layoutInflater
        val dialogView: View = inflater.inflate(R.layout.fragment_stop_details_dialog, null)
        dialogBuilder.setView(dialogView)
        val route_desc = dialogView.findViewById<TextView>(R.id.route_desc)
        // API level N and above take the flags overload. Older devices use the single-argument
        // form.
        val desc: Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(stop.pattern.desc, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(stop.pattern.desc)
            }
        // Keep only the arrivals that are still in the future
        val filterBytesList = stop.times.filter {
            // Uses the real-time offset when the entry is real-time, otherwise the scheduled one.
            // Both are added to serviceDay.
            val currentTime = if (it.realtime) {
                it.serviceDay + (it.realtimeArrival)
            } else {
                it.serviceDay + (it.scheduledArrival)
            }
            (currentTime.toLong() * 1000) > System.currentTimeMillis()
        }
        dialogView.findViewById<RecyclerView>(R.id.time_recycler).apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
            // Row clicks in the dialog also go to onItemClick, which requires a StopDetails.
            adapter = BusTimeAdapter(filterBytesList,this@StopDetailsFragment)
        }
        // The black span covers the whole parsed description, from 0 to its length.
        val text = SpannableString(desc)
        text.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.black
                )
            ), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        route_desc.setText(text);
        val alertDialog: AlertDialog = dialogBuilder.create()
        alertDialog.show()
    }



    /**
     * Shows the icon and sets it from the current flag. Each tap then flips the flag on the
     * captured Stop and saves the change, so repeated taps alternate between add and remove.
     */
    private fun handleFavorite(item: Stop) {

        requireView().findViewById<ImageView>(R.id.favoriteIv).visibility = View.VISIBLE
        if (item.isAddedInFavorite) {
            requireView().findViewById<ImageView>(R.id.favoriteIv)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite))
        } else {
            requireView().findViewById<ImageView>(R.id.favoriteIv).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_favorite_border
                )
            )
        }
        requireView().findViewById<ImageView>(R.id.favoriteIv).setOnClickListener {
            // The flag is flipped first, so the branch below reflects the new state. It persists
            // through updateStop when favourited and through deleteStop when not.
            item.isAddedInFavorite = !item.isAddedInFavorite
            if ( item.isAddedInFavorite) {
                requireView().findViewById<ImageView>(R.id.favoriteIv)
                    .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_favorite))
                viewModel.updateStop(item)
            } else {
                requireView().findViewById<ImageView>(R.id.favoriteIv)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_favorite_border
                        )
                    )

                viewModel.deleteStop(item)
            }
        }

    }

}
