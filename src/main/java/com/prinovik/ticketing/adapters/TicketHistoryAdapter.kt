/*
 * Builds each row of a ticket history list from a WalletActivity: a heading of the activity kind
 * and charged amount, the ticket description, and, when the record has a date, its date and time.
 */
package com.prinovik.ticketing.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.prinovik.ticketing.models.WalletActivity
import com.prinovik.utils.DateUtil
import com.prinovik.utils.Utilities

import org.cdta.iride.R

class TicketHistoryAdapter(context: Context, resource: Int, private val tickets: List<WalletActivity>) :
    ArrayAdapter<WalletActivity>(context, resource, tickets) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var ticketView = convertView
        // Recycled rows reuse convertView; only a new row is inflated, and it is inflated without
        // a parent.
        if (ticketView == null) {
            val inflater = LayoutInflater.from(context)
            ticketView = inflater.inflate(R.layout.activity_item_view, null)
        }
        val tick = tickets[position]
        val tvDate = ticketView!!.findViewById<TextView>(R.id.activity_date)
        val tvHead = ticketView.findViewById<TextView>(R.id.activity_head)
        val tvName = ticketView.findViewById<TextView>(R.id.activity_name)
        val tvTime = ticketView.findViewById<TextView>(R.id.activity_time)
        // The heading prefers activationType and falls back to event; with event Tap, no
        // activationType and amountCharged 1.5 it reads "Tap : $1.50".
        if (tick.activationType == null) {
            tvHead.text = tick.event.toString() + " : " + String.format("$%.2f", tick.amountCharged)
        } else {
            tvHead.text = tick.activationType.toString() + " : " + String.format("$%.2f", tick.amountCharged)
        }
        tvName.text = tick.ticketDescription
        // Visibility is set in both branches because a recycled view may carry the other state.
        if (tick.date.toString() != "") {
            tvDate.visibility = View.VISIBLE
            tvDate.text = Utilities.getMillisecondsInDate(tick.date.toString()+"")
            tvTime.text = DateUtil.getHistoryTimeWithA(tick.date)
        } else {
            tvDate.visibility = View.GONE
        }
        return ticketView
    }

}
