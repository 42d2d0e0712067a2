/*
 * Callback that receives a tapped autocomplete prediction together with the type value.
 */
package com.prinovik.tripplanning.dataadapters

import com.google.android.libraries.places.api.model.AutocompletePrediction

interface OnPlaceSelection {
    fun onPlaceSelected(item: AutocompletePrediction,type : Int)
}
