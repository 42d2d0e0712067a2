/*
 * Shows the wallet activity history as a list, using the PassesViewModel shared by the hosting
 * activity. onPageSelected starts a load: it stores the view model's highest activity id in
 * MVVMUtilities.afterNumber and then asks the view model for wallet activities. Results do not
 * come back from that call. They arrive through historyResponse, which onViewCreated observes to
 * show or hide the no_tickets label and rebuild the list adapter. onCreate must run before
 * onPageSelected, because passesViewModel is lateinit.
 */
package com.prinovik.ticketing.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prinovik.base.BaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.ticketing.adapters.TicketHistoryAdapter
import com.prinovik.ticketing.models.WalletActivity
import com.prinovik.ticketing.viewmodel.PassesViewModel
import com.prinovik.utils.MVVMUtilities

import org.cdta.iride.R

class GfTicketHistoryFragment : TaggedFragment() {

    private lateinit var passesViewModel: PassesViewModel
    private lateinit var lisView: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isViewPager = true
        // The view model is scoped to the activity, so every fragment of that activity gets this
        // same instance and its historyResponse. activity!! throws if the fragment is not
        // attached, and the cast assumes a BaseActivity host.
        passesViewModel = ViewModelProviders.of(activity!!, (activity as BaseActivity).viewModelFactory).get(PassesViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_ticket_history, container, false)
        // displayList depends on lisView being set here; the observer is registered only in
        // onViewCreated, after this assignment.
        lisView = view.findViewById(R.id.history_list)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Updates are tied to the view's lifecycle. A null list is ignored, and
        // an empty list shows the no_tickets label above an empty list.
        passesViewModel.historyResponse.observe(viewLifecycleOwner, Observer { activities ->
            activities?.let {

                if (it.isEmpty()) {
                    this@GfTicketHistoryFragment.view?.findViewById<TextView>(R.id.no_tickets)?.visibility = View.VISIBLE
                } else {
                    this@GfTicketHistoryFragment.view?.findViewById<TextView>(R.id.no_tickets)?.visibility = View.GONE
                }
                displayList(it)
            }
        })
    }

    private fun getTicketHistory() {

        // The id is stored before getWalletActivities is called, so the value is already in place
        // when that request starts.
        MVVMUtilities.afterNumber = passesViewModel.getMaxInActivityId()
        passesViewModel.getWalletActivities()
    }

    fun onPageSelected() {

        // The request is skipped while the fragment has no activity.
        activity?.let {
            getTicketHistory()

        }
    }

    private fun displayList(list: List<WalletActivity>) {
        // A result that arrives after detaching is dropped without touching the list.
        if (activity == null) return

        // A new adapter replaces the old one on each delivery, so the list always shows the latest
        // list delivered, not a merge of past ones.
        val adapter = TicketHistoryAdapter(activity!!, R.layout.activity_item_view, list)
        lisView.adapter = adapter
    }
}
