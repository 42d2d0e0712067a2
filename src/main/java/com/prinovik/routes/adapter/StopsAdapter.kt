/*
 * Lists stops by name in the same route_list_item rows used for routes. Instead of setting an
 * image, it gives each row's icon view the trip-planner accent background. Binding sets the name,
 * the background and the click handler from the list position, and a tap passes that Stop to the
 * ItemClickListener.
 */
package com.prinovik.routes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinovik.routes.model.Stop

import org.cdta.iride.R

class StopsAdapter(private val arrayList:List<Stop>,listener: ItemClickListener):RecyclerView.Adapter<StopsAdapter.MyViewHolder>() {

    private val listener: ItemClickListener

    init {
        this.listener = listener;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StopsAdapter.MyViewHolder {
        val stopList = LayoutInflater.from(parent.context).inflate(R.layout.route_list_item,parent,false)
        return MyViewHolder(stopList)
    }

    override fun onBindViewHolder(holder: StopsAdapter.MyViewHolder, position: Int) {
        val stopList = arrayList.get(position);

        holder.routeName.text = stopList.name
        // The context is forced non-null, and the drawable is set as the view's background, so any
        // image source that the layout gives the view stays in place.
        holder.imageView.background = holder.imageView.context!!.getDrawable(R.drawable.trip_planner_accent_background)

        // Rebinding replaces the previous listener, so each tap reports the stop currently at this
        // row.
        holder.linearLayout.setOnClickListener { listener.onItemClick(stopList) }
    }

    override fun getItemCount(): Int {
        return arrayList.size

    }



    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val routeName:TextView
        val linearLayout:LinearLayout
        val imageView:ImageView
        init {
            // Initialize the views.

            routeName = view.findViewById<TextView>(R.id.route_name)!!
            linearLayout = view.findViewById<LinearLayout>(R.id.layout_item)!!
            imageView = view.findViewById<ImageView>(R.id.imageView)!!
        }
    }
}
