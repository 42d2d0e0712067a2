/*
 * Stateless dialog button handler that dismisses the dialog for any button.
 */
package com.prinovik.ticketing.ui

import android.content.DialogInterface

object OfflinePopupClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
