/*
 * Builds rows for recent trips whose addresses and legs are stored as JSON strings. On each bind,
 * getView parses the start and end addresses into Stops and the legs array into Leg objects. It
 * shows the destination name as the heading and a summary of bus routes plus the origin below it.
 * A tap forwards the parsed stops and position to the listener from setOnItemClickListener.
 */
package com.prinovik.tripplanning.dataadapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.prinovik.listeners.ItemSelectedListener
import com.prinovik.tripplanning.map.model.TripPlane
import com.prinovik.tripplanning.models.RecentTripObject
import com.prinovik.tripplanning.models.Stops
import com.google.gson.GsonBuilder

import org.cdta.iride.R
import org.json.JSONArray

class RecentListsAdapter(data: ArrayList<RecentTripObject>?, context: Context) : BaseAdapter() {

    private var localData: ArrayList<RecentTripObject>? = data

    /**
     * The list is nullable, but !! makes a null list throw as soon as the count is asked for.
     */
    override fun getCount(): Int = localData!!.size
    override fun getItem(position: Int): Any = localData!![position]
    override fun getItemId(position: Int) = position.toLong()

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var itemSelectedListener: ItemSelectedListener? = null
    fun setOnItemClickListener( itemSelectedListener: ItemSelectedListener){
        this.itemSelectedListener = itemSelectedListener
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: mInflater.inflate(R.layout.recent_item_view, parent, false)
        val tripObject = localData!![position]

        val recentHead  = view.findViewById<TextView>(R.id.recent_head)
        val recentDetails  = view.findViewById<TextView>(R.id.recent_details)

        val gson = GsonBuilder().setPrettyPrinting().create()

        val startingAddress: Stops = gson.fromJson(tripObject.startAddress, Stops::class.java)

        val endingAddress: Stops = gson.fromJson(tripObject.endingAddres, Stops::class.java)

        // Both parsed stops are marked updateNeeded before a tap can pass them to the listener.
        startingAddress.updateNeeded = true
        endingAddress.updateNeeded = true

        // Every leg is parsed again on each bind; nothing is cached between calls.
        val legs = JSONArray(tripObject.legslist)
        val planes = ArrayList<TripPlane.Plan.Itinerary.Leg>()

        for (i in 0 until legs.length()) {
            if (legs[i] != null) {
                planes.add( gson.fromJson(legs[i].toString(), TripPlane.Plan.Itinerary.Leg::class.java))
            }

        }

        recentHead.text = endingAddress.name
        var details = ""
        for (item in planes){
            // Only BUS legs add text. For example, legs BUS 12, WALK, BUS 45 give " Bus 12 Bus
            // 45". With no bus legs the detail text starts with ", from".
            if (item.mode == "BUS") details+=" Bus "+item.route
        }
        // The tap handler is attached only if a listener exists at bind time. A listener set later
        // affects only rows bound after that.
        if (itemSelectedListener != null)
        view.setOnClickListener {
            itemSelectedListener!!.onClick(startingAddress,endingAddress,position)
        }
        recentDetails.text = "$details, from ${startingAddress.name}"


        return view
    }
}
