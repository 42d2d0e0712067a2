/*
 * Binds each leg of an itinerary to one step row showing its start time, title, mode and duration,
 * with extra styling for BUS and WALK legs. The first row is titled with AppUtils.sourceStops, and
 * the last row adds an arrival block named after AppUtils.destinationStop, so both must be set
 * before the list binds. Holders are recycled, so each view whose visibility one branch changes is
 * set again in the other branch.
 */
package com.prinovik.tripplanning.steps

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinovik.helpers.AppUtils
import com.prinovik.tripplanning.map.model.TripPlane
import com.prinovik.tripplanning.models.Stops
import com.prinovik.utils.DateUtil

import org.cdta.iride.R

/**
 * Adapter for Steps to show the full steps on the list
 */
class StepsRecyclerAdapter(private val items: ArrayList<TripPlane.Plan.Itinerary.Leg>, val context:Context) :
    RecyclerView.Adapter<StepsViewHolder>() {

    private val localContext: Context = context
    /**
     * Same objects as the constructor's context and items, so getItemCount and onBindViewHolder
     * count and read one list.
     */
    private var localData: ArrayList<TripPlane.Plan.Itinerary.Leg> = items
    /**
     * Reloaded from AppUtils on every bind rather than passed in, so they track the shared stops
     * as of each bind.
     */
    private var sourceStop: Stops?=null
    private var destinationStop: Stops?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepsViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.route_steps_custome_view, parent, false)
        return StepsViewHolder(view)
    }

    /**
     * Common texts are set first, and the BUS or WALK branch then overrides them; any other mode
     * keeps its mode name and plain duration.
     */
    override fun onBindViewHolder(holder: StepsViewHolder, position: Int) {
        var leg = localData[position]
        holder.timeTextView.text = DateUtil.getHistoryTimeWithA(leg.startTime).toUpperCase()
        sourceStop = AppUtils.sourceStops!!
        destinationStop = AppUtils.destinationStop!!
        holder.legTransitType.text = leg.mode
        // With three legs, row 0 takes the source stop's name while rows 1 and 2 take their leg's
        // from name; the description below repeats the leg's from name in every row.
        if (position == 0) {
            holder.legTittle.text = sourceStop!!.name
        } else {
            holder.legTittle.text = leg.from.name
        }
        holder.legDesc.text = leg.from.name
        // Only the last index shows arrival details; with one leg, row 0 is both first and last
        // and shows both stop names.
        if (position == localData.size - 1) {
            holder.desLayout.visibility = View.VISIBLE
            holder.endCircle.visibility = View.VISIBLE
            holder.dstTimeTextView.visibility = View.VISIBLE
            holder.dstTittle.text = destinationStop!!.name
            holder.dstDesc.text = leg.to.name
            holder.dstTimeTextView.text = DateUtil.getHistoryTimeWithA(leg.endTime).toUpperCase()
        } else {
            holder.desLayout.visibility = View.GONE
            holder.endCircle.visibility= View.GONE
            holder.dstTimeTextView.visibility = View.GONE
        }

        holder.legTransitDesc.text = DateUtil.getTimeFromSeconds(leg.duration)
        if (leg.mode == "BUS") {
            holder.timeTextView.setTextColor( ContextCompat.getColor(localContext, R.color.login_bg_color))
            // A null stop list hides the bus number. A non-empty one swaps the mode for the
            // headsign and appends the count, so four stops give the duration followed by " -
            // Stops(4)".
            if (leg.intermediateStops != null) {
                holder.busNumberTextView.visibility = View.VISIBLE

                holder.busNumberTextView.text = leg.route
                val stops = leg.intermediateStops as ArrayList<TripPlane.Plan.Itinerary.Leg.IntermediateStop>
                if (stops.size != 0) {
                    holder.legTransitType.text = leg.headsign
                    holder.legTransitDesc.text =
                        DateUtil.getTimeFromSeconds(leg.duration) + " - Stops(" + stops.size + ")"
                } else {
                    holder.legTransitType.text = leg.mode
                }
            } else {
                holder.busNumberTextView.visibility = View.GONE
            }
            // Cleared because the WALK branch writes dots into this same view, which a recycled
            // holder would otherwise keep.
            holder.imageview.text = ""
            holder.stepTransitImage.setImageDrawable(
                ContextCompat.getDrawable(
                    localContext,
                    R.drawable.bus_solid_blue
                )
            )
            holder.imageview.setBackgroundColor(
                ContextCompat.getColor(
                    localContext,
                    R.color.login_bg_color
                )
            )
            ImageViewCompat.setImageTintList(
                holder.stepTransitImage,
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.login_bg_color))
            )
        } else if (leg.mode == "WALK") {
            val milesPerMetre = java.lang.Double.valueOf(0.000621371)
            holder.busNumberTextView.visibility = View.GONE
            holder.legTransitType.text = leg.mode
            // leg.distance is taken as metres: 800 m times 0.000621371 is about 0.497, printed as
            // "0.50" and shown as "About <duration>, 0.50mi".
            val miles = leg.distance * milesPerMetre
            // Uses the default locale, so the decimal separator follows the device settings.
            val milesText = String.format("%.2f", miles)
            holder.legTransitDesc.text =
                "About " + DateUtil.getTimeFromSeconds(leg.duration) + ", " + milesText + "mi"
            holder.stepTransitImage.setImageDrawable(
                ContextCompat.getDrawable(
                    localContext,
                    R.drawable.walk_solid_blue
                )
            )
            holder.imageview.setBackgroundColor(ContextCompat.getColor(localContext, R.color.white))
            ImageViewCompat.setImageTintList(
                holder.stepTransitImage,
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.login_bg_color))
            )
            // The two-argument fromHtml with a mode flag exists from API 24; older versions use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                holder.imageview.text = Html.fromHtml(
                    localContext.resources.getString(R.string.dots),
                    Html.FROM_HTML_MODE_LEGACY
                )
            } else {
                holder.imageview.text = Html.fromHtml(localContext.resources.getString(R.string.dots))
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
