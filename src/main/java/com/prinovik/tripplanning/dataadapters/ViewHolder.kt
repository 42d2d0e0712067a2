/*
 * Holds the views of one trip row, looked up once by id when the holder is created so that binding
 * can set them directly.
 */
package com.prinovik.tripplanning.dataadapters

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.cdta.iride.R

/**
 * Each lookup is cast to a fixed view type, so the inflated layout must contain all six ids with
 * those kinds of views.
 */
class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var busNum: TextView = view.findViewById<View>(R.id.bus_number) as TextView
    var timeDepart: TextView = view.findViewById<View>(R.id.time_in_min) as TextView
    var totalDuration: TextView = view.findViewById<View>(R.id.total_duration) as TextView
    var mints: TextView = view.findViewById<View>(R.id.mints) as TextView
    var dynamicUi: LinearLayout = view.findViewById<View>(R.id.dynamic_ui) as LinearLayout
    var routeLayout: LinearLayout = view.findViewById<View>(R.id.route_layout) as LinearLayout
}
