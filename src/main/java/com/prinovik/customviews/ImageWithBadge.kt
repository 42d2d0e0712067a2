package com.prinovik.customviews

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import org.cdta.iride.R

/**
 * Class that extends RelativeLayout to create image with route number badge overlay
 * @param context the context running this View
 */
class ImageWithBadge(context: Context) : RelativeLayout(context) {
    var view: View = View(context)
    var badge: TextView = TextView(context)
    var image: ImageView = ImageView(context)

    init {
        // With this as the root, the layout is attached to this view and the call returns this.
        // The initial values above are only placeholders.
        view = View.inflate(context, R.layout.image_badge, this)
        // badge_notification_2 and bus_image must exist in image_badge; these properties are
        // non-null.
        badge = view.findViewById(R.id.badge_notification_2)
        image = view.findViewById(R.id.bus_image)
    }

    fun setBadgeText(route: String) {
        badge.text = route
    }

    /**
     * i is a drawable resource id.
     */
    fun setImage(i: Int) {
        image.setImageDrawable(ContextCompat.getDrawable(context, i))
    }

}
