/*
 * Loads typefaces from the app's assets by path and applies a typeface to every TextView inside a
 * view tree.
 */
package com.prinovik.helpers

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

object FontManager {

    private const val ROOT = "fonts/"

    const val FONT_AWESOME = ROOT + "fontawesome-webfont.ttf"
    const val DASHBOARD_TITLE = "fonts/Montserrat-Regular_0.ttf"
    const val WALLET_TEXT = "fonts/OpenSans-Regular_0.ttf"

    fun getTypeface(context: Context, font: String): Typeface {
        return Typeface.createFromAsset(context.assets, font)
    }

    /**
     * Recurses depth-first through ViewGroups; any TextView subclass, such as Button, gets the
     * typeface, and other leaf views are left unchanged.
     */
    fun markAsIconContainer(v: View, typeface: Typeface) {
        if (v is ViewGroup) {
            val vg = v
            for (i in 0..vg.childCount - 1) {
                val child = vg.getChildAt(i)
                markAsIconContainer(child, typeface)
            }
        } else if (v is TextView) {
            v.typeface = typeface
        }
    }
}
