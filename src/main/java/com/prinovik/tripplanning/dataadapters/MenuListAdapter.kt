/*
 * Builds the rows of a menu list from MenuObj entries. Each entry's id is used both as the
 * drawable shown in the row and as the value passed to GFHomeActivity.onMenuSelected on a tap. The
 * alert entry also gets a red count badge when there are alerts.
 */
package com.prinovik.tripplanning.dataadapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prinovik.tripplanning.models.MenuObj
import com.prinovik.tripplanning.ui.GFHomeActivity

import org.cdta.iride.R

open class MenuListAdapter (data: ArrayList<MenuObj>, context: Context, alertsCount: Int): BaseAdapter() {

    private val localContext: Context = context
    /**
     * The count is fixed when the adapter is built; a changed count needs a new adapter.
     */
    private val alertCount: Int = alertsCount
    private var localData: ArrayList<MenuObj> = data

    override fun getCount(): Int= localData.size
    override fun getItem(position: Int): Any =  localData[position]
    override fun getItemId(position: Int)=  position.toLong()

    private val mInflater: LayoutInflater = LayoutInflater.from(localContext)


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Rows can be recycled, so both branches below set the badge visibility; otherwise a badge
        // shown for the alert row could appear on another row.
        val view = convertView ?: mInflater.inflate(R.layout.menu_item_view, parent, false)

        // Get the current menu object
        val currentMenu = localData[position]
        val menuText = view.findViewById<TextView>(R.id.menu_text)
        val menuImage = view.findViewById<ImageView>(R.id.menu_image)
        val routeBadge = view.findViewById<TextView>(R.id.badge_notification_2)

        // The menu id doubles as a drawable resource id.
        menuImage.setImageResource(currentMenu.id)
        menuText.text = currentMenu.tittle

        //Setting values alert text
        if (currentMenu.id == R.drawable.alert_white_solid && alertCount > 0) {

            //Setting Alert Count and color
            val drawable = ContextCompat.getDrawable(localContext, R.drawable.round_background)
            // The badge is shown only when the id equals alert_white_solid and alertCount > 0. For
            // example, 3 shows "3", while 0 takes the else branch and hides it. drawable!! throws
            // if the resource cannot be loaded.
            drawable!!.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(localContext, R.color.gray_white_alert), PorterDuff.Mode.SRC)
            routeBadge.visibility = View.VISIBLE
            routeBadge.text = alertCount.toString()
                routeBadge.background = drawable
                routeBadge.setTextColor(ContextCompat.getColor(localContext, R.color.red))


        } else {
            routeBadge.visibility = View.GONE
        }


        // The cast throws ClassCastException on a tap if the adapter was built with a context that
        // is not a GFHomeActivity.
        view.setOnClickListener {
            (localContext as GFHomeActivity).onMenuSelected(currentMenu.id)
        }

        return view
    }
}
