/*
 * Finds each view of one step row once, when the holder is created, so StepsRecyclerAdapter only
 * sets text, colours and visibility while binding.
 */
package com.prinovik.tripplanning.steps

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.cdta.iride.R

/**
 * ViewHolder for the routes
 */
class StepsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var timeTextView: TextView = view.findViewById(R.id.time_textView)
    var legTittle: TextView = view.findViewById(R.id.leg_tittle)
    var legTransitType: TextView = view.findViewById(R.id.leg_transit_type)
    /**
     * Shown with endCircle and dstTimeTextView only on the last row; the adapter hides all three
     * elsewhere.
     */
    var desLayout: LinearLayout = view.findViewById(R.id.dest_layout)
    var dstTittle: TextView = view.findViewById(R.id.dst_leg_tittle)
    var dstDesc: TextView = view.findViewById(R.id.dst_leg_desc)
    var legDesc: TextView = view.findViewById(R.id.leg_desc)
    var legTransitDesc: TextView = view.findViewById(R.id.transit_desc)
    /**
     * A TextView despite its name: the adapter sets its background colour and, for walk legs, its
     * dots text.
     */
    var imageview: TextView = view.findViewById(R.id.transit_mode_imageView)
    var busNumberTextView: TextView = view.findViewById(R.id.leg_transit_bus_num)
    var dstTimeTextView: TextView = view.findViewById(R.id.dst_time_textView)
    var stepTransitImage: ImageView = view.findViewById(R.id.step_transit_img)
    var endCircle: ImageView = view.findViewById(R.id.end_circle)
}
