/*
 * Lists Places autocomplete predictions, each with primary and secondary text where the parts
 * matching the query are styled bold. A tap on a row sends that prediction and the adapter's type
 * to OnPlaceSelection. type defaults to AppUtils.SOURCE; a caller can pass another value to tell
 * selections apart.
 */
package com.prinovik.tripplanning.dataadapters

import android.app.Activity
import android.graphics.Typeface.BOLD
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.prinovik.helpers.AppUtils
import com.google.android.libraries.places.api.model.AutocompletePrediction

import org.cdta.iride.R

class PlacesAdapter (private val context: Activity,
                     private val mutableList: List<AutocompletePrediction>, private val onPlaceSelection: OnPlaceSelection,
                     private val type: Int = AppUtils.SOURCE
) : ArrayAdapter<AutocompletePrediction>(context, R.layout.search_address_itemview1, mutableList) {

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val layoutInflater = context.layoutInflater
        // A fresh row is inflated on every call, and the recycled view parameter is not used. The
        // null parent means no layout params from the list are applied.
        val rowView = layoutInflater.inflate(R.layout.search_address_itemview1, null, true)

        val text1 = rowView.findViewById<TextView>(R.id.text1)
        val text2 = rowView.findViewById<TextView>(R.id.text2)
        // mutableList is the same list handed to ArrayAdapter, so positions agree with getCount.
        val item = mutableList[position]
        text1.text = item.getPrimaryText(StyleSpan(BOLD))
        text2.text = item.getSecondaryText(StyleSpan(BOLD))
        rowView.setOnClickListener {
            onPlaceSelection.onPlaceSelected(item,type)
        }

        return rowView
    }

}
