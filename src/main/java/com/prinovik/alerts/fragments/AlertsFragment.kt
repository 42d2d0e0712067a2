/*
 * Lists service alerts from a shared AlertsViewModel and opens AlertInfoFragment for the alert
 * that is tapped. onViewCreated asks the view model to load and then observes three LiveData
 * streams: a new list replaces the alerts field and rebuilds the adapter through setAlerts, an
 * error redraws the list already held, and the loader flag shows or hides the progress bar. The
 * inner AlertsArrayAdapter draws each row, reusing views through AlertHolder and adding one
 * colored badge per affected route. Clicks on the list, on a row or on its badges all lead to
 * openAlertsInfoFragment, which passes the alert's text in a bundle.
 */
package com.prinovik.alerts.fragments

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.prinovik.alerts.model.Alert
import com.prinovik.alerts.viewmodel.AlertsViewModel
import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.customviews.DynamicRouteBadge
import com.prinovik.tripplanning.ui.HideShowIconInterface
import com.prinovik.utils.ColorUtils
import org.cdta.iride.R

class AlertsFragment : TaggedFragment() {
    /**
     * Set in onViewCreated and scoped to the activity, so every fragment that asks the same
     * activity gets this instance and the data it has loaded.
     */
    lateinit var viewModel: AlertsViewModel
    /**
     * Starts empty so that setAlerts and item clicks work before any data arrives; each update
     * swaps in a whole new list.
     */
    private var alerts: List<Alert> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_alerts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast to BaseActivity throws if the host activity is of another type.
        viewModel = ViewModelProviders.of(requireActivity(), (activity as BaseActivity).viewModelFactory)
            .get(AlertsViewModel::class.java)

        val activity = activity as HideShowIconInterface?
        activity?.showHamburgerIcon()

        // Kept hidden until setAlerts knows whether the list is empty, so the message does not
        // show while loading.
        requireView().findViewById<TextView>(R.id.no_alerts).visibility = View.GONE

        val alertListView: ListView = requireView().findViewById<View>(R.id.alerts_list) as ListView
        // The position indexes the alerts field, which lines up with the rows because setAlerts
        // builds the adapter from that same list.
        alertListView.onItemClickListener =
            OnItemClickListener { _, _, position, _ ->
                val alert = alerts[position]
                openAlertsInfoFragment(alert)
            }

        // Loading starts before the observers are added, but LiveData hands its latest value to a
        // new active observer, so a result that is already there still arrives.
        viewModel!!.loadAlerts()
        viewModel!!.mutableLiveData.observe(viewLifecycleOwner, Observer alertObserver@{ updatedAlerts ->
            if (updatedAlerts == null) {
                return@alertObserver
            }
            alerts = updatedAlerts
            setAlerts()
        })
        // The list is left as it is; redrawing it shows the no-alerts text when nothing has loaded
        // yet.
        viewModel!!.error.observe(viewLifecycleOwner, Observer apiError@{
            setAlerts()
        })
        viewModel!!.loader.observe(viewLifecycleOwner, Observer loader@{ aBoolean ->
            val progressBar: ProgressBar
            if (aBoolean) {
                progressBar = requireView().findViewById(R.id.progressBar)
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar = requireView().findViewById(R.id.progressBar)
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * A new adapter is built on every call. The label follows the list size: with 0 alerts it is
     * shown, with 3 it is hidden.
     */
    private fun setAlerts() {
        val adapter = AlertsArrayAdapter(requireActivity(), R.layout.row_alert, alerts)
        val alertListView: ListView = requireView().findViewById<View>(R.id.alerts_list) as ListView
        alertListView.adapter = adapter
        if (alerts.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.no_alerts).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.no_alerts).visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The keys must match the ones AlertInfoFragment reads; the description goes under
     * "alertMessage".
     */
    internal fun openAlertsInfoFragment(alert: Alert) {
        val bundle = Bundle()
        bundle.putString("alertHeader", alert.header)
        bundle.putString("alertMessage", alert.description)
        val fragment = AlertInfoFragment()
        fragment.arguments = bundle
        val fragmentManager = requireActivity().supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.content_frame, fragment)
        // Back then pops the info screen and returns to this list.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    inner class AlertsArrayAdapter(
        // Store the context
        val activityContext: Activity,
        private val resource: Int,
        private val alerts: List<Alert>
    ) :
        ArrayAdapter<Alert>(
            activityContext, resource, alerts
        ) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // This is the adapter's own list, which shadows the fragment's alerts field.
            val alert = alerts[position]
            val alertHolder: AlertHolder
            var alertView = convertView

            if (alertView == null) {
                val inflater = LayoutInflater.from(activityContext)
                alertView = inflater.inflate(resource, null)
                alertHolder = AlertHolder()
                alertHolder.affects = alertView.findViewById<View>(R.id.affects) as TextView
                alertHolder.badges = alertView.findViewById<View>(R.id.route_badges) as LinearLayout
                alertHolder.header = alertView.findViewById<View>(R.id.header) as TextView
                // The holder rides on the view's tag, so a reused row skips the findViewById
                // lookups.
                alertView.tag = alertHolder
            } else {
                alertHolder = alertView.tag as AlertHolder
            }
            // Bind clicks to this row's alert, also when the row view is recycled
            alertView!!.setOnClickListener { openAlertsInfoFragment(alert) }
            // The badge row gets the same listener, so taps that land on the badges also open this
            // alert.
            alertHolder.badges!!.setOnClickListener { openAlertsInfoFragment(alert) }

            // A reused row can still hold the previous alert's badges, so they are cleared before
            // new ones are added.
            alertHolder.badges!!.removeAllViews()
            // An alert with routes clears the affects text and shows badges; one with no routes
            // shows its routeType text instead.
            if (alert.routes.isNotEmpty()) {
                alertHolder.affects!!.text = ""
                //add the active route badges
                val badgeSize = resources.getDimensionPixelSize(R.dimen.route_badge)
                val badgeMargin = resources.getDimensionPixelSize(R.dimen.padding_small)
                // One params object serves every badge: a square of the route_badge size with a
                // padding_small gap on the right.
                val rbParams = LinearLayout.LayoutParams(badgeSize, badgeSize)
                rbParams.rightMargin = badgeMargin
                for (route in alert.routes) {
                    val currentRouteBadge = DynamicRouteBadge(activityContext)
                    // Each badge gets its own round background, colored with the route's color
                    // string and given the route's text color.
                    val drawable: Drawable =
                        ContextCompat.getDrawable(activityContext, R.drawable.round_background)!!
                    drawable.colorFilter = PorterDuffColorFilter(
                        ColorUtils.getColorFromString(route.color), PorterDuff.Mode.SRC
                    )
                    currentRouteBadge.setBadgeText(route.shortName.toString())
                    currentRouteBadge.badge.background = drawable
                    currentRouteBadge.badge.setTextColor(
                        ColorUtils.getColorFromString(
                            route.textColor
                        )
                    )
                    alertHolder.badges!!.addView(currentRouteBadge)
                }
            } else
                alertHolder.affects!!.text = alert.routeType.toString()

            //populate their values
            alertHolder.header!!.text = alert.header

            return alertView!!
        }
    /**
     * Caches the row's three views; they are filled once when the row is inflated and read again
     * on reuse.
     */
    private inner class AlertHolder {
        var affects: TextView? = null
        var badges: LinearLayout? = null
        var header: TextView? = null
    }
 }
}
