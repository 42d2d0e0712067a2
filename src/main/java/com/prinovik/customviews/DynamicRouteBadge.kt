/*
 * A small badge that inflates its layout into itself and keeps a reference to the TextView that
 * shows a route label.
 */
package com.prinovik.customviews

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import org.cdta.iride.R

class DynamicRouteBadge(context: Context) : LinearLayout(context) {

    /**
     * Both placeholders are replaced in init by the inflated root and its badge TextView.
     */
    var view: View = View(context)
    var badge: TextView = TextView(context)

    init {


        this.view = View.inflate(context, R.layout.dynamic_route_badge, this)
        badge = view.findViewById(R.id.badge_notification_2) as TextView
    }

    fun setBadgeText(route: String) {
        badge.text = route
    }

}
