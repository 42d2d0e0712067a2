/*
 * Stateless dialog button handler; dismisses the dialog whichever button was pressed.
 */
package com.prinovik.ticketing.ui

import android.content.DialogInterface

object ExpiryDialogClickListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
