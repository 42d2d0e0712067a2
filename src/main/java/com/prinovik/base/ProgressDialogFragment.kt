package com.prinovik.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import org.cdta.iride.R

/**
 * This fragment is the dialog container for loading view.
 */
class ProgressDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Not attached to container, because the dialog attaches the view itself.
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    companion object {

        /**
         * Creates ProgressDialogFragment fragment instance as new.
         *
         * @return ProgressDialogFragment instance.
         */
        fun newInstance(): ProgressDialogFragment {
            // Takes no arguments, and every call returns a new fragment that is not yet shown.
            val progressDialogFragment = ProgressDialogFragment()
            return progressDialogFragment
        }
    }
}
