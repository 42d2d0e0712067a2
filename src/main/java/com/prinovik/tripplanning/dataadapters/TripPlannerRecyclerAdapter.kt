/*
 * Shows each trip itinerary as a list row. onCreateViewHolder inflates the row and records its
 * default text colours once, and onBindViewHolder fills the row from the itinerary at that
 * position. Binding sets the travel time and takes the first bus leg for the route number and the
 * departure countdown. It then rebuilds a strip of bus and walk icons with arrows between legs.
 * Tapping a row stores the itinerary and its legs in AppUtils fields and swaps in the route map
 * fragment, which requires the context to be a GFHomeActivity.
 */
package com.prinovik.tripplanning.dataadapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.customviews.ImageWithBadge
import com.prinovik.helpers.AppUtils
import com.prinovik.tripplanning.map.GFMapRouteFragment
import com.prinovik.tripplanning.map.model.TripPlane
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.utils.DateUtil

import org.cdta.iride.R

class TripPlannerRecyclerAdapter(
    private val items: ArrayList<TripPlane.Plan.Itinerary>,
    val context: Context
) : RecyclerView.Adapter<ViewHolder>() {
    private val localContext = context
    /**
     * Refers to the same list object as items, so binding (which reads this) and getItemCount
     * (which reads items) agree while this var is not reassigned.
     */
    private var localData = items
    /**
     * Text colours that the layout gives mints and timeDepart, captured from the first holder
     * created. Binding puts them back after a row has been turned red, because a recycled view
     * keeps the last colour set on it.
     */
    private var defaultMintsColors: ColorStateList? = null
    private var defaultDepartColors: ColorStateList? = null

    companion object {
        var TAG = TripPlannerRecyclerAdapter::class.java.name
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.trip_list_item_view, parent, false)
        val holder = ViewHolder(view)
        if (defaultMintsColors == null) {
            defaultMintsColors = holder.mints.textColors
            defaultDepartColors = holder.timeDepart.textColors
        }
        return holder
    }

    @SuppressLint("LogNotTimber", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itineraryItem = localData[position]

        // The pair gives the amount (first) and a unit label (second.value), which are joined into
        // the travel time text.
        val totalD = DateUtil.timeConversionToMinutes(itineraryItem.duration)
        holder.totalDuration.text = "Travel Time: " + totalD.first + " " + totalD.second.value

        val legs = itineraryItem.legs
        // Clear every part of the row first, because a recycled holder still carries the previous
        // itinerary's bus number, countdown and icons.
        holder.busNum.text = ""
        holder.timeDepart.text = ""
        holder.mints.text = ""
        holder.dynamicUi.removeAllViews()
        if (legs.isNotEmpty()) {
            for (i in legs.indices) {
                val myNodeLeg = legs[i]
                // Only the first BUS leg fills the header fields, because the break stops the scan
                // there. If no leg is a bus, those views stay empty.
                if (myNodeLeg.mode == "BUS") {
                    holder.busNum.text = "Bus ${myNodeLeg.route}"

                    // Offset in seconds from AppUtils for this leg's start time. It feeds both the
                    // countdown text and the 600-second check below.
                    val timeInSeconds = AppUtils.getTimeOffsetDifference(myNodeLeg.startTime)

                    Log.d(TAG + "TIME_DIFF", timeInSeconds.toString())
                    Log.d(TAG + "WALK_DISTANCE", itineraryItem.walkDistance.toString())
                    Log.d(TAG + "TRANSFERS", itineraryItem.transfers.toString())

                    val departureTime = DateUtil.timeConversionToMinutes(timeInSeconds)
                    holder.timeDepart.text = departureTime.first
                    // The unit label is shown beside the number unless DateUtil reports hours, in
                    // which case the label view is removed from the layout.
                    if (departureTime.second.value != DateUtil.TimePrefix.HOUR.value) {
                        holder.mints.text = departureTime.second.value
                        holder.mints.visibility = View.VISIBLE
                    } else {
                        holder.mints.visibility = View.GONE
                    }

                    if (timeInSeconds < 600) {
                        // Turn the text red if the departure time is less than 10 minutes/600 seconds
                        holder.mints.setTextColor(ContextCompat.getColor(localContext, R.color.amaranth_red))
                        holder.timeDepart.setTextColor(ContextCompat.getColor(localContext, R.color.amaranth_red))
                    } else {
                        // Restore the captured defaults, so that a recycled row that was red for a
                        // near departure does not stay red.
                        defaultMintsColors?.let { holder.mints.setTextColor(it) }
                        defaultDepartColors?.let { holder.timeDepart.setTextColor(it) }
                    }
                    break

                }
            }
            // Builds the icon strip with one icon per leg in order. A bus leg shows a bus image
            // badged with its route, and any other mode shows a tinted walk icon.
            val size = legs.size
            for (i in 0 until size) {
                val legI = legs[i]

                var layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(20, 0, 20, 0)
                // With fewer than four legs, each icon gets weight 1 and margins of 30, so the
                // icons spread across the row. With four or more legs, icons keep their own width
                // with margins of 20.
                if (legs.size < 4) {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1f
                    )
                    layoutParams.setMargins(30, 0, 30, 0)
                }
                layoutParams.gravity = Gravity.CENTER

                if (legI.mode == "BUS") {
                    val linearLayout = LinearLayout(localContext)
                    linearLayout.layoutParams = layoutParams
                    val imageWithBadge = ImageWithBadge(localContext)
                    imageWithBadge.setImage(R.drawable.bus_solid_blue)
                    imageWithBadge.setBadgeText(legI.route)
                    imageWithBadge.layoutParams = layoutParams
                    holder.dynamicUi.addView(imageWithBadge)
                } else {
                    val imageView = ImageView(localContext)
                    imageView.setImageResource(R.drawable.walk_solid_blue)
                    ImageViewCompat.setImageTintList(
                        imageView,
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.login_bg_color))
                    )
                    imageView.layoutParams = layoutParams
                    holder.dynamicUi.addView(imageView)
                }

                // A TextView is added after every leg, but only the ones before the last leg get
                // the ">" arrow and margins. For three legs that gives icon > icon > icon,
                // followed by one empty view.
                val textView = TextView(localContext)
                if (i < legs.size - 1) {
                    textView.text = ">"
                    val layoutParamsSArrow = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParamsSArrow.setMargins(20, 0, 20, 0)
                    layoutParamsSArrow.gravity = Gravity.CENTER
                    textView.layoutParams = layoutParamsSArrow
                }
                holder.dynamicUi.addView(textView)
            }


            // Only rows whose itinerary has at least one leg get a click listener here.
            holder.routeLayout.setOnClickListener {
                // The map fragment is created without arguments, so the chosen itinerary and its
                // legs reach it through these shared fields, which are set before the transaction
                // runs. Adding the transaction to the back stack lets Back return to this list.
                AppUtils.itinerariesItem = itineraryItem
                AppUtils.routemap = legs as ArrayList<TripPlane.Plan.Itinerary.Leg>
                (localContext as GFHomeActivity).supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.content_frame,
                        GFMapRouteFragment()
                    )
                    .addToBackStack(null)
                    .commit()

            }
        }


    }

    /**
     * Counts items, the same list that binding reads as localData.
     */
    override fun getItemCount(): Int {
        return items.size
    }

}
