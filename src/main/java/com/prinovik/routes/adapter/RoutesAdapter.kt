/*
 * Lists routes in route_list_item rows; each row gets a label built from the route's names, a
 * route icon tinted with login_bg_color and a click handler. onCreateViewHolder inflates a row and
 * MyViewHolder caches its views. onBindViewHolder fills those views from the list position, and a
 * tap passes that Route to the ItemClickListener.
 */
package com.prinovik.routes.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.routes.model.Route

import org.cdta.iride.R

class RoutesAdapter(private val arrayList: List<Route>, listener: ItemClickListener) :
    RecyclerView.Adapter<RoutesAdapter.MyViewHolder>() {
    private val listener: ItemClickListener

    init {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutesAdapter.MyViewHolder {
        val routeList = LayoutInflater.from(parent.context)
            .inflate(R.layout.route_list_item, parent, false)
        return MyViewHolder(routeList)
    }

    override fun onBindViewHolder(holder: RoutesAdapter.MyViewHolder, position: Int) {
        val route = arrayList[position]
        // The label joins whichever names exist: shortName "12" with longName "Central" gives
        // "12-Central", longName alone gives "Central", and shortName alone gives "12".
        var reSt: String = if (route.shortName != null)
            route.shortName.toString()
        else {
            ""
        }
        if (route.longName != null) {
            if (route.shortName != null) {
                reSt += "-" + route.longName
            } else {
                reSt = route.longName!!
            }
        }
        // With neither name set, the string form of the id becomes the label instead.
        if (route.shortName == null && route.longName == null) {
            reSt = route.id.toString()
        }
        holder.routeName.text = reSt

        with(holder.imageView) {
            this.setImageDrawable(holder.imageView.context.getDrawable(R.drawable.ic_route))
            ImageViewCompat.setImageTintList(
                holder.imageView, ColorStateList.valueOf(
                    ContextCompat.getColor(
                        holder.imageView.context,
                        R.color.login_bg_color
                    )
                )
            )
        }
        holder.layout.setOnClickListener(View.OnClickListener { listener.onItemClick(route) })
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val routeName: TextView
        val layout: LinearLayout
        val imageView: ImageView

        init {
            // Each lookup is forced non-null, so a layout missing one of these ids fails when the
            // holder is created rather than at bind time.
            routeName = view.findViewById<TextView>(R.id.route_name)!!
            layout = view.findViewById<LinearLayout>(R.id.layout_item)!!
            imageView = view.findViewById<ImageView>(R.id.imageView)!!
        }
    }
}
