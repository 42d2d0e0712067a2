/*
 * Maps wallet status ids to colours and drawables, parses colour strings, and works out an
 * effective wallet status from stored preferences. The three styling methods share one test. A
 * status of WALLET_ACTIVE or WALLET_EXPIRE picks the highlighted resource, and any other value
 * picks the grey or inactive one. getWalletStatus reads the saved expiry and status, and it turns
 * an active status into WALLET_EXPIRE once the expiry has passed. Its result can be passed
 * straight into that test.
 */
package com.prinovik.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import org.cdta.iride.R

object ColorUtils {

    const val OTHER = "0099"
    private const val HASHTAG = "#"
    const val WALLET_ACTIVE = "2"
    const val WALLET_EXPIRE = "7"

    fun getBGColor(context: Context, walletStatusId: String): Int {
        return if ((walletStatusId.equals(WALLET_ACTIVE, ignoreCase = true)
                    || walletStatusId.equals(WALLET_EXPIRE, ignoreCase = true))
        ) {
            ContextCompat.getColor(context, R.color.ticket_timer_3)
        } else {
            ContextCompat.getColor(context, R.color.gray)
        }
    }

    /**
     * ContextCompat.getDrawable returns a nullable Drawable, so the !! after the whole if
     * expression throws NullPointerException if either resource lookup yields null.
     */
    fun getBGDrawable(context: Context, walletStatusId: String): Drawable {
        return if ((walletStatusId.equals(WALLET_ACTIVE, ignoreCase = true)
                    || walletStatusId.equals(WALLET_EXPIRE, ignoreCase = true))
        ) {
            ContextCompat.getDrawable(context, R.drawable.add_value_bg)
        } else {
            ContextCompat.getDrawable(context, R.drawable.purchase_button_bg_inactive)
        }!!
    }

    @JvmStatic
    fun getColorFromString(colorString: String?): Int {
        return if (colorString != null) {
            // Every # is removed, not only a leading one, so "#FF0000" and "FF0000" give the same
            // colour.
            val cleanColorCode = colorString.replace(HASHTAG, "")
            when (cleanColorCode.length) {
                // Each shorthand digit is widened by multiplying by 17. For example, "F0A" gives
                // red 15*17=255, green 0 and blue 10*17=170. A non-hex character makes digitToInt
                // throw IllegalArgumentException.
                3 -> Color.rgb(
                    cleanColorCode.get(0).digitToInt(16) * 17,
                    cleanColorCode.get(1).digitToInt(16) * 17,
                    cleanColorCode.get(2).digitToInt(16) * 17
                )
                // Four digits are read in alpha, red, green, blue order, so "8F00" is about
                // half-transparent red.
                4 -> Color.argb(
                    cleanColorCode.get(0).digitToInt(16) * 17,
                    cleanColorCode.get(1).digitToInt(16) * 17,
                    cleanColorCode.get(2).digitToInt(16) * 17,
                    cleanColorCode.get(3).digitToInt(16) * 17
                )
                // Six or eight digits go to Color.parseColor with # put back, read as RRGGBB or
                // AARRGGBB, and invalid characters make it throw IllegalArgumentException. Any
                // other length gives 0, and so does null. That value is fully transparent black.
                6 -> Color.parseColor(HASHTAG + cleanColorCode)
                8 -> Color.parseColor(HASHTAG + cleanColorCode)
                else -> 0
            }
        } else 0
    }


    fun getAutoBuyGDrawable(context: Context, walletStatusId: String?): Drawable {
        assert(walletStatusId != null)
        // Kotlin's String?.equals returns false for a null receiver, so a null id falls through to
        // the inactive drawable.
        return if ((walletStatusId.equals(WALLET_ACTIVE, ignoreCase = true)
                    || walletStatusId.equals(WALLET_EXPIRE, ignoreCase = true))
        ) {
            context.getResources().getDrawable(R.drawable.subscription_bg, context.getTheme())
        } else {
            context.getResources().getDrawable(
                R.drawable.purchase_button_bg_inactive, context.getTheme()
            )
        }
    }

    fun getWalletStatus(activity: Context): String? {
            val timeString = DataPreference.readData(activity, "farecode_expiry")
            val finalWalletStatus = DataPreference.readData(activity, "wallet_statusid")
            var time = 0L
            try {
                // A missing or non-numeric expiry throws NumberFormatException, which is swallowed
                // and leaves time at 0. An active status with no parsable expiry therefore stays
                // active.
                time = java.lang.Long.parseLong(timeString)
            } catch (e: NumberFormatException) {
            }
            var status = finalWalletStatus
            // && binds tighter than ||, so an active status stays active when time is 0 or still
            // ahead of currentTimeMillis; the expiry is therefore read as epoch milliseconds. For
            // example, status "2" with an expiry one hour ago fails here and becomes WALLET_EXPIRE
            // below. Any status other than "2" or "7" is returned exactly as read.
            if ((time == 0L && finalWalletStatus == ColorUtils.WALLET_ACTIVE) ||
                (time - System.currentTimeMillis()) > 0 &&
                finalWalletStatus == ColorUtils.WALLET_ACTIVE
            ) {
                status = ColorUtils.WALLET_ACTIVE
            } else if ((time - System.currentTimeMillis()) <= 0 &&
                finalWalletStatus == ColorUtils.WALLET_ACTIVE ||
                finalWalletStatus == ColorUtils.WALLET_EXPIRE
            ) {
                status = ColorUtils.WALLET_EXPIRE
            }
        return status
    }


}
