/*
 * On confirmation, dismisses the dialog and, when online, asks the activity's view model to delete
 * the current subscription by its id. The activity's deleteSubscriptionResponse observer then
 * reports the outcome and closes the screen. When offline, it shows the network error instead.
 */
package com.prinovik.autobuy

import android.content.DialogInterface

import com.prinovik.utils.NetworkUtils

import org.cdta.iride.R

internal class StopAutoBuyConfirmListener(private val activity: GFAutoBuySettingActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        val conn = NetworkUtils(activity)
        if (conn.isConnectedToInternet()) {
            val model = activity.viewModel
            val subscriptionId = activity.result?.subscriptionId.toString()
            val tenant = activity.resources.getString(R.string.tenant)
            model.getOrDeleteSubscription(subscriptionId, tenant, 0)
        } else {
            activity.displayAlertDialog(activity.getString(R.string.network_error))
        }
    }
}
