/*
 * Pairs an option's value with its name in an immutable data class.
 */
package com.prinovik.tripplanning.models

data class TravelOptions(
        val value: String,
        val name: String
)
