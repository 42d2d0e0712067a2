/*
 * Dismisses the stop-autobuy confirmation dialog when the user answers No.
 */
package com.prinovik.autobuy

import android.content.DialogInterface

internal object StopAutoBuyCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
