/*
 * Shows a form for changing the account password, checks the entries locally, then sends the new
 * password through the view model and reacts to its live data. A click runs verifyPassword, which
 * compares the entered current password with the one stored under "password" in DataPreference.
 * Only if that passes and the activity reports a connection does the click raise the loader and
 * call changePassword. The fragment observes error, changePasswordResponse and loader. A SUCCESS
 * status saves the new password, asks the activity's authViewModel for a fresh second auth and
 * shows a success dialog whose Close button goes back.
 */
package com.prinovik.settings.password

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prinovik.base.BaseActivity
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.tripplanning.ui.HideShowIconInterface
import com.prinovik.utils.DataPreference

import kotlinx.android.synthetic.main.fragment_change_password.view.*

import org.cdta.iride.R

class ChangePasswordFragment : TaggedFragment() {
    private lateinit var viewModel : ChangePasswordViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment but built with the host activity's factory, so
        // the host must be a BaseActivity.
        viewModel =
            ViewModelProviders.of(this, (activity as BaseActivity).viewModelFactory).get(
                ChangePasswordViewModel::class.java
            )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is to a nullable type, so a detached fragment skips showing the back icon
        // instead of failing on a null activity.
        with(activity as HideShowIconInterface?){this?.showBackIcon()}

        view.change_password_btn.setOnClickListener {
            if (verifyPassword()) {
                // Nothing is sent while showIsConnected returns false.
                if ((activity as MVVMBaseActivity).showIsConnected()) {
                    viewModel.loader.postValue(true)
                    // The stored email is passed both as the first argument and inside the
                    // request, next to the stored first and last names. The new password is the
                    // request's last field.
                    viewModel.changePassword(
                        DataPreference.readData(context, "email"),
                        ChangeEmailRequest(
                            DataPreference.readData(context!!, "First_Name"),
                            DataPreference.readData(context!!, "Last_Name"),
                            DataPreference.readData(context!!, "email"),
                            view.new_password_edit.text.toString()
                        )
                    )
                }
            }
        }

        (activity as BaseActivity).authViewModel.secondAuthResponse.observe(viewLifecycleOwner,
            Observer {
                // The flag goes from false to true on the first secondAuthResponse emission and
                // then stays true for the view model's lifetime.
                if (!viewModel.isAlreadyUpdated) {
                    viewModel.isAlreadyUpdated = true
                }
            }
        )

        viewModel.error.observe(viewLifecycleOwner, Observer {
            // Null values are ignored, and each non-null error message opens its own dialog.
            if (it != null)
                showErrorAlertDialog(it)
        })

        viewModel.changePasswordResponse.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // The status match ignores case, so "success" also counts. Any other status shows
                // the server's message in the activity's alert.
                if (it.status.equals("SUCCESS", true)) {
                    // The stored password is updated so that later verifyPassword calls compare
                    // against the new one.
                    DataPreference.writeData(context!!, "password",view.new_password_edit.text.toString())
                    (activity as BaseActivity).authViewModel.doGetSecondAuth()
                    displaySuccessMessage(resources.getString(R.string.account_password_updated))
                } else {
                    (activity as BaseActivity).showAlertDialog(
                        resources.getString(R.string.error), it.message
                    )
                }
            }
        })

        viewModel.loader.observe(viewLifecycleOwner, Observer {
            // loader must never hold null here, because the !! would throw.
            if (it!!) {
                (activity as BaseActivity).showProgressDialog()
            } else
                (activity as BaseActivity).dismissProgressDialog()

        })
    }

    /**
     * Returns true only when all three fields and the stored password are non-empty, the stored
     * password equals the current one, and the new password equals the confirmation. Each failure
     * shows exactly one error dialog. For example, stored "abc", current "abc", new "x1" and
     * confirm "x2" give passwords_mismatch.
     */
    private fun verifyPassword(): Boolean {
        val currentPassword: String = requireView().old_password_edit.text.toString()
        val newPassword: String = requireView().new_password_edit.text.toString()
        val confirmPassword: String = requireView().new_password_confirm_edit.text.toString()
        val verifyPassword: String? =
            DataPreference.readData(activity!!, "password")
        if (TextUtils.isEmpty(currentPassword)
            || TextUtils.isEmpty(newPassword)
            || TextUtils.isEmpty(confirmPassword)
            || TextUtils.isEmpty(verifyPassword)
        ) {
            val errorMessage = getString(R.string.all_fields_required)
            showErrorAlertDialog(errorMessage)
        } else {
            // The current password is checked first, so a wrong current password reports
            // password_not_match even when the two new entries also differ.
            if (verifyPassword == currentPassword) {
                if (newPassword == (confirmPassword))
                    return true
                else {
                    val errorMessage = getString(R.string.passwords_mismatch)
                    showErrorAlertDialog(errorMessage)
                }
            } else {
                val errorMessage: String = getString(R.string.password_not_match)
                showErrorAlertDialog(errorMessage)
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
    }

    private fun showErrorAlertDialog(messageIdentifier: String) {
        newErrorAlertDialog()
            .setMessage(messageIdentifier)
            .show()
    }

    /**
     * All error dialogs share this builder: an error title and a Close button that only dismisses
     * the dialog.
     */
    private fun newErrorAlertDialog(): AlertDialog.Builder {
        return AlertDialog.Builder(activity)
            .setTitle(R.string.error)
            .setPositiveButton(R.string.close) { dialog, _ -> dialog.dismiss() }
    }

    private fun displaySuccessMessage(message: String) {
        (activity!!.supportFragmentManager.beginTransaction()).remove(this)
        // The dialog cannot be cancelled, so Close is the only way out. Close requires the host to
        // be a GFHomeActivity so that it can refresh the shown name and email.
        AlertDialog.Builder(activity)
            .setTitle(resources.getString(R.string.password_success))
            .setMessage(message)
            .setPositiveButton(resources.getString(R.string.close)) { di: DialogInterface, _: Int ->
                if (activity != null) {
                    (activity!! as GFHomeActivity).showEmailAndName()
                    di.dismiss()
                    // Navigating back after the dismiss leaves this screen.
                    activity!!.onBackPressed()
                }
            }
            .setCancelable(false)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the pending request so its observer stops posting to the live data.
        viewModel.disposeElements()
    }
}
