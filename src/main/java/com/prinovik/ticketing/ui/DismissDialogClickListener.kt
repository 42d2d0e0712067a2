/*
 * Closes the given AlertDialog whenever the view carrying this listener is clicked.
 */
package com.prinovik.ticketing.ui

import android.app.AlertDialog
import android.view.View

class DismissDialogClickListener(private  val alertDialog: AlertDialog):View.OnClickListener {
    override fun onClick(view: View?) {
        alertDialog.dismiss()
    }
}
