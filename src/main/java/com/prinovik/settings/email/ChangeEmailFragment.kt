/*
 * Lets the user change the account email and reports the outcome. The button click checks
 * connectivity, then changeEmailTask checks the typed fields against stored preferences and sends
 * a ChangeEmailRequest through ChangeEmailViewModel. The fragment observes the view model's
 * changeEmailResponse, loader and error LiveData. A SUCCESS status saves the new email locally,
 * asks the activity's authViewModel for a second auth and shows a dialog that leads back. The host
 * activity is cast to BaseActivity, MVVMBaseActivity, HideShowIconInterface and GFHomeActivity at
 * different points, so it must be all of these.
 */
package com.prinovik.settings.email

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prinovik.base.BaseActivity
import com.prinovik.base.MVVMBaseActivity
import com.prinovik.base.TaggedFragment
import com.prinovik.base.model.BaseResponse
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.tripplanning.ui.GFHomeActivity
import com.prinovik.tripplanning.ui.HideShowIconInterface
import com.prinovik.utils.DataPreference
import com.prinovik.utils.Utilities
import com.prinovik.utils.isValidEmail

import org.cdta.iride.R

class ChangeEmailFragment : TaggedFragment() {

    /**
     * Assigned in onViewCreated; touching it earlier throws because it is lateinit.
     */
    lateinit var viewModel: ChangeEmailViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_change_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment through the activity's factory, so each fragment instance gets
        // its own view model.
        viewModel = ViewModelProviders.of(this, (activity as BaseActivity).viewModelFactory)
            .get(ChangeEmailViewModel::class.java)
        (activity as HideShowIconInterface?)?.showBackIcon()

        // Connectivity is checked here and again inside changeEmailTask just before the request is
        // sent.
        requireView().findViewById<Button>(R.id.change_email).setOnClickListener {
            if ((activity as MVVMBaseActivity).showIsConnected()) {
                changeEmailTask()
            }
        }

        // The status is compared ignoring case, so "success" or "Success" also counts as success.
        viewModel.changeEmailResponse.observe(viewLifecycleOwner, Observer<BaseResponse> {
            it?.let { response ->
                if (response.status.equals("SUCCESS", true)) {
                    // The saved email is read from the field when the response arrives, so the
                    // current field text is what gets stored.
                    val newEmail = requireView().findViewById<EditText>(R.id.new_email_edit)
                    DataPreference.writeData(requireContext(), "email", newEmail.text.toString());
                    (activity as BaseActivity).authViewModel.doGetSecondAuth()

                    displaySuccessMessage()
                } else
                    (activity as BaseActivity).showAlertDialog("Error", response.message)
            }
        })

        (activity as BaseActivity).authViewModel.secondAuthResponse.observe(viewLifecycleOwner,
            Observer<FirstAuthResponse>
            {
                // Only the first second-auth response flips the flag; later ones leave it
                // unchanged.
                if (!viewModel.isAlreadyUpdated) {
                    viewModel.isAlreadyUpdated = true

                }
            })
        viewModel.loader.observe(viewLifecycleOwner, Observer<Boolean> {
            // A null posted to loader would throw at the !! here.
            if (it!!) (activity as BaseActivity).showProgressDialog()
            else (activity as BaseActivity).dismissProgressDialog()
        })

        // Null error values are skipped, so posting null shows no dialog.
        viewModel.error.observe(viewLifecycleOwner, Observer<String> {

            it?.let {
                showErrorAlertDialog(it)
            }
        })
    }

    /**
     * The string is shown as the dialog message as given; it is not treated as a resource id.
     */
    private fun showErrorAlertDialog(messageIdentifier: String) {
        newErrorAlertDialog()
            .setMessage(messageIdentifier)
            .show()
    }

    private fun newErrorAlertDialog(): AlertDialog.Builder {
        return AlertDialog.Builder(activity)
            .setTitle(R.string.error)
            .setPositiveButton(
                R.string.close,
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
    }


    /**
     * Checks run in order and the first failure shows its dialog and stops. Both fields must be
     * non-empty, the password must equal the stored "password" case-sensitively, the email must be
     * valid, and it must differ from the stored "email". For example, a matching password with the
     * already stored email shows email_already_exit and sends nothing.
     */
    private fun changeEmailTask() {
        val newEmail = requireView().findViewById<EditText>(R.id.new_email_edit)
        val newUpdatedEmail = newEmail.text.toString()

        val password = requireView().findViewById<EditText>(R.id.password_edit)
        val passwordText = password.text.toString()

        if (!Utilities.isNullOrEmpty(passwordText) && !Utilities.isNullOrEmpty(newUpdatedEmail)) {
            if (passwordText.equals(
                    DataPreference.readData(
                        activity as Context,
                        "password"
                    ), false
                )
            ) {

                if (isValidEmail(newUpdatedEmail)) {
                    if (newUpdatedEmail == DataPreference.readData(activity as Context, "email"))
                        (activity as MVVMBaseActivity).showErrorAlertDialog(
                            resources.getString(R.string.change_email_error),
                            resources.getString(R.string.email_already_exit)
                        )
                    else {
                        if ((activity as MVVMBaseActivity).showIsConnected()) {
                            // The stored old email identifies the account, and the new email
                            // travels inside the request body.
                            val oldEmail = DataPreference.readData(context, "email")
                            val firstName = DataPreference.readData(requireContext(), "First_Name")
                            val lastName = DataPreference.readData(requireContext(), "Last_Name")

                            val userData = ChangeEmailRequest(
                                firstName,
                                lastName,
                                newUpdatedEmail,
                                passwordText
                            )
                            viewModel.changeEmail(oldEmail, userData)
                        }
                    }
                } else
                    (activity as MVVMBaseActivity).showErrorAlertDialog(
                        resources.getString(R.string.change_email_error),
                        resources.getString(R.string.please_enter_valid_email)
                    )
            } else
                (activity as MVVMBaseActivity).showErrorAlertDialog(
                    resources.getString(R.string.change_email_error),
                    getString(R.string.password_no_match)
                )
        } else
            (activity as MVVMBaseActivity).showErrorAlertDialog(
                resources.getString(R.string.change_email_error),
                getString(R.string.all_fileds_required)
            )
    }


    /**
     * The dialog cannot be cancelled, so only the close button leaves it. That button refreshes
     * the activity's name and email display and then goes back.
     */
    private fun displaySuccessMessage() {
        // Begin a fragment transaction
        val transaction = activity!!.supportFragmentManager.beginTransaction()
        transaction.remove(this)
        AlertDialog.Builder(activity)
            .setTitle("Success")
            .setMessage(resources.getString(R.string.account_email_updated))
            .setPositiveButton(
                resources.getString(R.string.close)
            ) { dialog, _ ->
                if (activity != null) {
                    (activity as GFHomeActivity).showEmailAndName()
                    dialog.dismiss()
                    // Runs after dismiss, so the screen is left only once the user has
                    // acknowledged the change.
                    activity!!.onBackPressed()
                }
            }
            .setCancelable(false)
            .show()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Disposal is tied to the fragment's destruction, not to its view, so subscriptions
        // outlive a destroyed view until then.
        viewModel.disposeElements()
    }
}
