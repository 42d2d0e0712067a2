/*
 * Pairs a route length with its points, which are kept in one string.
 */
package com.prinovik.tripplanning.map.model

data class TripRoute (val length: Int, val points: String)
