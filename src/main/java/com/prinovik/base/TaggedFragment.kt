/*
 * Base fragment that logs its class name, works out from stored preferences whether the profile is
 * account-based, gives the hosting BaseActivity a help text on each resume and sends an analytics
 * event named after its class. Activity launches go through the host BaseActivity or the
 * application context.
 */
package com.prinovik.base

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.prinovik.utils.AppCenterAnalytics
import com.prinovik.utils.DataPreference
import com.microsoft.appcenter.analytics.Analytics

abstract class TaggedFragment : Fragment() {
    var fragmentTag: String? = null
    var isViewPager = false
    var isAccountBased: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("ActivityName :F:", javaClass.simpleName)
        retainInstance = true
        // True when either stored preference names an account-based profile, compared
        // case-insensitively; the fragment must be attached here, since activity!! throws
        // otherwise.
        isAccountBased = DataPreference.readData(activity!!, "account_Type").equals("Account-Based", ignoreCase = true)
                || DataPreference.readData(activity!!, "profile_type").equals("ACCOUNT_BASED", ignoreCase = true)
    }

    /**
     * Updates the help text of the hosting activity and tracks the screen view.
     */
    override fun onResume() {
        super.onResume()
        // Fragments flagged isViewPager leave the host's help text as it is; others look it up by
        // class name and fall back to empty text.
        if (!isViewPager) {
            (activity as BaseActivity).helpText = (activity as BaseActivity).helpTextResponse?.getHelpTextName(javaClass.simpleName) ?: ""
        }
        Analytics.trackEvent(AppCenterAnalytics.getAnalyticsEvent(javaClass.simpleName))
    }


    fun startActivity(intent: Intent?, key: String? = null) {
        (activity as BaseActivity).startActivity(intent, key)
    }

    override fun startActivity(intent: Intent) {
        if (isAdded) {
            // Starting an activity from the application context rather than an Activity needs the
            // new-task flag; nothing starts while the fragment is detached.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.applicationContext?.startActivity(intent)
        }
    }
}
