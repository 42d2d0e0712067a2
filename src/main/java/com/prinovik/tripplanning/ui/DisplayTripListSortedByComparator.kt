/*
 * Orders itinerary elements by ascending endTime, casting both arguments to
 * TripPlane.Plan.Itinerary whatever T is.
 */
package com.prinovik.tripplanning.ui

import com.prinovik.tripplanning.map.model.TripPlane

class DisplayTripListSortedByComparator<T> : Comparator<T> {

    override fun compare(a: T, b: T) = compareValues((a as TripPlane.Plan.Itinerary).endTime,
        (b as TripPlane.Plan.Itinerary).endTime,)

}
