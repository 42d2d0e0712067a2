/*
 * Shows a confirmation dialog before autobuy is stopped. Yes passes control to
 * StopAutoBuyConfirmListener, which sends the delete request. No only dismisses the dialog through
 * StopAutoBuyCancelListener.
 */
package com.prinovik.autobuy

import android.app.AlertDialog
import android.view.View

import org.cdta.iride.R

internal class StopAutoBuyClickListener(private val activity: GFAutoBuySettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.stop_auto_buy))
        builder.setMessage(activity.getString(R.string.stop_auto_buy_confirmation))
        builder.setPositiveButton(activity.getString(R.string.yes), StopAutoBuyConfirmListener(activity))
        builder.setNegativeButton(activity.getString(R.string.no), StopAutoBuyCancelListener)

        val dialog = builder.create()
        dialog.show()
    }
}
