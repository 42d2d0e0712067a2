package com.prinovik.alerts.model

import com.google.gson.annotations.SerializedName
import com.prinovik.routes.model.Route

/**
 * A service alert from the trip planner, with the routes it affects.
 */
data class Alert(
    @SerializedName("header")
    var header: String?,
    @SerializedName("description")
    var description: String?,
    @SerializedName("routeType")
    var routeType: Int,
    @SerializedName("routes")
    var routes: List<Route>
)
