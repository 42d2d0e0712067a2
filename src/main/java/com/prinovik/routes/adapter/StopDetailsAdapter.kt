/*
 * Lists the route patterns serving a stop, one stop_details_item row per StopDetails entry. Each
 * row shows the pattern description rendered from HTML, a tinted route icon and a second line of
 * upcoming departure times. Tapping a row passes the whole StopDetails to the ItemClickListener.
 * Holders are created once per inflated row and rebound as the list scrolls, so each bind resets
 * every view it uses.
 */
package com.prinovik.routes.adapter

import android.content.res.ColorStateList
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.routes.model.StopDetails
import com.prinovik.utils.DateUtil

import org.cdta.iride.R

class StopDetailsAdapter(private val arrayList:List<StopDetails>,listener: ItemClickListener) :
    RecyclerView.Adapter<StopDetailsAdapter.MyViewHolder>() {
    private val listener: ItemClickListener

    init {
        this.listener = listener;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StopDetailsAdapter.MyViewHolder {
        val stopDetails = LayoutInflater.from(parent.context).inflate(R.layout.stop_details_item,parent,false)
        return MyViewHolder(stopDetails)
    }

    override fun onBindViewHolder(holder: StopDetailsAdapter.MyViewHolder, position: Int) {
        val stopDetailList = arrayList.get(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.routeName.text = Html.fromHtml(stopDetailList.pattern.desc, Html.FROM_HTML_MODE_LEGACY)
        } else {
            holder.routeName.text = Html.fromHtml(stopDetailList.pattern.desc)
        }
        // Made visible on every bind so that a recycled row always shows the departures line.
        holder.routDesc.visibility = View.VISIBLE
        with(holder.imageView){
            this.setImageDrawable(holder.imageView.context.getDrawable(R.drawable.ic_route))
            ImageViewCompat.setImageTintList(holder.imageView, ColorStateList.valueOf(
                ContextCompat.getColor(
                    holder.imageView.context,
                    R.color.login_bg_color
                )));
        }

        // Each formatted time is appended with a trailing comma, so two times A and B give "Next
        // Buses:A,B," before the final character is cut.
        var mainDesc:String = "Next Buses:"
        stopDetailList.times.forEach{
           // Each departure is serviceDay plus realtimeArrival, converted to Long and scaled by
           // 1000 before formatting.
           val nextBusSeconds = it.serviceDay + it.realtimeArrival
           val dateR = DateUtil.getHistoryTime(nextBusSeconds.toLong()*1000)
            mainDesc +=  dateR+","
        }
        // Drop the trailing separator
        holder.routDesc.text = mainDesc.substring(0,mainDesc.length -1)
        // The StopDetails itself, with its pattern and times, is what the callback receives.
        holder.layout.setOnClickListener { listener.onItemClick(stopDetailList) }

    }

    override fun getItemCount(): Int {
        return arrayList.size

    }



    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val routeName:TextView
        val routDesc:TextView
        val imageView:ImageView
        val layout:LinearLayout
        init {
            routeName = view.findViewById<TextView>(R.id.route_name)!!
            layout = view.findViewById<LinearLayout>(R.id.layout_item)!!
            routDesc = view.findViewById<TextView>(R.id.route_desc)!!
            imageView = view.findViewById<ImageView>(R.id.imageView)!!
        }
    }
}
