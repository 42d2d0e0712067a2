/*
 * Shows each arrival time of a stop as a time_pop_up row, with a clock icon marking real-time
 * predictions. onCreateViewHolder inflates the row, and MyViewHolder looks up its two views once.
 * onBindViewHolder then picks the real-time or the scheduled arrival, converts it to milliseconds
 * and writes the DateUtil-formatted time followed by the remaining interval.
 */
package com.prinovik.routes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinovik.routes.model.StopDetails
import com.prinovik.utils.DateUtil

import org.cdta.iride.R

class BusTimeAdapter(private val arrayList:List<StopDetails.Time>,listener: ItemClickListener):RecyclerView.Adapter<BusTimeAdapter.MyViewHolder>() {
    private val listener: ItemClickListener
init {
    this.listener = listener;
}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusTimeAdapter.MyViewHolder {
        val pop_up_layout = LayoutInflater.from(parent.context).inflate(R.layout.time_pop_up,parent,false)
        return MyViewHolder(pop_up_layout)
    }

    override fun onBindViewHolder(holder: BusTimeAdapter.MyViewHolder, position: Int) {
        val stopDetailList = arrayList.get(position);


        // Both branches set the icon's visibility because holders are recycled: a row once bound
        // to a real-time entry would otherwise keep its clock when reused for a scheduled one.
        if(stopDetailList.realtime){
            holder.imageView.visibility = View.VISIBLE
            // The arrival is an offset added to serviceDay, and the sum is scaled by 1000; for
            // example, serviceDay 1000 and realtimeArrival 30 give 1,030,000.
            val time = (stopDetailList.serviceDay + stopDetailList.realtimeArrival.toLong())*1000;
            holder.busTiming.text = DateUtil.getHistoryTime(time) +" "+ "(In "+ DateUtil.getTimeDifferences(time) +")"
        }else{
            holder.imageView.visibility = View.GONE
            val time = (stopDetailList.serviceDay + stopDetailList.scheduledArrival.toLong())*1000;
            holder.busTiming.text = DateUtil.getHistoryTime(time) +" "+ "(In "+ DateUtil.getTimeDifferences(time) +")"
        }

    }

    override fun getItemCount(): Int {
        return arrayList.size

    }


    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
         val busTiming:TextView
         val imageView:ImageView
        init {
            busTiming = view.findViewById<TextView>(R.id.busTimingsTv)!!
            imageView = view.findViewById<ImageView>(R.id.clock_image)!!
        }

      }}
