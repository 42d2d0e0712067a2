/*
 * Holds one place search result in mutable fields, each nullable and defaulting to null when
 * absent.
 */
package com.prinovik.tripplanning.models

class SearchResponseObject(
    var place_id : String? = null,
    var licence : String? = null,
    var osm_type : String? = null,
    var osmId : String? = null,
    var boundingbox : List<String>? = null,
    var lat : String? = null,
    var lon : String? = null,
    var display_name : String? = null,
    var class_ : String? = null,
    var type : String? = null,
    var importance : Double? = null,
    var icon : String? = null
)
