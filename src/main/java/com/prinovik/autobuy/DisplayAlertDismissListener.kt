/*
 * Closes the error dialog built by displayAlertDialog when its OK button is tapped.
 */
package com.prinovik.autobuy

import android.content.DialogInterface

internal object DisplayAlertDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
