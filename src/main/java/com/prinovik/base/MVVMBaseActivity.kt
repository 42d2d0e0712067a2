package com.prinovik.base

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.net.ConnectivityManager
import org.cdta.iride.R

abstract class MVVMBaseActivity : BaseActivity() {

    override fun onCreatePane(): TaggedFragment? {
        return null
    }

    /**
     * Returns the runtime subclass name, not MVVMBaseActivity, so logs name the real screen.
     */
    override fun logActivityName(): String {
        return javaClass.simpleName
    }

    /**
     * Checks the network connection and shows an error dialog when there is none.
     *
     * @return true if a network connection is available.
     */
    fun showIsConnected(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // No active network counts as disconnected, and so does a network that exists but is not
        // yet connected.
        val isConnected: Boolean = activeNetworkInfo != null && activeNetworkInfo.isConnected
        // The dialog is shown here, so callers only need to act on the returned value.
        if (!isConnected) {
            val title = resources.getString(R.string.base_service_error_title)
            val noInternetConnection = resources.getString(R.string.no_internet_connection)
            showErrorAlertDialog(title, noInternetConnection)
        }
        return isConnected
    }

    /**
     * Shows an alert dialog for displaying service errors.
     *
     * @param title String for dialog title.
     * @param message String for dialog message.
     */
    fun showErrorAlertDialog(title: String, message: String) {
        AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(resources.getString(R.string.close)) { dialogInterface, _ -> dialogInterface.dismiss() }
                .show()
    }

    /**
     * Handles back stack changes events.
     *
     * @return BackStack changed listener.
     */
    fun getStackListener(): FragmentManager.OnBackStackChangedListener {
        return object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                val fragmentManager = supportFragmentManager
                val backStackEntryCount = fragmentManager.backStackEntryCount
                // Only a shrinking stack, such as 3 entries dropping to 2, re-runs onResume on the
                // fragment now in content_frame. Pushes leave it alone.
                if (backStackEntryCount < lastBackStackCount) {
                    val fragment = fragmentManager.findFragmentById(R.id.content_frame)
                    fragment?.onResume()
                }
                // Saves the count so the next change can tell a pop from a push.
                lastBackStackCount = if (backStackEntryCount == 0) 0 else backStackEntryCount
            }
        }
    }
}
