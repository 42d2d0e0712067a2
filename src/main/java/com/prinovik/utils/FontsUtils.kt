package com.prinovik.utils

import android.content.Context
import android.graphics.Typeface

/**
 * Each call builds a new Typeface from assets, so callers should keep the result rather than
 * calling repeatedly. A missing font file makes createFromAsset throw.
 */
object FontsUtils {

    /**
     * method to return the bold roboto condensed font typeface
     */
    @JvmStatic
    fun getRobotoCondensedBold(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/RobotoCondensed-Bold.ttf")
    }

    /**
     * method to return the roboto black font typeface
     */
    @JvmStatic
    fun getRobotoBlack(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/Roboto-Black.ttf")
    }

    /**
     * method to return the roboto Regular font typeface
     */
    @JvmStatic
    fun getRobotoRegular(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/Roboto-Regular.ttf")
    }

    /**
     * method to return the roboto condensed Regular font typeface
     */
    @JvmStatic
    fun getRobotoCondensedRegular(context: Context): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/RobotoCondensed-Regular.ttf")
    }
}
