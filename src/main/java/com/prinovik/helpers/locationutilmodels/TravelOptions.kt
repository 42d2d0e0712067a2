/*
 * Holds a travel option as an immutable value string paired with a name.
 */
package com.prinovik.helpers.locationutilmodels

data class TravelOptions(val value: String, val name: String)
